/*
 * Settings screen with five rows: change password, clear the image cache, check for a new version,
 * open the about page and log out. Row views are bound in initViews and their click handlers in
 * bindListeners. A version check sends a request whose successful result goes to UpdateManager;
 * when a FlagHolder event reaches onEventMainThread, the screen shows the update dialog if
 * UpdateManager.hasUpdate is set, or a toast saying the app is up to date.
 */
package com.aldetor.huixindoctor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.aldetor.huixindoctor.HuixinApp;
import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.bean.VersionInfo;
import com.aldetor.huixindoctor.model.FlagHolder;
import com.aldetor.huixindoctor.dialog.ConfirmDialog;
import com.aldetor.huixindoctor.network.ApiCallback;
import com.aldetor.huixindoctor.network.api.CheckUpgradeRequest;
import com.aldetor.huixindoctor.photo.ImageLoader;
import com.aldetor.huixindoctor.util.UpdateManager;
import com.aldetor.huixindoctor.view.ItemViewHolder;

/**
 * 区域:设置
 */
public class AppSettingActivity extends BaseActivity {


    /**
     * Row wrappers are created in initViews; the handlers set in bindListeners dereference them.
     */
    private ItemViewHolder passwordItem;
    private ItemViewHolder cleanItem;
    private ItemViewHolder aboutItem;
    private ItemViewHolder exitItem;
    /**
     * This row is the one labelled and wired for the version check.
     */
    private ItemViewHolder feedbackItem;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLayout(R.layout.app_setting_activity);
    }

    @Override
    public void loadIntentData() {

    }

    @Override
    public void initViews() {
        titleBar.setTitle("设置");

        passwordItem = new ItemViewHolder(findView(R.id.change_password_ll));
        cleanItem = new ItemViewHolder(findView(R.id.clean_ll));
        feedbackItem = new ItemViewHolder(findView(R.id.feedback_ll));
        aboutItem = new ItemViewHolder(findView(R.id.about_ll));
        exitItem = new ItemViewHolder(findView(R.id.exit_ll));

        passwordItem.setName("修改密码");
        cleanItem.setName("清理缓存");
        feedbackItem.setName("检查新版本");
        aboutItem.setName("关于");
        exitItem.setName("退出");
    }

    @Override
    public void onEventMainThread(FlagHolder flagHolder) {
        // A null event is ignored; any non-null one triggers the update-or-toast decision.
        if (flagHolder != null){
            if (UpdateManager.hasUpdate){
                UpdateManager.showUpdateDialog(this);
            }else {
                showToast("已经是最新版本了");
            }
        }
    }

    @Override
    public void loadData() {

    }

    @Override
    public void bindListeners() {
        passwordItem.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityAnimated(new Intent(activity, ChangePsdActivity.class));
            }
        });

        cleanItem.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog.show(activity,"提示","您确定要清理缓存数据吗？","取消","清理", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The clean-up runs only for a button other than
                        // DialogInterface.BUTTON_POSITIVE; which label maps to that constant is
                        // decided inside ConfirmDialog.
                        if (which == DialogInterface.BUTTON_POSITIVE) return;
                        showProgress("正在清理...");
                        // Cache clearing runs on a background thread and then waits two seconds,
                        // so the progress stays up at least that long before the completion
                        // message appears on the main thread.
                        new AsyncTask<Void,Void,Void>(){
                            @Override
                            protected Void doInBackground(Void... params) {
                                ImageLoader.clearCache();
                                try {
                                    // An interruption is only printed; the task still returns and
                                    // shows the completion message.
                                    Thread.sleep(2000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);
                                showMessage("清理完成");
                            }
                        }.execute();
                    }
                });
            }
        });

        feedbackItem.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading indicator stays until checkUpdate's callback calls hideLoading.
                showLoading("检查中...");
                checkUpdate();
            }
        });

        aboutItem.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityAnimated(new Intent(activity, AboutActivity.class));
            }
        });

        exitItem.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutIfLoggedIn();
            }
        });
    }

    public void checkUpdate(){
        new CheckUpgradeRequest(HuixinApp.getInstance()).request(new ApiCallback.Callback2<VersionInfo>() {
            @Override
            public void onResult(Throwable error, VersionInfo result) {
                // On error the result is dropped and the user gets no message; only the loader is
                // hidden.
                if (error == null){
                    UpdateManager.handleVersionInfo(result);
                }
                // Runs on both success and failure.
                hideLoading();
            }
        });
    }

}
