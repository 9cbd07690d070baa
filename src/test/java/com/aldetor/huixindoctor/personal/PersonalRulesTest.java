package com.aldetor.huixindoctor.personal;

import android.app.Activity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.aldetor.huixindoctor.HuixinApp;
import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.TestServer;
import com.aldetor.huixindoctor.adapter.FriendListAdapter;
import com.aldetor.huixindoctor.bean.account.Friend;
import com.aldetor.huixindoctor.bean.account.Notice;
import com.aldetor.huixindoctor.bean.account.SearchHistory;
import com.aldetor.huixindoctor.db.helper.UnreadDaoHelper;
import com.aldetor.huixindoctor.network.ApiCallback;
import com.aldetor.huixindoctor.network.api.NoticeListRequest;
import com.aldetor.huixindoctor.popup.SearchHistoryPopup;
import com.aldetor.huixindoctor.util.StringUtil;
import com.aldetor.huixindoctor.util.TimeUtils;
import com.aldetor.huixindoctor.view.FlowLayout;
import com.aldetor.huixindoctor.view.XCFlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the "me" tab's jobs rest on: friends grouped by initial, the search history popup, the flow layouts of
 * the skills, and the unread state of notices.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalRulesTest {

    private static Friend friend(String name) {
        Friend friend = new Friend();
        friend.setSName(name);
        return friend;
    }

    @Test
    public void friendsGroupedByInitialLettersFirst() {
        FriendListAdapter adapter = new FriendListAdapter(HuixinApp.getInstance());
        adapter.setFriends(new ArrayList<>(Arrays.asList(friend("赵强"), friend("1号医生"), friend("bob"), friend("王芳"),
                friend("张明"), friend("Anna"), friend("陈静"))));
        List<String> groups = new ArrayList<>();
        for (int i = 0; i < adapter.getGroupCount(); i++) groups.add((String) adapter.getGroup(i));
        assertEquals(Arrays.asList("A", "B", "C", "W", "Z", "#"), groups);
        assertEquals("张明", adapter.getFriend(4, 0).getSName());
        assertEquals("赵强", adapter.getFriend(4, 1).getSName());
        adapter.setFriends(null);
        assertEquals(0, adapter.getGroupCount());
    }

    @Test
    public void searchHistoryPopupReportsAPickOnce() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new View(screen);
        screen.setContentView(anchor);
        final List<Object> reported = new ArrayList<>();
        new SearchHistoryPopup(screen, reported::add, Arrays.asList(new SearchHistory("wangf", 1)), "").show(anchor);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView().findViewById(R.id.listview)).performItemClick(null, 1, 0);
        assertEquals(Arrays.asList((Object) "wangf"), reported);
        assertFalse(popup.isShowing());
    }

    private static View child(ViewGroup parent, int width, int visibility) {
        View child = new View(parent.getContext());
        child.setVisibility(visibility);
        parent.addView(child, width, 20);  // the layout's own default params
        return child;
    }

    @Test
    public void flowLayoutsWrapVisibleChildrenByTheirOwnMargins() {
        // the skill picker's layout: a hidden child takes no room in its row
        FlowLayout skills = new FlowLayout(RuntimeEnvironment.getApplication());
        child(skills, 60, View.VISIBLE);
        child(skills, 60, View.GONE);
        child(skills, 30, View.VISIBLE);
        skills.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(1, skills.getLines());
        assertEquals(20, skills.getMeasuredHeight());

        // the profile's layout, given plain params by its parent and wrapping its content: 40 (10 below) + 40 | 40
        XCFlowLayout tags = new XCFlowLayout(RuntimeEnvironment.getApplication());
        tags.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        MarginLayoutParams spaced = new MarginLayoutParams(40, 20);
        spaced.bottomMargin = 10;
        tags.addView(new View(tags.getContext()), spaced);
        child(tags, 40, View.GONE);
        View second = child(tags, 40, View.VISIBLE);
        View third = child(tags, 40, View.VISIBLE);
        tags.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(500, MeasureSpec.AT_MOST));
        assertEquals(50, tags.getMeasuredHeight());
        tags.layout(0, 0, 100, 50);
        assertEquals(40, second.getLeft());
        assertEquals(30, third.getTop());
    }

    private static List<Notice> notices(int page) throws Exception {
        final AtomicReference<List<Notice>> result = new AtomicReference<>();
        new NoticeListRequest(HuixinApp.getInstance(), page, 2).request(new ApiCallback.Callback2<List<Notice>>() {
            @Override
            public void onResult(Throwable error, List<Notice> notices) {
                result.set(notices);
            }
        });
        TestServer.idleUntil(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void noticesUnreadOnlyWhenNewOnTheFirstPageAfterAFirstSync() throws Exception {
        TestServer.logIn("13800000001");
        UnreadDaoHelper unread = new UnreadDaoHelper();
        notices(1);
        assertEquals("the first sync only learns what is there", 0, unread.getUnreadCount("5001"));
        unread.deleteAll(); // as if these notices had come after that sync
        List<Notice> first = notices(1);
        notices(2);
        notices(1);
        assertEquals("new on the first page, each counted once", 2, unread.getUnreadCount("5001"));
        assertFalse(unread.isReadById(first.get(0).getMsgId(), "5001"));
        unread.setReaded(first.get(0).getMsgId(), "5001");
        assertTrue(unread.isReadById(first.get(0).getMsgId(), "5001"));
        assertEquals(1, unread.getUnreadCount("5001"));
    }

    /** Strings joined with a separator of any length; the time since a past date (in milliseconds) in days. */
    @Test
    public void joinAndElapsedTime() {
        assertEquals("a, b, c", StringUtil.join(", ", "a", "b", "c"));
        assertEquals("abc", StringUtil.join("", "a", "b", "c"));
        Calendar tenDaysAgo = Calendar.getInstance();
        tenDaysAgo.add(Calendar.HOUR, -10 * 24 - 1);
        assertEquals("10天", TimeUtils.formatElapsed(tenDaysAgo));
    }
}
