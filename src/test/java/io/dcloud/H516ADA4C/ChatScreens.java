/*
 * Builds a chat-room screen for the tests and reads its parts. enterRoom logs in through StandIns,
 * starts ChatRoomActivity with a roomId extra, and polls until the discussion fragment and the
 * teacher tab both have views. The other helpers call getView() without a null check, so they must
 * run after enterRoom. Before every read, messageList lays the RecyclerView out at a fixed 480 by
 * 1600 px so that it creates and binds rows, which messageCount and rowText then read.
 */
package io.dcloud.H516ADA4C;

import static io.dcloud.H516ADA4C.StandIns.fragment;
import static io.dcloud.H516ADA4C.StandIns.idle;
import static io.dcloud.H516ADA4C.StandIns.idleUntil;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.demo.chatroom.activity.ChatRoomActivity;
import com.netease.nim.demo.chatroom.fragment.ChatRoomDiscussFragment;
import com.netease.nim.demo.chatroom.fragment.ChatRoomFragment;
import com.netease.nim.demo.chatroom.fragment.ChatRoomMessageFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test support for the chat-room tests: a logged-in user in a lesson room and its parts. */
final class ChatScreens {

    /**
     * The roomId that the student's room row must carry; ChatTest compares the started intent's
     * extra with it.
     */
    static final String ROOM = "30001";

    private ChatScreens() {
    }

    /** Logs in and enters the room as ChatRoomActivity.start opens it; returns once the tabs are built. */
    static ChatRoomActivity enterRoom(String phone, String password, String roomId) throws Exception {
        StandIns.nextScreen(StandIns.login(phone, password)); // the main screen is not opened here
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatRoomActivity.class);
        intent.putExtra("roomId", roomId);
        final ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class, intent).setup().get();
        // Both fragments are looked up again on every poll, because either stays null until the
        // fragment manager has run its transactions.
        idleUntil(() -> discuss(room) != null && discuss(room).getView() != null && teacherTab(room) != null
                && teacherTab(room).getView() != null);
        idle();
        return room;
    }

    static ChatRoomFragment roomFragment(ChatRoomActivity room) {
        // The fragment is found by container id. The result is null when nothing is attached
        // there, and the cast throws a ClassCastException if another fragment type is.
        return (ChatRoomFragment) room.getSupportFragmentManager().findFragmentById(R.id.chat_rooms_fragment);
    }

    static ChatRoomDiscussFragment discuss(ChatRoomActivity room) {
        return fragment(room, ChatRoomDiscussFragment.class);
    }

    static ChatRoomMessageFragment teacherTab(ChatRoomActivity room) {
        return fragment(room, ChatRoomMessageFragment.class);
    }

    /** The message list of a tab, laid out so that its rows are bound. */
    static RecyclerView messageList(Fragment tab) {
        // The tab must already have a view, as enterRoom ensures, or this throws a
        // NullPointerException.
        return laidOut((RecyclerView) tab.getView().findViewById(R.id.messageListView));
    }

    /** The list laid out 480 by 1600 px, so that its rows are bound. */
    static RecyclerView laidOut(RecyclerView list) {
        // EXACTLY specs fix the size whatever the layout params say. Only the rows that fit in
        // 1600 px are created and bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    static int messageCount(Fragment tab) {
        // Counts every adapter item, including rows beyond the 1600 px laid out, but still lays
        // the list out first.
        return messageList(tab).getAdapter().getItemCount();
    }

    /** The text of the row's text view, or null for a row without text. */
    static String rowText(RecyclerView list, int position) {
        // position is a child index, so it matches the adapter position only while the first row
        // is at the top. A row without this view throws a NullPointerException.
        TextView text = (TextView) list.getChildAt(position).findViewById(R.id.chat_room_msg_text);
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
    }
}
