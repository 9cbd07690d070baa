/*
 * Shows a placeholder block with a message and an icon when a list or other content has no data,
 * and hides an optional linked view while the placeholder is up. The views are found by fixed ids,
 * either in an activity's decor view or under a given parent. A click on the content view is
 * passed to an optional HintClickListener. The message set by setHintMessage is kept and reused
 * each time setHintShown toggles the block.
 */
package com.aldetor.huixindoctor.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.util.DensityUtils;

/*
 * EmptyHintView.java 无数据显示
 */
public class EmptyHintView
{

    /**
     * Kept from bindViews so that setHeightDp can call DensityUtils.dip2px.
     */
    private Context context;
    private TextView hintText;
    /**
     * linkedView is shown whenever the hint is hidden, and hidden whenever the hint is shown.
     * contentView receives the click that is passed on to clickListener.
     */
    private View hintLayout, linkedView, contentView;

    private ImageView hintIcon;

    private HintClickListener clickListener;

    private String hintMessage;

    private boolean visibilityFlag = false;

    public ImageView getHintIcon()
    {
        return hintIcon;
    }

    public void setHintIcon(ImageView hintIcon)
    {
        this.hintIcon = hintIcon;
    }

    public void setClickListener(HintClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    public void setLinkedView(View linkedView)
    {
        this.linkedView = linkedView;
    }

    public EmptyHintView(Activity activity)
    {
        // Searching the decor view uses the first view with each id anywhere in the window.
        View parent = activity.getWindow().getDecorView();
        bindViews(parent, activity);
    }

    public EmptyHintView(View parent, Context context)
    {
        bindViews(parent, context);
    }

    public void setIconVisibility(int visible)
    {
        hintIcon.setVisibility(visible);
    }

    public void setHeightDp(int height)
    {
        ViewGroup.LayoutParams params = hintLayout
                .getLayoutParams();
        // The height is passed through DensityUtils.dip2px with the stored context before it is
        // applied to the hint layout.
        params.height = DensityUtils.dip2px(context, height);
        hintLayout.setLayoutParams(params);
    }

    private void bindViews(View parent, Context context)
    {
        this.context = context;
        hintLayout = parent.findViewById(R.id.hint_ll);
        // The hint starts hidden until setHintShown or updateHint shows it.
        hintLayout.setVisibility(View.GONE);
        hintText = (TextView) parent.findViewById(R.id.empty_hint_tv);
        hintIcon = (ImageView) parent.findViewById(R.id.empty_hint_iv);
        contentView = parent.findViewById(R.id.content_view);
        this.setupClick();
    }

    private void setupClick()
    {
        contentView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // With no listener set, the click does nothing.
                if (clickListener != null)
                    clickListener.onHintClick();
            }
        });
    }

    /**
     * 在点击的时候回执行
     */
    public interface HintClickListener
    {
        void onHintClick();
    }

    public void setHintMessage(String hintMessage)
    {
        // Empty or null messages are ignored, leaving the previous text and the stored message in
        // place.
        if (!TextUtils.isEmpty(hintMessage))
        {
            this.hintMessage = hintMessage;
            hintText.setText(this.hintMessage);
        }
    }

    public void setIconResource(int resId)
    {
        hintIcon.setImageResource(resId);
    }

    public void setHintShown(boolean visible)
    {
        updateHint(visible, hintMessage);
    }

    public void updateHint(boolean visible, String message)
    {
        hintLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The message is written even when the hint is being hidden. setHintShown passes the
        // stored message, which is null if setHintMessage was never given text.
        hintText.setText(message);
        if (linkedView != null)
            linkedView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    private void setFullHeight(boolean fullHeight)
    {
        ViewGroup.LayoutParams params = hintLayout
                .getLayoutParams();
        if (fullHeight)
        {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        else
        {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        hintLayout.setLayoutParams(params);
    }

    public void setVisibleWithView(boolean visible, View contentView)
    {
        // Any earlier linked view is replaced before the toggle, so the view passed in is hidden
        // while the hint shows.
        this.linkedView = contentView;
        setHintShown(visible);
    }
}
