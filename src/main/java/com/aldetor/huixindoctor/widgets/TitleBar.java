/*
 * Finds the included title bar's views once, from the activity, and wires its two buttons; callers
 * then change text, icons, visibility and enabled state through the setters. The left button's
 * click casts the activity to BaseActivity, so the activity passed in must be one. The right
 * button calls whichever listener is set at click time; until one is set, right clicks do nothing.
 */
package com.aldetor.huixindoctor.widgets;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.activity.BaseActivity;

/**
 * Binds the title bar that each activity layout includes (layout/widget_title_bar). The left
 * button always goes back through the activity's finishWithAnimation; the listener hears the
 * right button.
 */
public class TitleBar {

    public enum TitleBarButton {
        RIGHT
    }

    public interface TitleBarListener {
        void onTitleBarClick(View v, TitleBarButton button);
    }

    private View barView, leftButton, rightButton;
    private ImageView leftIcon, rightIcon;
    private TextView leftText, titleText, rightText;
    private TitleBarListener listener;

    /**
     * Precondition: the activity's content view must already be set and contain title_bar, because
     * every other view is looked up under it.
     */
    public TitleBar(final Activity activity) {
        barView = activity.findViewById(R.id.title_bar);
        leftButton = barView.findViewById(R.id.title_bar_left);
        leftIcon = (ImageView) barView.findViewById(R.id.title_bar_left_iv);
        leftText = (TextView) barView.findViewById(R.id.title_bar_left_tv);
        titleText = (TextView) barView.findViewById(R.id.title_bar_title_tv);
        rightButton = barView.findViewById(R.id.title_bar_right);
        rightIcon = (ImageView) barView.findViewById(R.id.title_bar_right_iv);
        rightText = (TextView) barView.findViewById(R.id.title_bar_right_tv);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) activity).finishWithAnimation();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTitleBarClick(v, TitleBarButton.RIGHT);
                }
            }
        });
    }

    /**
     * A left icon of 0 keeps the back arrow; a title or right icon of 0 shows none.
     */
    public void setup(String left, String title, String right, int leftIconRes, int titleIconRes,
            int rightIconRes) {
        // A left icon of 0 is replaced by the back drawable here, so the arrow stays unless
        // another icon is given.
        setLeftButton(leftIconRes == 0 ? R.drawable.back : leftIconRes, left);
        setTitle(title);
        // The title icon goes to the left of the title text; passing 0 for every side leaves the
        // title with no compound drawable.
        titleText.setCompoundDrawablesWithIntrinsicBounds(titleIconRes, 0, 0, 0);
        setRightButton(rightIconRes, right);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * An icon of 0 hides the icon and empty text hides the text.
     */
    public void setLeftButton(int iconRes, String text) {
        setButton(leftIcon, leftText, iconRes, text);
    }

    public void setRightButton(int iconRes, String text) {
        setButton(rightIcon, rightText, iconRes, text);
    }

    private void setButton(ImageView icon, TextView textView, int iconRes, String text) {
        icon.setImageResource(iconRes);
        // Visibility follows the resource id alone, so an id of 0 collapses the icon with GONE and
        // takes no space.
        icon.setVisibility(iconRes == 0 ? View.GONE : View.VISIBLE);
        textView.setText(text);
        // TextUtils.isEmpty treats null and "" alike, so either one hides the text view.
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public View getRightButton() {
        return rightButton;
    }

    public TextView getRightTextView() {
        return rightText;
    }

    public void setRightButtonEnabled(boolean enabled) {
        // The icon and text take the same enabled state as the button, so state-dependent
        // drawables or colours on them change along with it. A disabled button delivers no clicks
        // to the listener.
        rightButton.setEnabled(enabled);
        rightIcon.setEnabled(enabled);
        rightText.setEnabled(enabled);
    }

    public void setLeftVisible(boolean visible) {
        // INVISIBLE keeps the button's space in the layout, unlike GONE.
        leftButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setRightVisible(boolean visible) {
        rightButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setBarVisibility(int visibility) {
        // Takes View.VISIBLE, INVISIBLE or GONE and applies it to the whole bar.
        barView.setVisibility(visibility);
    }

    public void setTitleBarListener(TitleBarListener listener) {
        this.listener = listener;
    }
}
