package com.aldetor.huixindoctor.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.aldetor.huixindoctor.R;

/**
 * A form row found by id in the activity (the container includes layout/widget_form_item): a
 * title, a value showing the hint while empty, an arrow and a divider. The click listener sits on
 * the container, so listeners can tell rows apart by the container id.
 */
public class FormItem {

    private View container, arrowView, dividerView;
    private TextView valueView;

    public FormItem(Activity activity, int containerId, String title, String hint, View.OnClickListener listener) {
        // Must run after setContentView, and the container must hold the widget_form_item ids, or
        // the lookups below return null.
        container = activity.findViewById(containerId);
        ((TextView) container.findViewById(R.id.form_item_title_tv)).setText(title);
        valueView = (TextView) container.findViewById(R.id.form_item_value_tv);
        valueView.setHint(hint);
        arrowView = container.findViewById(R.id.form_item_arrow_iv);
        dividerView = container.findViewById(R.id.form_item_divider);
        // With no listener the row has no handler; setOnClickListener would also make the
        // container clickable.
        if (listener != null) {
            container.setOnClickListener(listener);
        }
    }

    public void setValue(String value) {
        valueView.setText(value);
    }

    /**
     * A row that is not editable shows no arrow and takes no clicks.
     */
    public void setEditable(boolean editable) {
        // setClickable(false) stops the listener from firing; setEditable(true) restores it.
        container.setClickable(editable);
        setArrowVisible(editable);
    }

    public void setArrowVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the arrow takes no space.
        arrowView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setDividerVisible(boolean visible) {
        dividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
