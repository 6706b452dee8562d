/*
 * Exercises the lesson chat room under Robolectric, with messages and members held by StandInIm
 * and HTTP answers from the backend rule. Tests enter ROOM as the student or the teacher through
 * enterRoom, act on the teacher tab, the discussion tab or the settings screen, and check both the
 * lists on screen and what StandInIm recorded. Each message's remote extension carries "type" (the
 * sender's MemberType value) and "question". The teacher tab lists only CREATOR or ADMIN messages,
 * while the discussion lists every message. After each action the helpers call idle(), so queued
 * callbacks have run before the asserts.
 */
package io.dcloud.H516ADA4C;

import static io.dcloud.H516ADA4C.ChatScreens.ROOM;
import static io.dcloud.H516ADA4C.ChatScreens.discuss;
import static io.dcloud.H516ADA4C.ChatScreens.enterRoom;
import static io.dcloud.H516ADA4C.ChatScreens.laidOut;
import static io.dcloud.H516ADA4C.ChatScreens.messageCount;
import static io.dcloud.H516ADA4C.ChatScreens.messageList;
import static io.dcloud.H516ADA4C.ChatScreens.rowText;
import static io.dcloud.H516ADA4C.ChatScreens.teacherTab;
import static io.dcloud.H516ADA4C.StandIns.STUDENT_ID;
import static io.dcloud.H516ADA4C.StandIns.STUDENT_PASSWORD;
import static io.dcloud.H516ADA4C.StandIns.STUDENT_PHONE;
import static io.dcloud.H516ADA4C.StandIns.TEACHER_PASSWORD;
import static io.dcloud.H516ADA4C.StandIns.TEACHER_PHONE;
import static io.dcloud.H516ADA4C.StandIns.findFirst;
import static io.dcloud.H516ADA4C.StandIns.idle;
import static io.dcloud.H516ADA4C.StandIns.idleFor;
import static io.dcloud.H516ADA4C.StandIns.idleUntil;
import static io.dcloud.H516ADA4C.StandIns.open;
import static io.dcloud.H516ADA4C.StandIns.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.netease.nim.demo.chatroom.activity.ChatRoomActivity;
import com.netease.nim.demo.chatroom.activity.ChatRoomSetingActivity;
import com.netease.nim.demo.chatroom.audio.ChatMessageAudioControl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StandInIm;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.StandInBackend;
import io.dcloud.H516ADA4C.activity.ChatMemberInfoActivity;
import io.dcloud.H516ADA4C.activity.ChatRoomMemberActivity;
import io.dcloud.H516ADA4C.activity.InviteGusetActivity;
import io.dcloud.H516ADA4C.activity.PalorReportActivity;

/** The lesson chat room, its discussion, settings, guests, reports and members. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {

    /**
     * The same backend rule as the broadcast tests; the report and invite requests below are
     * answered by it.
     */
    @Rule
    public final TestRule backend = StandIns.backend();

    /**
     * Builds the remote extension that a room message carries: the sender's member-type value, and
     * "question" set to "no" so the message counts as an ordinary message, not a question.
     */
    private static Map<String, Object> sentBy(MemberType type) {
        // A fresh map for each call, so later changes to one message's extension cannot leak into
        // another.
        Map<String, Object> ext = new HashMap<>();
        ext.put("type", type.getValue());
        ext.put("question", "no");
        return ext;
    }

    /**
     * Types into the first EditText under root and presses the send button, then idles so that the
     * sending callbacks have run before the caller asserts.
     */
    private static void type(View root, String text) {
        findFirst(root, EditText.class).setText(text);
        withText(root, "发送").performClick();
        idle();
    }

    /**
     * The newest message StandInIm holds for ROOM; callers must have sent or received at least
     * one, because an empty list throws on index -1.
     */
    private static ChatRoomMessage lastInRoom() {
        List<ChatRoomMessage> all = StandInIm.roomMessages(ROOM);
        return all.get(all.size() - 1);
    }

    /** The settings screen that the room's "设置" opens, its IM replies in. */
    private static ChatRoomSetingActivity settings(ChatRoomActivity room) {
        // The settings screen is started by an intent from the room; it is captured and built by
        // hand because Robolectric does not start activities on its own.
        room.findViewById(R.id.tv_room_setting).performClick();
        Intent intent = shadowOf(room).getNextStartedActivity();
        ChatRoomSetingActivity screen = open(intent, ChatRoomSetingActivity.class);
        // Idling lets the screen's room and member requests answer before the caller reads its
        // views.
        idle();
        return screen;
    }

    @Test
    public void aStudentEntersTheRoomWithItsTabsAndCourseware() throws Exception {
        ChatRoomActivity room = enterRoom(STUDENT_PHONE, STUDENT_PASSWORD, ROOM);
        // isMyTeacher is static, so it reflects whoever entered the room last; it is false for the
        // student.
        assertFalse(ChatRoomActivity.isMyTeacher());
        assertEquals("小记者写作课", ((TextView) room.findViewById(R.id.tv_title)).getText().toString());
        TabLayout tabs = (TabLayout) room.findViewById(R.id.chat_room_tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals(room.getString(R.string.chat_room_brief_intro), tabs.getTabAt(0).getText().toString());
        assertEquals(room.getString(R.string.chat_room_teacher), tabs.getTabAt(1).getText().toString());
        assertEquals(room.getString(R.string.chat_room_discuss), tabs.getTabAt(2).getText().toString());
        // the teacher's two slides come from TEACHER_PPT
        final RecyclerView slides = (RecyclerView) room.findViewById(R.id.chat_room_ppt_list);
        // The slides load asynchronously; once both are in, the index label reads current over
        // total, starting at 1.
        idleUntil(() -> slides.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, room.findViewById(R.id.chat_room_ppt_layout).getVisibility());
        assertEquals("1/2", ((TextView) room.findViewById(R.id.chat_room_ppt_index)).getText().toString());
        // only the discussion has an input for a student
        assertEquals(View.GONE, teacherTab(room).getView().findViewById(R.id.messageActivityBottomLayout).getVisibility());
        assertEquals(View.VISIBLE, discuss(room).getView().findViewById(R.id.messageActivityBottomLayout).getVisibility());
    }

    @Test
    public void aStudentDiscussesAndTheTeachersMessagesArrive() throws Exception {
        ChatRoomActivity room = enterRoom(STUDENT_PHONE, STUDENT_PASSWORD, ROOM);
        type(discuss(room).getView(), "老师，标题怎么写？");
        // The message shows up in the discussion list at once, before any answer from elsewhere.
        assertEquals(1, messageCount(discuss(room)));
        assertEquals("老师，标题怎么写？", rowText(messageList(discuss(room)), 0));
        ChatRoomMessage sent = lastInRoom();
        assertEquals("xjz1001", sent.getFromAccount());
        // Extension values are cast to Number and compared by intValue, so the check holds
        // whichever numeric box the value is stored in.
        assertEquals(MemberType.NORMAL.getValue(), ((Number) sent.getRemoteExtension().get("type")).intValue());
        assertEquals("no", sent.getRemoteExtension().get("question"));

        // A message whose extension marks the sender as CREATOR goes to both tabs: the discussion
        // now has 2 messages and the teacher tab has 1.
        StandInIm.receiveFrom(ROOM, "xjz1002", "标题要短", sentBy(MemberType.CREATOR));
        idle();
        assertEquals(2, messageCount(discuss(room)));
        assertEquals(1, messageCount(teacherTab(room)));
        assertEquals("标题要短", rowText(messageList(teacherTab(room)), 0));
    }

    @Test
    public void theTeacherSendsTextImagesAudioAndAQuestionOnTheCurrentSlide() throws Exception {
        ChatRoomActivity room = enterRoom(TEACHER_PHONE, TEACHER_PASSWORD, ROOM);
        // Entering with the teacher's login flips the static flag to true.
        assertTrue(ChatRoomActivity.isMyTeacher());
        final View panel = teacherTab(room).getView();
        // For the teacher the input moves to the teacher tab, and the discussion input is hidden.
        assertEquals(View.VISIBLE, panel.findViewById(R.id.messageActivityBottomLayout).getVisibility());
        assertEquals(View.GONE, discuss(room).getView().findViewById(R.id.messageActivityBottomLayout).getVisibility());

        type(panel, "今天讲新闻标题");
        assertEquals(MsgTypeEnum.text, lastInRoom().getMsgType());

        // an image through the "+" grid's picture action
        withText(panel, "+").performClick();
        // The first cell of the "+" grid is the picture action, which starts a content picker.
        findFirst(panel, android.widget.GridLayout.class).getChildAt(0).performClick();
        Intent pick = shadowOf(room).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A three-byte temp file is enough to stand as the picked image; its contents are never
        // inspected.
        File picture = File.createTempFile("slide", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }
        // Feeding the picker's result back to the room sends an image message.
        shadowOf(room).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
        assertEquals(MsgTypeEnum.image, lastInRoom().getMsgType());

        // a voice message: hold to talk for two seconds
        withText(panel, "语音").performClick();
        View talk = withText(panel, "按住 说话");
        // The press and the release use the current uptime; idleFor(2000) moves the clock between
        // them, so the recording lasts two seconds.
        long t = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idleFor(2000);
        t = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
        assertEquals(MsgTypeEnum.audio, lastInRoom().getMsgType());

        // a question about the second slide
        withText(panel, "键盘").performClick();
        // The question records the slide that is showing, so the list is scrolled to index 1, then
        // measured and laid out at a fixed 480x200 size so the scroll takes effect without a
        // window.
        RecyclerView slides = (RecyclerView) room.findViewById(R.id.chat_room_ppt_list);
        idleUntil(() -> slides.getAdapter().getItemCount() == 2);
        slides.scrollToPosition(1);
        slides.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        slides.layout(0, 0, 480, 200);
        // The question button marks the next text as a question; its extension holds "yes" and the
        // zero-based slide index, here 1 for the second slide.
        withText(panel, "提问").performClick();
        type(panel, "第二页的标题好在哪里？");
        ChatRoomMessage question = lastInRoom();
        assertEquals("yes", question.getRemoteExtension().get("question"));
        assertEquals(1, ((Number) question.getRemoteExtension().get("pptIndex")).intValue());
        assertEquals(MemberType.CREATOR.getValue(), ((Number) question.getRemoteExtension().get("type")).intValue());

        // Text, image, audio and question make four messages, all from the creator, so both tabs
        // list all four.
        assertEquals(4, messageCount(teacherTab(room)));
        assertEquals(4, messageCount(discuss(room)));
    }

    @Test
    public void aMutedMemberOrAMutedRoomCannotSpeak() throws Exception {
        // the teacher mutes the whole room in the settings
        ChatRoomActivity teacherRoom = enterRoom(TEACHER_PHONE, TEACHER_PASSWORD, ROOM);
        // Only a teacher sees the mute switch.
        ChatRoomSetingActivity settings = settings(teacherRoom);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rv_forbid).getVisibility());
        ((Switch) settings.findViewById(R.id.sh_word)).setChecked(true);
        // Checking the switch sends the mute request; the room info is polled until it reports
        // muted.
        idleUntil(() -> fetchRoomMuted());
        // The teacher's room is finished so that the student's room is the one under test.
        teacherRoom.finish();

        ChatRoomActivity room = enterRoom(STUDENT_PHONE, STUDENT_PASSWORD, ROOM);
        // The count is taken first so the test can show that the blocked message never reached
        // StandInIm.
        int before = StandInIm.roomMessages(ROOM).size();
        type(discuss(room).getView(), "我能说话吗");
        // A whole-room mute shows its own toast, and the message is neither listed nor stored.
        assertEquals("全体禁言", ShadowToast.getTextOfLatestToast());
        assertEquals(0, messageCount(discuss(room)));
        assertEquals(before, StandInIm.roomMessages(ROOM).size());
        // a student's settings have no mute switch
        assertEquals(View.GONE, settings(room).findViewById(R.id.rv_forbid).getVisibility());

        // With the room unmuted but the member muted, a different toast appears; both checks run
        // on the same screen.
        StandInIm.muteRoom(ROOM, false);
        StandInIm.muteMember(ROOM, "xjz1001", true);
        type(discuss(room).getView(), "我能说话吗");
        assertEquals("用户被禁言", ShadowToast.getTextOfLatestToast());
        assertEquals(0, messageCount(discuss(room)));
    }

    /**
     * Asks the room service for the room info, and returns whether the room is muted.
     */
    private static boolean fetchRoomMuted() {
        // A one-element array lets the anonymous callback write a result that the method can
        // return.
        final boolean[] muted = new boolean[1];
        NIMClient.getService(ChatRoomService.class).fetchRoomInfo(ROOM).setCallback(
                new com.netease.nimlib.sdk.RequestCallbackWrapper<com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo>() {
                    @Override
                    public void onResult(int code, com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo info, Throwable e) {
                        // A failed lookup (null info) counts as not muted, so the polling caller
                        // keeps waiting.
                        muted[0] = info != null && info.isMute();
                    }
                });
        // Idling runs the callback before the value is read; if no answer came, the method returns
        // false.
        idle();
        return muted[0];
    }

    @Test
    public void unreadVoiceMessagesPlayInTurnAndAreRememberedAsHeard() throws Exception {
        ChatRoomActivity room = enterRoom(STUDENT_PHONE, STUDENT_PASSWORD, ROOM);
        // Mounted external storage lets the audio control play the files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File first = File.createTempFile("voice1", ".aac");
        File second = File.createTempFile("voice2", ".aac");
        // Registering a duration for each file path makes the shadow player finish playback after
        // 2000 ms and 3000 ms of clock time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(second.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The text message between the two clips shows that playing moves on to the next unread
        // audio, skipping other messages.
        ChatRoomMessage clip1 = StandInIm.receiveAudioFrom(ROOM, "xjz1002", first, 2000, sentBy(MemberType.CREATOR));
        StandInIm.receiveFrom(ROOM, "xjz1002", "听完再讨论", sentBy(MemberType.CREATOR));
        ChatRoomMessage clip2 = StandInIm.receiveAudioFrom(ROOM, "xjz1002", second, 3000, sentBy(MemberType.CREATOR));
        idle();

        RecyclerView list = messageList(discuss(room));
        // Playback starts from the first row's audio view; the rows are in arrival order.
        list.getChildAt(0).findViewById(R.id.chat_room_msg_audio).performClick();
        // 500 ms in, the first clip is playing.
        idleFor(500);
        ChatMessageAudioControl audio = ChatMessageAudioControl.getInstance(room);
        assertEquals(clip1.getUuid(), audio.getPlayingAudio().getUuid());
        // After 2000 ms more the first clip has ended, and the second plays without another tap.
        idleFor(2000);
        // the text in between is skipped; the next unread clip plays on its own
        assertEquals(clip2.getUuid(), audio.getPlayingAudio().getUuid());
        // 3500 ms covers the second clip's 3000 ms, after which nothing is playing.
        idleFor(3500);
        assertNull(audio.getPlayingAudio());
        // Both clips count as heard after playback, so they will not be played in turn again.
        assertFalse(audio.isUnreadAudioMessage(clip1));
        assertFalse(audio.isUnreadAudioMessage(clip2));
    }

    @Test
    public void theTeacherAndTheDiscussionListsPickTheirRowsAndBadges() throws Exception {
        ChatRoomActivity room = enterRoom(STUDENT_PHONE, STUDENT_PASSWORD, ROOM);
        // A second teacher is added as an ADMIN member so that a guest's message can be sent from
        // a known member.
        StandInIm.addMember(ROOM, "xjz1003", "李老师", null, MemberType.ADMIN);
        StandInIm.receiveFrom(ROOM, "xjz1002", "主持人的话", sentBy(MemberType.CREATOR));
        StandInIm.receiveFrom(ROOM, "xjz1003", "嘉宾老师的话", sentBy(MemberType.ADMIN));
        // A message with no extension has no role, so it may appear only in the discussion.
        StandInIm.receiveFrom(ROOM, "xjz1003", "没有身份的话", null);
        idle();

        RecyclerView teacher = messageList(teacherTab(room));
        // Only the CREATOR and ADMIN messages reach the teacher tab, in the order they arrived.
        assertEquals(2, teacher.getAdapter().getItemCount());
        assertEquals("主持人的话", rowText(teacher, 0));
        assertEquals("嘉宾老师的话", rowText(teacher, 1));
        ImageView hostBadge = (ImageView) teacher.getChildAt(0).findViewById(R.id.chat_room_msg_role);
        // The role badge is checked by the drawable resource it was built from: host for CREATOR,
        // speaker for ADMIN.
        assertEquals(R.drawable.label_host, shadowOf(hostBadge.getDrawable()).getCreatedFromResId());
        ImageView guestBadge = (ImageView) teacher.getChildAt(1).findViewById(R.id.chat_room_msg_role);
        assertEquals(R.drawable.label_speaker, shadowOf(guestBadge.getDrawable()).getCreatedFromResId());

        RecyclerView all = messageList(discuss(room));
        assertEquals(3, all.getAdapter().getItemCount());
        assertEquals("没有身份的话", rowText(all, 2));
        // A message with no role has its badge hidden, not shown empty.
        assertEquals(View.GONE, all.getChildAt(2).findViewById(R.id.chat_room_msg_role).getVisibility());
    }

    @Test
    public void theSettingsShowTheRoomAndItsMembersAndAMembersInfo() throws Exception {
        ChatRoomActivity room = enterRoom(TEACHER_PHONE, TEACHER_PASSWORD, ROOM);
        ChatRoomSetingActivity settings = settings(room);
        assertEquals("小记者写作课", ((TextView) settings.findViewById(R.id.tv_chart_des)).getText().toString());
        // The label shows the member count, here the two members of ROOM.
        assertEquals("2位成员", ((TextView) settings.findViewById(R.id.tv_member_lable)).getText().toString());
        RecyclerView preview = (RecyclerView) settings.findViewById(R.id.rv_members);
        assertEquals(2, preview.getAdapter().getItemCount());

        settings.findViewById(R.id.tv_member_lable).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        ChatRoomMemberActivity members = open(intent, ChatRoomMemberActivity.class);
        idle();
        // laidOut gives the list real children, so rows can be found by their name view.
        RecyclerView list = laidOut((RecyclerView) members.findViewById(R.id.rv_room_members));
        assertEquals(2, list.getAdapter().getItemCount());
        // The title is the members string followed by the count in parentheses.
        assertEquals(members.getString(R.string.scr_room_members) + "(2)",
                ((TextView) members.findViewById(R.id.tv_title)).getText().toString());

        // A member's row opens the member's info
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_member_name);
            if ("王老师".equals(name.getText().toString())) {
                list.getChildAt(i).performClick();
            }
        }
        intent = shadowOf(members).getNextStartedActivity();
        ChatMemberInfoActivity info = open(intent, ChatMemberInfoActivity.class);
        assertEquals("王老师", ((TextView) info.findViewById(R.id.tv_name)).getText().toString());
        // The creator's identity label reads as host.
        assertEquals("主持人", ((TextView) info.findViewById(R.id.tv_chat_identity)).getText().toString());
    }

    @Test
    public void theTeacherInvitesAGuestTeacherByPhone() throws Exception {
        ChatRoomActivity room = enterRoom(TEACHER_PHONE, TEACHER_PASSWORD, ROOM);
        ChatRoomSetingActivity settings = settings(room);
        // This row opens the invite screen.
        settings.findViewById(R.id.rl_vicator).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        InviteGusetActivity invite = open(intent, InviteGusetActivity.class);

        // Inviting a registered phone ends the screen with result code 1002 and a success toast.
        invite(invite, "13800000003");
        idleUntil(() -> invite.isFinishing());
        assertEquals("邀请成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1002, shadowOf(invite).getResultCode());

        // the guest is a teacher of the room now, and the settings list three members
        ChatRoomMember guest = null;
        for (ChatRoomMember m : members()) {
            if ("xjz1003".equals(m.getAccount())) {
                guest = m;
            }
        }
        // An invited guest becomes an ADMIN member; the test throws a NullPointerException here if
        // the account is missing.
        assertEquals(MemberType.ADMIN, guest.getMemberType());
        // Handing the settings screen result 1002 makes it reload, and the count rises from 2 to
        // 3.
        shadowOf(settings).receiveResult(intent, 1002, null);
        idle();
        assertEquals("3位成员", ((TextView) settings.findViewById(R.id.tv_member_lable)).getText().toString());

        // an unknown phone gets the server's message
        InviteGusetActivity again = Robolectric.buildActivity(InviteGusetActivity.class, intent).setup().get();
        assertEquals(1, ((android.widget.ListView) again.findViewById(R.id.lv_vicator)).getAdapter().getCount());
        invite(again, "13900000000");
        idleUntil(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected phone shows the server's message as a toast and leaves the screen open.
        assertFalse(again.isFinishing());
    }

    /** Invites the phone through the invite screen's dialog (a history row's button has the same id). */
    private static void invite(InviteGusetActivity screen, String phone) {
        // The button is fetched from the activity's btn_invite field, since findViewById could
        // return a history row's button with the same id.
        ReflectionHelpers.<View>getField(screen, "btn_invite").performClick();
        // The dialog that the button opens is the latest one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input_phone)).setText(phone);
        dialog.findViewById(R.id.tv_firm).performClick();
    }

    /**
     * Asks for the first 100 NORMAL members of ROOM from offset 0, and returns them once the
     * callback has run.
     */
    private static List<ChatRoomMember> members() {
        final List<ChatRoomMember> result = new ArrayList<>();
        NIMClient.getService(ChatRoomService.class).fetchRoomMembers(ROOM, MemberQueryType.NORMAL, 0, 100)
                .setCallback(new com.netease.nimlib.sdk.RequestCallbackWrapper<List<ChatRoomMember>>() {
                    @Override
                    public void onResult(int code, List<ChatRoomMember> members, Throwable e) {
                        // A null member list would throw here, so the call is expected to succeed.
                        result.addAll(members);
                    }
                });
        // Idling runs the callback, so the list is filled before it is returned.
        idle();
        return result;
    }

    @Test
    public void aStudentReportsTheRoom() throws Exception {
        ChatRoomActivity room = enterRoom(STUDENT_PHONE, STUDENT_PASSWORD, ROOM);
        ChatRoomSetingActivity settings = settings(room);
        // This icon opens the report screen with type "2" in its intent.
        settings.findViewById(R.id.iv_right).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(PalorReportActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("type"));
        PalorReportActivity report = Robolectric.buildActivity(PalorReportActivity.class, intent).setup().get();

        // Submitting with no text shows a prompt and does not submit.
        report.findViewById(R.id.tvRightTitle).performClick();
        assertEquals("请输入举报内容", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.edt_report)).setText("有人发广告");
        report.findViewById(R.id.tvRightTitle).performClick();
        // A successful submit shows a toast and ends the screen.
        idleUntil(() -> report.isFinishing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The store's monitor is held while reading, so the read does not interleave with other
        // use of the store.
        synchronized (StandInBackend.store()) {
            JsonArray reports = StandInBackend.store().data().getAsJsonArray("chat_reports");
            // Exactly one report is stored, holding the student's id, the type from the intent,
            // and the entered text.
            assertEquals(1, reports.size());
            JsonObject stored = reports.get(0).getAsJsonObject();
            assertEquals(STUDENT_ID, stored.get("user_id").getAsString());
            assertEquals("2", stored.get("type").getAsString());
            assertEquals("有人发广告", stored.get("report_content").getAsString());
        }
    }
}
