/*
 * Builds a title-less dialog whose only content is one padded TextView. The text and the click
 * handler are set straight on that view, so either can change while the dialog is showing. A touch
 * outside the dialog closes it.
 */
package com.aldetor.huixindoctor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.aldetor.huixindoctor.util.DensityUtils;

/**
 * A one-item context menu; the item's text and click can be set before or after show().
 */
public class ItemMenuDialog extends Dialog {

    public interface OnItemClickListener {
        void onItemClick(View item);
    }

    private TextView itemView;

    public ItemMenuDialog(Context context) {
        super(context);
        // requestWindowFeature has to run before setContentView, because the window refuses
        // feature requests once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        itemView = new TextView(context);
        // The padding is 16 dp above and below and 32 dp at the sides, rounded to whole pixels by
        // dip2px.
        int padding = DensityUtils.dip2px(context, 16);
        itemView.setPadding(padding * 2, padding, padding * 2, padding);
        itemView.setMinWidth(DensityUtils.dip2px(context, 200));
        itemView.setTextSize(16);
        setContentView(itemView);
        setCanceledOnTouchOutside(true);
    }

    public void setItemText(String text) {
        itemView.setText(text);
    }

    /**
     * Each call replaces the previous handler, and a click does not dismiss the dialog, so the
     * listener closes it if that is wanted.
     */
    public void setOnItemClickListener(final OnItemClickListener listener) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v);
            }
        });
    }
}
