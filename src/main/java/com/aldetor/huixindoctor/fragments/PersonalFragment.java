/*
 * Shows the doctor's avatar and name, read from the local database under the id that ConfigDao
 * holds, along with menu rows for friends, system messages, help and settings. Red badges on the
 * friends and messages rows come from unread counts stored locally. createView inflates the layout
 * and labels the menu rows; onActivityCreated then attaches click handlers, fills the header and
 * calls refreshIfReady. updateUI reloads the header and badges, then chains two network calls: it
 * fetches the notice list, then on success the friend list, and on that success it recomputes the
 * badges. Both requests run with network error display turned off, and only their success or
 * failure is used here.
 */
package com.aldetor.huixindoctor.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.activity.AppSettingActivity;
import com.aldetor.huixindoctor.activity.DoctorInfoActivity;
import com.aldetor.huixindoctor.activity.MyFriendsActivity;
import com.aldetor.huixindoctor.activity.NoticeListActivity;
import com.aldetor.huixindoctor.activity.QRCodeCardActivity;
import com.aldetor.huixindoctor.activity.WebviewActivity;
import com.aldetor.huixindoctor.bean.account.Doctor;
import com.aldetor.huixindoctor.bean.account.Friend;
import com.aldetor.huixindoctor.bean.account.Notice;
import com.aldetor.huixindoctor.constant2.ApiUrls;
import com.aldetor.huixindoctor.db.ConfigDao;
import com.aldetor.huixindoctor.db.helper.DoctorDaoHelper;
import com.aldetor.huixindoctor.db.helper.UnreadDaoHelper;
import com.aldetor.huixindoctor.network.ApiCallback;
import com.aldetor.huixindoctor.network.api.FriendListRequest;
import com.aldetor.huixindoctor.network.api.NoticeListRequest;
import com.aldetor.huixindoctor.photo.ImageLoader;
import com.aldetor.huixindoctor.view.ItemViewHolder;
import com.aldetor.huixindoctor.widgets.CircleImageView;
import com.aldetor.huixindoctor.widgets.TitleBar;

import java.util.List;

/**
 * 描述：个人资料Fragment
 *      此视图非懒加载模式，预加载.预加载时读取个人信息，Badges
 */
public class PersonalFragment extends BaseFragment implements TitleBar.TitleBarListener {
    private View infoLayout;     // 医生信息视图
    private CircleImageView avatarView;  // 医生头像视图
    private TextView certifiedText; // 认证提示信息视图
    private TextView nameView;   // 姓名视图
    /**
     * Each holder wraps one menu row from the layout; they are created in createView and then used
     * by setupMenuItems, setupClicks and refreshBadges.
     */
    private ItemViewHolder doctorsItem, messageItem, helpItem, settingsItem;

    // 数据访问
    private DoctorDaoHelper doctorDao = new DoctorDaoHelper();
    /**
     * refreshBadges reads the counts from this helper each time it runs; the fragment keeps no
     * cached counts.
     */
    private UnreadDaoHelper unreadDao = new UnreadDaoHelper();

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.personal_fragment, container, false);

        infoLayout = view.findViewById(R.id.click_info_ll);
        doctorsItem = new ItemViewHolder(view.findViewById(R.id.doctors_ll));
        messageItem = new ItemViewHolder(view.findViewById(R.id.message_ll));
        helpItem = new ItemViewHolder(view.findViewById(R.id.help_ll));
        settingsItem = new ItemViewHolder(view.findViewById(R.id.settings_ll));

        avatarView = (CircleImageView)view.findViewById(R.id.doctor_picture);
        certifiedText = (TextView) view.findViewById(R.id.doctor_rz_tv);
        nameView = (TextView)view.findViewById(R.id.doctor_name);

        // Labels and icons are set during view creation, so the rows show their names before any
        // data has loaded.
        setupMenuItems();

        return view;
    }

    /**
     * Must run after createView, because it uses the view fields set there; calling it again
     * replaces the existing listeners.
     */
    public void setupClicks(){
        certifiedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the certification text opens the QR code card screen, while the
                // surrounding header opens the doctor info screen.
                startActivityFromFragment(new Intent(getActivity(), QRCodeCardActivity.class));
            }
        });
        doctorsItem.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityFromFragment(new Intent(getActivity(), MyFriendsActivity.class));
            }
        });
        messageItem.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityFromFragment(new Intent(getActivity(), NoticeListActivity.class));
            }
        });
        helpItem.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                // The help page address comes from ApiUrls and is passed to the web view under the
                // url_link key.
                intent.putExtra("url_link", ApiUrls.helpPageUrl);
                startActivityFromFragment(intent);
            }
        });
        settingsItem.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityFromFragment(new Intent(getActivity(), AppSettingActivity.class));
            }
        });
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // host was stored in onCreate and is the same activity that getActivity() returns
                // while the fragment is attached.
                startActivityFromFragment(new Intent(host, DoctorInfoActivity.class));
            }
        });
    }

    @Override
    protected void updateUI() {
        // 刷新医生信息和未读数，再从网络获取通知和好友
        loadDoctorInfo();
        // Badges are updated at once from local counts, and again in loadFriends after both
        // network calls succeed.
        refreshBadges();
        loadNotices();
    }

    private void loadNotices() {
        // Only the first page of 20 notices is requested; the returned list is not used, and
        // success only decides whether loadFriends runs.
        NoticeListRequest request = new NoticeListRequest(getActivity(), 1, 20);
        request.setShowNetworkError(false);
        request.request(new ApiCallback.Callback2<List<Notice>>() {
            @Override
            public void onResult(Throwable throwable, List<Notice> notices) {
                // 加载好友列表，再刷新未读数
                if (throwable == null) loadFriends();
            }
        });
    }

    private void loadFriends() {
        FriendListRequest request = new FriendListRequest(getActivity(), 1, 20);
        request.setShowNetworkError(false);
        // If either request fails the chain stops, and the badges keep the values set by the
        // earlier refreshBadges.
        request.request(new ApiCallback.Callback2<List<Friend>>() {
            @Override
            public void onResult(Throwable throwable, List<Friend> friends) {
                if (throwable == null) {
                    refreshBadges();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This needs the views from createView, which runs before onActivityCreated.
        setupClicks();
        // refreshIfReady, called next, runs updateUI, which loads the header again and also starts
        // the badge and network chain.
        loadDoctorInfo();
        refreshIfReady();
    }

    private void loadDoctorInfo() {
        // The result is used without a null check, so a stored doctor row must exist for the
        // configured id.
        Doctor doctor = doctorDao.find(ConfigDao.getDoctorId());
        ImageLoader.display(doctor.getIcon(), avatarView);
        nameView.setText(doctor.getName());
    }

    /**
     * 更新未读消息数
     */
    private void refreshBadges() {
        // Each count becomes a badge state: 0 when nothing is unread and -1 otherwise. Example: 3
        // unread under the first key gives doctorsItem -1, and 0 unread under the second gives
        // messageItem 0.
        int doctorUnreadCount = unreadDao.getUnreadCount("5020");
        int doctorRedState = (doctorUnreadCount == 0) ? 0 : -1;

        int noticeUnreadCount = unreadDao.getUnreadCount("5001");
        int messageRedState = (noticeUnreadCount == 0) ? 0 : -1;

        messageItem.setRedState(messageRedState);
        doctorsItem.setRedState(doctorRedState);
    }

    private void setupMenuItems(){
        doctorsItem.setNameAndIcon("医生好友", R.drawable.friend_item_icon);
        messageItem.setNameAndIcon("系统消息", R.drawable.notice_icon);
        helpItem.setNameAndIcon("使用帮助", R.drawable.help_icon);
        settingsItem.setNameAndIcon("设置", R.drawable.setting_icon);
        // The settings row is labelled but hidden, so its click handler cannot be reached while
        // the row stays gone.
        settingsItem.setItemVisibility(View.GONE);
    }
    private void bindMenuItem(View menuItem, String name, int iconResource) {
        TextView nameView = (TextView) menuItem.findViewById(R.id.item_name);
        nameView.setText(name);
        ImageView iconView = (ImageView) menuItem.findViewById(R.id.icon);
        iconView.setImageResource(iconResource);
    }
    @Override
    public void onTitleBarClick(View view, TitleBar.TitleBarButton action){
        switch (action){
            default:
                break;
        }
    }
}
