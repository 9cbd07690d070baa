/*
 * Dialog shown when there is no network, with a refresh button and a back area that both report to
 * a NoNetworkListener. The back key also reports onBack and then closes the dialog. The two
 * buttons leave closing to the listener.
 */
package com.aldetor.huixindoctor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.aldetor.huixindoctor.R;

public class NoNetworkDialog extends Dialog {

    private View rootView;
    private Button refreshButton;
    private View backView;
    private Context context;
    private NoNetworkListener listener;

    public void setListener(NoNetworkListener listener) {
        this.listener = listener;
    }

    public NoNetworkDialog(Context context) {
        super(context, R.style.MyDialogStyleBottomThree);
        this.context = context;
        initView(context);
    }

    public NoNetworkDialog(Context context, int theme) {
        super(context, theme);
        initView(context);
    }

    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(
                R.layout.dialog_not_has_net, null, false);
        setContentView(rootView);
        refreshButton = (Button) rootView.findViewById(R.id.refresh_bt);
        backView = rootView.findViewById(R.id.back_view);
        refreshButton.setOnClickListener(clickListener);
        backView.setOnClickListener(clickListener);
    }

    @Override
    public void show() {
        super.show();
    }


    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initView attaches it. A click on backView reports onBack, and any other click, the refresh
     * button, reports onRefresh. With no listener set, clicks do nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(listener != null){
                if(v == backView){
                    listener.onBack();
                }else {
                    listener.onRefresh();
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(listener != null){
                listener.onBack();
            }
            dismiss();
        }
        return true;
    }

    public interface NoNetworkListener {
        public void onRefresh();
        public void onBack();
    }

}
