/*
 * Binds the icon, title and badge views inside one tab container. setContent stores the selected
 * and normal icon resources and must run before setSelected is used, because until then both ids
 * are 0. Selection is not stored here, so the caller switches tabs by deselecting the others.
 */
package com.aldetor.huixindoctor.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldetor.huixindoctor.R;

/**
 * A bottom tab bound inside its container (which includes layout/widget_tab_item): icon, title
 * and a count badge. The click listener sits on the container.
 */
public class TabItem {

    private View container;
    private ImageView iconView;
    private TextView titleView, badgeView;
    private int selectedIcon, normalIcon;

    public TabItem(View container) {
        this.container = container;
        iconView = (ImageView) container.findViewById(R.id.tab_item_icon);
        titleView = (TextView) container.findViewById(R.id.tab_item_title);
        badgeView = (TextView) container.findViewById(R.id.tab_item_badge);
        // A new tab starts with its badge hidden.
        setBadge(0);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        container.setOnClickListener(listener);
    }

    public void setContent(String title, int selectedIcon, int normalIcon) {
        this.selectedIcon = selectedIcon;
        this.normalIcon = normalIcon;
        titleView.setText(title);
        // New content always starts in the unselected look.
        setSelected(false);
    }

    public void setSelected(boolean selected) {
        iconView.setImageResource(selected ? selectedIcon : normalIcon);
        // The title color follows the selection, the app color when selected and black_light
        // otherwise.
        titleView.setTextColor(container.getResources().getColor(selected ? R.color.app_default_color : R.color.black_light));
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    /**
     * 0 hides the badge; larger counts show as "99+".
     */
    public void setBadge(int count) {
        // For example, 5 shows "5" and 150 shows "99+"; 0 or a negative count hides the badge.
        badgeView.setText(count > 99 ? "99+" : String.valueOf(count));
        badgeView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
