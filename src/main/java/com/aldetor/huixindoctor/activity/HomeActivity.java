/*
 * Hosts the three-tab home screen: a ViewPager of appointment, chat and personal fragments with
 * matching TabItem views, both lists kept in the same index order as TAB_APPOINT, TAB_MESSAGE and
 * TAB_ME. initFragments reads currentTab from loadIntentData and indexes tabItems from initViews,
 * so both must have run before it. Tab clicks and page swipes change currentTab, and
 * onPageSelected updates the highlight and title bar and tells the push service to delete that
 * tab's pushes. A launch from a push stores pendingTab, which the next onResume applies. Local
 * broadcasts, a 30-second timer and event-bus events refresh fragments and badges until onDestroy
 * releases them.
 */
package com.aldetor.huixindoctor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;

import com.aldetor.huixindoctor.AppInfo;
import com.aldetor.huixindoctor.HuixinApp;
import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.adapter.MyFragmentAdapter;
import com.aldetor.huixindoctor.bean.account.PushModel;
import com.aldetor.huixindoctor.model.Divider;
import com.aldetor.huixindoctor.model.Filler;
import com.aldetor.huixindoctor.model.TextHolder;
import com.aldetor.huixindoctor.db.helper.PushDaoHelper;
import com.aldetor.huixindoctor.db.helper.UnreadDaoHelper;
import com.aldetor.huixindoctor.fragments.AppointRecordFragment;
import com.aldetor.huixindoctor.fragments.BaseFragment;
import com.aldetor.huixindoctor.fragments.PersonalFragment;
import com.aldetor.huixindoctor.message.ChatRecordFragment;
import com.aldetor.huixindoctor.message.task.LoadTaskManager;
import com.aldetor.huixindoctor.network.ApiCallback;
import com.aldetor.huixindoctor.network.api.PushListRequest;
import com.aldetor.huixindoctor.network.api.ReportUpdateRequest;
import com.aldetor.huixindoctor.network.base.StringRequest;
import com.aldetor.huixindoctor.push.PushDistributerService;
import com.aldetor.huixindoctor.push.PushUmengIntentService;
import com.aldetor.huixindoctor.util.AppUtils;
import com.aldetor.huixindoctor.util.Logger;
import com.aldetor.huixindoctor.util.PermissionHelper;
import com.aldetor.huixindoctor.util.PreferenceUtil;
import com.aldetor.huixindoctor.util.UpdateManager;
import com.aldetor.huixindoctor.view.TabItem;
import com.aldetor.huixindoctor.widgets.TitleBar;
import com.aldetor.huixindoctor.widgets.ViewPagerCompat;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 系统首页
 */
public class HomeActivity extends BaseActivity implements TitleBar.TitleBarListener {

    /**
     * Not private because HomeActivity$$ViewBinder assigns target.viewPager directly.
     */
    @Bind(R.id.viewPage)
    ViewPagerCompat viewPager;

    /**
     * Filled in initViews in the order appoint, message, me, so list index equals the TAB_
     * constant.
     */
    private List<TabItem> tabItems = new ArrayList<>();
    /**
     * initFragments replaces this list; its index order must match tabItems, because pushReceiver
     * and onResume index it by tab number.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    /**
     * Static so other classes can check it without an instance; true from onCreate until
     * onDestroy.
     */
    public static boolean isActive;
    private UnreadDaoHelper unreadDaoHelper = new UnreadDaoHelper();
    public static final int TAB_APPOINT = 0;
    public static final int TAB_MESSAGE = 1;
    public static final int TAB_ME = 2;
    /**
     * currentTab is the selected page; lastTab is the page whose item selectTab must unselect
     * next.
     */
    private int currentTab;
    private int lastTab;
    /**
     * -1 means no pending push tab; handlePushTab sets it and onResume applies it, then resets it
     * to -1.
     */
    private int pendingTab = -1;

    private MyFragmentAdapter fragmentAdapter;
    /**
     * Created in loadData and cancelled in onDestroy; it stays null if loadData never ran.
     */
    private Timer refreshTimer;
    /**
     * Made during construction on the main thread, so posted runnables run there; onDestroy clears
     * everything posted to it.
     */
    private Handler handler = new Handler();

    private PushAgent pushAgent;
    private LocalBroadcastManager broadcastManager;
    private PermissionHelper permissionHelper;

    /**
     * bizId "3001" posts an empty TextHolder on the event bus; any other code is mapped by
     * AppUtils.codeToLevel to a fragment index, so that mapping must return 0 to 2 for this lookup
     * to succeed.
     */
    private BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String bizId = intent.getStringExtra("bizId");
            if ("3001".equals(bizId)) {
                eventBus.post(new TextHolder(""));
            } else {
                fragments.get(AppUtils.codeToLevel(bizId)).refreshIfReady();
            }
        }
    };

    /**
     * Only logs the registration result; neither the device token nor the error code is kept.
     */
    private IUmengRegisterCallback umengCallback = new IUmengRegisterCallback() {
        @Override
        public void onSuccess(String deviceToken) {
            Logger.warn(tag, "onSuccess :" + deviceToken);
        }

        @Override
        public void onFailure(String code, String message) {
            Logger.warn(tag, "onFailure :" + message + "   s :" + code);
        }
    };

    /**
     * Logs the action and changes no state.
     */
    private BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.warn(tag, intent.getAction());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initFragments must follow inflateLayout because it uses the bound viewPager.
        inflateLayout(R.layout.activity_main);
        initFragments();
        isActive = true;
    }

    private void checkSession() {
        // Runs on every onResume; the callback ignores both the error and the body.
        PushListRequest request = new PushListRequest(this, true);
        request.request(new ApiCallback.Callback2<String>() {
            @Override
            public void onResult(Throwable e, String o) {

            }
        });
    }

    @Override
    public void loadIntentData() {
        pushAgent = PushAgent.getInstance(this);
        broadcastManager = LocalBroadcastManager.getInstance(this);
        permissionHelper = new PermissionHelper(this);
        // With no "tab" extra the screen opens on the appointment tab.
        currentTab = getIntent().getIntExtra("tab", TAB_APPOINT);
        // lastTab starts equal to currentTab, so the first selectTab unselects and then reselects
        // the same item.
        lastTab = currentTab;
        handlePushTab(getIntent());
    }

    private void registerReceivers() {

        // Registered in loadData and unregistered in onDestroy with the same broadcastManager.
        broadcastManager.registerReceiver(pushReceiver, new IntentFilter("push_handler_app_message"));
        broadcastManager.registerReceiver(netReceiver, new IntentFilter("net_handler_app_message"));
    }

    @Override
    public void initViews() {
        titleBar.setTitleBarListener(this);
        titleBar.setLeftVisible(false);

        // Each TabItem wraps one layout view; the click listener tells them apart by view id.
        TabItem appointItem = new TabItem(findView(R.id.appoint_ll));
        TabItem messageItem = new TabItem(findView(R.id.message_ll));
        TabItem meItem = new TabItem(findView(R.id.me_ll));

        appointItem.setOnClickListener(tabClickListener);
        messageItem.setOnClickListener(tabClickListener);
        meItem.setOnClickListener(tabClickListener);

        //初始化文字和图标
        appointItem.setContent(getString(R.string.appoint), R.drawable.ic_appoint_selected, R.drawable.ic_appoint_normal);
        messageItem.setContent(getString(R.string.message), R.drawable.ic_message_selected, R.drawable.ic_message_normal);
        meItem.setContent(getString(R.string.me), R.drawable.ic_me_selected, R.drawable.ic_me_normal);

        // This add order sets each item's index, which must match the TAB_ constants.
        tabItems.add(appointItem);
        tabItems.add(messageItem);
        tabItems.add(meItem);
    }

    @Override
    public void loadData() {
        // Receivers go live here, so pushReceiver can fire only after initFragments has filled
        // fragments.
        registerReceivers();
        pushAgent.register(umengCallback);
        pushAgent.onAppStart();
        pushAgent.setPushIntentServiceClass(PushUmengIntentService.class);

        refreshTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, not the main thread.
                eventBus.post(new TextHolder(""));
            }
        };
        // 30 * 1000L = 30000 ms: the first post comes 30 s after loadData, then one every 30 s
        // until the timer is cancelled.
        refreshTimer.scheduleAtFixedRate(task, 30 * 1000L, 30 * 1000L);
        // The update check waits 2000 ms after loadData; onDestroy removes it if still pending.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                UpdateManager.checkUpdate();
                checkVersion();
            }
        }, 2000);
        // Records the running version name under "version" each time loadData runs.
        PreferenceUtil.putString("version", AppInfo.getInstance().getVersionName());
        //权限申请
        permissionHelper.requestPermission();
    }
    //版本更新
    private void checkVersion() {
        // Result and error are both ignored; any user-visible effect happens inside the request.
        ReportUpdateRequest request = new ReportUpdateRequest(activity);
        request.request(new ApiCallback.Callback2<String>() {
            @Override
            public void onResult(Throwable e, String o) {

            }
        });
    }

    @Override
    public void bindListeners() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs before the lifecycle's onResume, so a pendingTab set by handlePushTab is applied
        // when the activity returns to the front.
        handlePushIntent(intent);
        handlePushTab(intent);
    }

    /**
     * Does nothing unless "is_push_start" is true. It looks up the stored push by "push_key"; if
     * no row is found, pendingTab stays unchanged. Otherwise the push's app id becomes the pending
     * tab, and a non-empty stored intent closes every activity but this one.
     */
    private void handlePushTab(Intent intent) {
        //启动传递数据
        boolean isStart = intent.getBooleanExtra("is_push_start", false);
        if (isStart) {
            //启动传递id
            String pushKey = intent.getStringExtra("push_key");
            //查询数据库
            PushModel pushModel = new PushDaoHelper().findByMsgId(pushKey);
            if (pushModel != null) {
                pendingTab = AppUtils.codeToLevel(pushModel.getAppId());
                //有欲触发的intent 则finish所有activity
                if (!TextUtils.isEmpty(pushModel.getIntent())) {
                    HuixinApp.getInstance().finishActivitiesExceptHome();
                }
            }
        }
    }

    /**
     * 选择tab
     */
    private void selectTab() {
        tabItems.get(lastTab).setSelected(false);
        TabItem currentItem = tabItems.get(currentTab);
        currentItem.setSelected(true);
        titleBar.setTitle(currentItem.getTitle());
        lastTab = currentTab;
        if (currentTab == TAB_ME) {
            titleBar.setRightButton(R.drawable.setting_icon, "");
            // Checked each time the me tab is selected, not only once.
            UpdateManager.showUpdateDialogIfNeeded(this);
        } else {
            if (currentTab == TAB_APPOINT) {
                //预约
                titleBar.setRightButton(0, "");
            } else {
                titleBar.setRightButton(0, "");
            }
        }

    }

    /**
     * Used by the title bar's right button on the appointment tab; the response is ignored.
     */
    private void openWebPage() {
        StringRequest request = new StringRequest(this, "https://kyfw.12306.cn/otn/");
        request.request(new ApiCallback.Callback2<String>() {
            @Override
            public void onResult(Throwable e, String o) {

            }
        });
    }

    /**
     * Public so other classes can set the message tab badge; the value is passed straight to
     * setBadge.
     */
    public void setMessageBadge(int visibility) {
        tabItems.get(TAB_MESSAGE).setBadge(visibility);
    }

    /**
     * 初始化fragment
     */
    private void initFragments() {
        fragments = new ArrayList<>();
        fragments.add(new AppointRecordFragment());
        fragments.add(new ChatRecordFragment());
        fragments.add(new PersonalFragment());
        fragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(fragmentAdapter);
        viewPager.setOnPageChangeListener(pageListener);
        // A limit equal to the page count (3) keeps every fragment alive, so switching tabs does
        // not recreate them.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(currentTab);
        // Called directly so the highlight and title are right on first display; after this, only
        // onPageSelected calls selectTab.
        selectTab();
    }

    /**
     * Each Divider event from the bus recounts the badges on the main thread.
     */
    public void onEventMainThread(Divider divider) {
        refreshBadges();
    }

    /**
     * 更新未读标识
     */
    private void refreshBadges() {

        unreadDaoHelper.getUnreadCount("1001");
        //未处理预约
        int appointCount = unreadDaoHelper.getUnreadCount("2001");
        int mineCount = 0;
        int newFriendCount = unreadDaoHelper.getUnreadCount("5020");
        int noticeCount = unreadDaoHelper.getUnreadCount("5001");
        if (newFriendCount > 0 || noticeCount > 0) {
            mineCount = 1;
        }
        tabItems.get(TAB_APPOINT).setBadge(appointCount);
        tabItems.get(TAB_ME).setBadge(mineCount);
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkSession();
        // The range check ignores a code that maps outside 0 to 2; false switches pages without
        // the scroll animation.
        if (pendingTab >= 0 && pendingTab < fragments.size()) {
            //延迟跳转到推送对应的tab
            viewPager.setCurrentItem(pendingTab, false);
            currentTab = pendingTab;
            pendingTab = -1;
        }
        // Reloads the visible fragment on every resume, after any pending switch has been applied.
        fragments.get(currentTab).loadData(true);
        refreshBadges();
    }

    private void sendPushDelete(int index) {
        // Inverse of codeToLevel: turns the page index back into the push business code sent to
        // the service.
        String id = AppUtils.levelToCode(index);
        Intent intent = new Intent("axdoc.pushservice.action.DELETE");
        intent.setClass(this, PushDistributerService.class);
        intent.putExtra("bizId", id);
        startService(intent);
    }

    /**
     * titlebar for listener
     */
    @Override
    public void onTitleBarClick(View v, TitleBar.TitleBarButton button) {
        // Only the RIGHT button is acted on here.
        switch (button) {
            case RIGHT:
                onTitleBarRight();
                break;
        }
    }

    /**
     * titlebar右侧的操作
     */
    private void onTitleBarRight() {
        // The message tab's right button does nothing.
        switch (currentTab) {
            case TAB_APPOINT:
                openWebPage();
                break;
            case TAB_MESSAGE:
                break;
            case TAB_ME:
                startActivityAnimated(AppSettingActivity.class);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the LoadTaskManager singleton, which is shared and not owned by this instance.
        LoadTaskManager.getInstance().stop();
        if (netReceiver != null) {
            broadcastManager.unregisterReceiver(netReceiver);
        }
        if (pushReceiver != null) {
            broadcastManager.unregisterReceiver(pushReceiver);
        }
        isActive = false;
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        // A null token removes all pending runnables, including the 2000 ms update check if it has
        // not yet run.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * A Filler event closes this screen.
     */
    public void onEventMainThread(Filler filler) {
        finish();
    }

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentTab = position;
            selectTab();
            Logger.warn(tag, "onPageSelected " + position);
            // Each page selection, by swipe or by tab click, asks PushDistributerService to delete
            // pushes for that tab's code.
            sendPushDelete(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Defaults to the appointment tab; record_ll also maps there.
            int index = TAB_APPOINT;
            switch (v.getId()) {
                case R.id.record_ll:
                    index = TAB_APPOINT;
                    break;
                case R.id.appoint_ll:
                    index = TAB_APPOINT;
                    break;
                case R.id.message_ll:
                    index = TAB_MESSAGE;
                    break;
                case R.id.me_ll:
                    index = TAB_ME;
                    break;
            }
            // Clicking the current tab does nothing. Otherwise the pager switches without
            // animation and the new fragment reloads; the highlight changes later through
            // onPageSelected.
            if (index != currentTab) {
                currentTab = index;
                viewPager.setCurrentItem(currentTab, false);
                fragments.get(currentTab).loadData(true);
            }
        }
    };

    @Override
    public void onBackPressed() {
        // A second press that AppUtils.isRapidRepeat counts as within 2000 ms exits the app before
        // the default back handling; any other press only shows the toast.
        if (AppUtils.isRapidRepeat(2000L)) {
            HuixinApp.getInstance().exitApp();
            super.onBackPressed();
        } else {
            //两秒内再次点击
            showToast(R.string.press_app_again);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result codes to the helper that made the request in loadData.
        permissionHelper.onRequestPermissionsResult(requestCode,grantResults);
    }
}
