/*
 * Screen-sized loading dialog with an optional message and, as the busy indicator, either a
 * ProgressBar or a static image. The setters store their values in fields and touch the views only
 * once those exist, and onCreate applies the stored values. Callers can therefore configure it
 * before or after it is first shown.
 */
package com.aldetor.huixindoctor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.util.ScreenUtils;

public class LoadingDialog2 extends Dialog {
    private final String TAG = getClass().getSimpleName();
    private TextView messageView;
    private ProgressBar progressBar;
    private ImageView progressImage;
    private Context context;
    private String message;
    private boolean useProgressBar;

    public LoadingDialog2(Context context) {
        super(context, R.style.dialog_loading);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_progress_loading);
        setWindowSize(context);
        initViews();
    }

    /**
     * Applies the message and useProgressBar values that setters stored before the views existed.
     * An empty or null message hides the text view.
     */
    private void initViews() {
        messageView = (TextView) findViewById(R.id.tv_message);
        progressImage = (ImageView) findViewById(R.id.progress_iv);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        if (!TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
        }
        setUseProgressBar(this.useProgressBar);
    }

    private void setWindowSize(Context context) {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ScreenUtils.getScreenWidth(context);
        lp.height = ScreenUtils.getScreenHeight(context);
        dialogWindow.setAttributes(lp);
    }

    public LoadingDialog2 setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
            messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    /**
     * Shows exactly one of the two indicators: true shows the spinner and hides the image, false
     * does the reverse. Before onCreate both views are null, so only the field changes.
     */
    public LoadingDialog2 setUseProgressBar(boolean useProgressBar) {
        this.useProgressBar = useProgressBar;
        if (progressBar != null && progressImage != null) {
            if (useProgressBar) {
                progressBar.setVisibility(View.VISIBLE);
                progressImage.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.GONE);
                progressImage.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }
}
