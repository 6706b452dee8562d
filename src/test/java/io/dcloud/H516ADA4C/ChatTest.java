/*
 * Tests the chat side of the main screen after a student login: the messages tab and its two
 * pages, the expandable groups list with a groups section and a rooms section, a team
 * SessionActivity, the unread badge, and notification intents. Incoming IM messages are injected
 * with StandInIm.receiveSessionMessage. Rows are built straight from the list adapter rather than
 * from laid-out views. groupsPage is the shared entry: it checks the tab, selects the 群组 page, and
 * waits for the MessageFragment's view and adapter before any row is read.
 */
package io.dcloud.H516ADA4C;

import static io.dcloud.H516ADA4C.StandIns.STUDENT_PASSWORD;
import static io.dcloud.H516ADA4C.StandIns.STUDENT_PHONE;
import static io.dcloud.H516ADA4C.StandIns.findFirst;
import static io.dcloud.H516ADA4C.StandIns.idle;
import static io.dcloud.H516ADA4C.StandIns.idleUntil;
import static io.dcloud.H516ADA4C.StandIns.login;
import static io.dcloud.H516ADA4C.StandIns.loginToMain;
import static io.dcloud.H516ADA4C.StandIns.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.demo.chatroom.activity.ChatRoomActivity;
import com.netease.nim.uikit.session.SessionActivity;
import com.netease.nimlib.sdk.StandInIm;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import io.dcloud.H516ADA4C.activity.MainActivity;
import io.dcloud.H516ADA4C.event.RefreshGroupMessage;
import io.dcloud.H516ADA4C.fragment.MessageFragment;
import io.dcloud.H516ADA4C.util.SPUtils;

import org.greenrobot.eventbus.EventBus;

/** The messages tab, my groups and rooms, a team chat, the unread badge. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Rule
    public final TestRule backend = StandIns.backend();

    /** The messages tab's "群组" page, once both of its lists have come. */
    private ExpandableListView groupsPage(MainActivity main) throws Exception {
        // Checking rb_news switches to the messages tab. idle() lets the resulting fragment
        // transaction run.
        main.radiogroup.check(R.id.rb_news);
        idle();
        final ViewPager pager = (ViewPager) main.findViewById(R.id.vp_better);
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tab_better);
        assertEquals(2, tabs.getTabCount());
        assertEquals("消息", tabs.getTabAt(0).getText().toString());
        assertEquals("群组", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        // The page switch and the creation of the fragment's view both happen asynchronously, so
        // all three conditions are polled together.
        idleUntil(() -> pager.getCurrentItem() == 1 && groupsFragment(main) != null
                && groupsFragment(main).getView() != null);
        final ExpandableListView list = (ExpandableListView) groupsFragment(main).getView().findViewById(R.id.elv_chat);
        // The adapter is set only once the page's lists have come back.
        idleUntil(() -> list.getExpandableListAdapter() != null);
        return list;
    }

    private static MessageFragment groupsFragment(MainActivity main) {
        // Searches two levels, the child fragments of each added tab fragment, and returns the
        // first MessageFragment. It returns null while that page does not exist yet, which the
        // wait in groupsPage relies on.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab.isAdded() && tab.getChildFragmentManager() != null) {
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    if (page instanceof MessageFragment) {
                        return (MessageFragment) page;
                    }
                }
            }
        }
        return null;
    }

    private static View child(ExpandableListView list, int group, int child) {
        // Asks the adapter for a fresh row with no convertView. The row need not be attached or
        // laid out to be read or clicked.
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    private static String childName(ExpandableListView list, int group, int child) {
        return ((TextView) child(list, group, child).findViewById(R.id.tv_my_groups_item_name)).getText().toString();
    }

    @Test
    public void messagesTabListsMyGroupsAndRoomsAndARoomRowEntersTheRoom() throws Exception {
        MainActivity main = loginToMain(STUDENT_PHONE, STUDENT_PASSWORD);
        ExpandableListView list = groupsPage(main);

        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Section 0 holds the student's groups and section 1 the rooms.
        assertEquals(2, adapter.getGroupCount());
        assertEquals(1, adapter.getChildrenCount(0));
        assertEquals("少年记者站活动群", childName(list, 0, 0));
        // the student is in one of the two rooms only
        assertEquals(1, adapter.getChildrenCount(1));
        assertEquals("小记者写作课", childName(list, 1, 0));

        // line_chat_root is the row's clickable root. For a room row it starts ChatRoomActivity
        // with the room id as the roomId extra.
        child(list, 1, 0).findViewById(R.id.line_chat_root).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ChatScreens.ROOM, next.getStringExtra("roomId"));
    }

    @Test
    public void aGroupRowOpensTheTeamChatWhichSendsAndReceives() throws Exception {
        MainActivity main = loginToMain(STUDENT_PHONE, STUDENT_PASSWORD);
        ExpandableListView list = groupsPage(main);
        child(list, 0, 0).findViewById(R.id.line_chat_root).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        SessionActivity chat = open(next, SessionActivity.class);
        // A team message from xjz1002 arrives for team 20001. The session list shows it as the
        // sender id, a colon and the text.
        StandInIm.receiveSessionMessage("xjz1002", "20001", SessionTypeEnum.Team, "明天八点集合");
        final ListView lines = findFirst(chat.getWindow().getDecorView(), ListView.class);
        idleUntil(() -> lines.getAdapter().getCount() == 1);
        assertEquals("xjz1002: 明天八点集合", lines.getAdapter().getItem(0));

        EditText input = findFirst(chat.getWindow().getDecorView(), EditText.class);
        input.setText("收到");
        // The first Button in the window sends the typed text. The new line is attributed to the
        // logged-in student's account, xjz1001.
        findFirst(chat.getWindow().getDecorView(), Button.class).performClick();
        idleUntil(() -> lines.getAdapter().getCount() == 2);
        assertEquals("xjz1001: 收到", lines.getAdapter().getItem(1));
    }

    @Test
    public void unreadMessagesShowOnTheBadgeAndANotificationOpensItsChat() throws Exception {
        MainActivity main = loginToMain(STUDENT_PHONE, STUDENT_PASSWORD);
        final TextView badge = (TextView) main.findViewById(R.id.unread_number_tip);
        // The badge stays hidden with nothing unread. Two P2P messages must make it visible with
        // the text 2.
        assertEquals(View.GONE, badge.getVisibility());
        StandInIm.receiveSessionMessage("xjz1002", "xjz1001", SessionTypeEnum.P2P, "你好");
        StandInIm.receiveSessionMessage("xjz1002", "xjz1001", SessionTypeEnum.P2P, "在吗");
        idleUntil(() -> badge.getVisibility() == View.VISIBLE && "2".equals(badge.getText().toString()));

        // tapping the IM notification of a team message opens the main screen with it
        ArrayList<IMMessage> notified = new ArrayList<>();
        notified.add(StandInIm.receiveSessionMessage("xjz1002", "20001", SessionTypeEnum.Team, "上课了"));
        // The intent started by a fresh login is reused as the launch intent. The notified
        // messages are placed under the IM notify-content extra.
        Intent notification = shadowOf(login(STUDENT_PHONE, STUDENT_PASSWORD)).getNextStartedActivity();
        notification.putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", notified);
        MainActivity opened = open(notification, MainActivity.class);
        Intent next = shadowOf(opened).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SessionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("20001", next.getStringExtra("session_id"));
        // Opening from a notification also leaves the messages tab checked.
        assertTrue(((android.widget.RadioButton) opened.findViewById(R.id.rb_news)).isChecked());
    }

    @Test
    public void theGroupsPageKeepsItsTwoSectionsWhenTheScreenIsRebuilt() throws Exception {
        MainActivity main = loginToMain(STUDENT_PHONE, STUDENT_PASSWORD);
        groupsPage(main);
        MessageFragment groups = groupsFragment(main);
        // the page's view is made again, as when the main screen is rebuilt
        groups.getFragmentManager().beginTransaction().detach(groups).commitNow();
        groups.getFragmentManager().beginTransaction().attach(groups).commitNow();
        final ExpandableListView list = (ExpandableListView) groups.getView().findViewById(R.id.elv_chat);
        idleUntil(() -> list.getExpandableListAdapter() != null);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals("小记者写作课", childName(list, 1, 0));
    }

    @Test
    public void aGroupTappedWithoutAnImTokenAsksForLoginAndOpensNoChat() throws Exception {
        MainActivity main = loginToMain(STUDENT_PHONE, STUDENT_PASSWORD);
        ExpandableListView list = groupsPage(main);
        // Blanking the stored IM token makes a row tap refuse synchronously with a toast and start
        // no chat.
        SPUtils.putString(main, "token", "");
        child(list, 0, 0).findViewById(R.id.line_chat_root).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aGroupsReplyThatComesAfterThePageIsGoneIsDropped() throws Exception {
        MainActivity main = loginToMain(STUDENT_PHONE, STUDENT_PASSWORD);
        groupsPage(main);
        MessageFragment groups = groupsFragment(main);
        StandIns.stopBackend();
        // The order matters here. The refresh is posted while the page exists, the page is removed
        // at once, and 500 ms of real time lets the failed request come back before idle() runs
        // the queued callbacks.
        EventBus.getDefault().post(new RefreshGroupMessage()); // asks for the groups again
        groups.getFragmentManager().beginTransaction().remove(groups).commitNow();
        Thread.sleep(500);
        idle(); // the refused request's reply is not handed to the removed page
        // The test passes when idling raises nothing and the removed fragment stays without an
        // activity.
        assertNull(groups.getActivity());
    }

    @Test
    public void aNotificationTappedWhileTheMainScreenRunsOpensItsChat() throws Exception {
        MainActivity main = loginToMain(STUDENT_PHONE, STUDENT_PASSWORD);
        ArrayList<IMMessage> notified = new ArrayList<>();
        notified.add(StandInIm.receiveSessionMessage("xjz1002", "20001", SessionTypeEnum.Team, "上课了"));
        Intent notification = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", notified);
        // onNewIntent is protected, so it is invoked reflectively. This mirrors a running main
        // screen that receives a new launch intent.
        ReflectionHelpers.callInstanceMethod(main, "onNewIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, notification));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SessionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("20001", next.getStringExtra("session_id"));
    }
}
