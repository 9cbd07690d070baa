package com.aldetor.huixindoctor.personal;

import com.aldetor.huixindoctor.HuixinApp;
import com.aldetor.huixindoctor.TestServer;
import com.aldetor.huixindoctor.adapter.FriendListAdapter;
import com.aldetor.huixindoctor.bean.account.Friend;
import com.aldetor.huixindoctor.bean.account.Notice;
import com.aldetor.huixindoctor.db.helper.UnreadDaoHelper;
import com.aldetor.huixindoctor.network.ApiCallback;
import com.aldetor.huixindoctor.network.api.NoticeListRequest;
import com.aldetor.huixindoctor.util.StringUtil;
import com.aldetor.huixindoctor.util.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the "me" tab's jobs rest on: friends grouped by initial, and the unread state of notices. */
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
