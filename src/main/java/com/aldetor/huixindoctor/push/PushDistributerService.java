/*
 * Handles the intents fired by a push notification, one at a time on the IntentService worker
 * thread. A click marks every stored push record that shares the clicked notice's bizId as
 * deleted, then, if the intent carries push data, re-targets that same intent at HomeActivity or
 * SplashActivity and starts it. A delete removes the stored records for the intent's bizId and
 * cancels the notification with that id. Actions are matched by substring, with the click action
 * checked first.
 */
package com.aldetor.huixindoctor.push;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.aldetor.huixindoctor.HuixinApp;
import com.aldetor.huixindoctor.activity.HomeActivity;
import com.aldetor.huixindoctor.activity.SplashActivity;
import com.aldetor.huixindoctor.bean.account.PushModel;
import com.aldetor.huixindoctor.db.helper.PushDaoHelper;
import com.aldetor.huixindoctor.util.Logger;
import com.aldetor.huixindoctor.util.StringUtil;

import java.util.List;

/**
 * 推送点击和推送触发的service
 * 1.点击推送后，启动业务交互界面
 * 2.删除通知
 * 
 */
public class PushDistributerService extends IntentService
{

    public static final String TAG = PushConstants.LOG_PREFIX + PushDistributerService.class.getSimpleName();

    public PushDistributerService()
    {
        super("PushDistributerService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        // An intent without an action is ignored.
        if (intent == null || intent.getAction() == null)
        {
            return;
        }

        String action = intent.getAction();
        // contains rather than equals, so an action string that merely includes the click action
        // still matches.
        if (action.contains(PushConstants.ACTION_CLICK))
        {
            // 将当前推送标记为已删除
            markNoticeDeleted(intent);
            // 跳转到应用
            handleEnterBizApp(intent);
        }
        else if (action.contains(PushConstants.ACTION_DELETE))
        {
            deleteMergeMessages(intent);
        }
    }

    /**
     * 处理应用的启动
     * 
     * @param intent
     */
    private void handleEnterBizApp(Intent intent)
    {
        String data = intent.getStringExtra(PushConstants.KEY_DATA);
        String msgKey = intent.getStringExtra(PushConstants.KEY_MSG_KEY);
        Logger.info(TAG, "doEnterBizApps: msgKey=" + msgKey + ", appData = " + data);

        // Without push data the click only marks records and opens nothing.
        if (!TextUtils.isEmpty(data))
        {
            launchBizActivity(intent);
        }
    }

    /**
     * 拉起应用的启动页
     * 
     * @param intent
     */
    private void launchBizActivity(Intent intent)
    {
        // The service's own intent is reused, so every push extra it carries reaches the activity;
        // NEW_TASK is needed because the start comes from the application context, not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // HomeActivity when its static isActive flag is set, otherwise the splash screen.
        if (HomeActivity.isActive)
        {
            intent.setClass(HuixinApp.getInstance(), HomeActivity.class);
        }
        else
        {
            intent.setClass(HuixinApp.getInstance(), SplashActivity.class);
        }

        intent.putExtra("is_push_start", true);
        HuixinApp.getInstance().startActivity(intent);
    }

    /**
     * 标记通知为已删除状态
     * 
     * @param intent
     */
    private void markNoticeDeleted(Intent intent)
    {
        String msgKey = intent.getStringExtra(PushConstants.KEY_MSG_KEY);
        String noticeid = intent.getStringExtra(PushConstants.KEY_NOTICE_ID);
        // With no notice id nothing is marked.
        if (!TextUtils.isEmpty(noticeid))
        {
            PushDaoHelper dao = new PushDaoHelper();
            // 标记通知为删除状态
            PushModel pushModel = dao.findByNoticeId(noticeid);
            if (pushModel != null)
            {
                // All records with the same bizId are marked, not only the clicked one, e.g. three
                // merged messages under one bizId are all updated.
                List<PushModel> pushMsgList = dao.queryMsgByBizid(pushModel.getBizId());
                for (PushModel model : pushMsgList)
                {
                    dao.updateMsgToDel(model.getId());
                }
            }
            // Logged even when no record matched the notice id.
            Logger.info(TAG, "updateMergeMsgTable done and noticeId=" + noticeid);
        }
    }

    /**
     * 删除合并通知
     * 
     * @param intent
     */
    private void deleteMergeMessages(Intent intent)
    {
        // 业务id
        String bizId = intent.getStringExtra(PushConstants.KEY_BIZ_ID);
        Logger.info(TAG, "deleteMergeMsgTable: bizId=" + bizId);
        if (!TextUtils.isEmpty(bizId))
        {
            PushDaoHelper dao = new PushDaoHelper();
            // 删除合并的消息
            NotificationManager notificationManager = (NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE);
            List<PushModel> msgs = dao.queryMsgByBizid(bizId);
            for (PushModel model : msgs)
            {
                dao.deleteData(model.getId());
            }
            // The notification id is the bizId as an int, e.g. "1024" cancels notification 1024;
            // the records are deleted before the cancel.
            notificationManager.cancel(StringUtil.parseInt(bizId));
        }
    }
}
