/*
 * Robolectric tests for the teacher's courseware manager, run against the backend from
 * StandIns.backend() and its JSON store. openManager enters ROOM as the teacher and opens
 * PPTManagerActivity through the tab's "+" grid, then waits for the room's two pages to load. Each
 * test acts on the views and the private fields dragImages and requestSuccessTime, then reads the
 * store's chat_ppts records through serverPages as sorted "ppt_id@sort" strings. A save is always
 * a click on the save action followed by confirm().
 */
package io.dcloud.H516ADA4C;

import static io.dcloud.H516ADA4C.ChatScreens.ROOM;
import static io.dcloud.H516ADA4C.ChatScreens.discuss;
import static io.dcloud.H516ADA4C.ChatScreens.enterRoom;
import static io.dcloud.H516ADA4C.ChatScreens.laidOut;
import static io.dcloud.H516ADA4C.ChatScreens.teacherTab;
import static io.dcloud.H516ADA4C.StandIns.STUDENT_PASSWORD;
import static io.dcloud.H516ADA4C.StandIns.STUDENT_PHONE;
import static io.dcloud.H516ADA4C.StandIns.TEACHER_PASSWORD;
import static io.dcloud.H516ADA4C.StandIns.TEACHER_PHONE;
import static io.dcloud.H516ADA4C.StandIns.confirm;
import static io.dcloud.H516ADA4C.StandIns.findFirst;
import static io.dcloud.H516ADA4C.StandIns.idle;
import static io.dcloud.H516ADA4C.StandIns.idleUntil;
import static io.dcloud.H516ADA4C.StandIns.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nim.demo.chatroom.activity.ChatRoomActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import backend.StandInBackend;
import io.dcloud.H516ADA4C.activity.PPTManagerActivity;
import io.dcloud.H516ADA4C.activity.PhotoViewActivity;
import io.dcloud.H516ADA4C.bean.LetterPPTimgBean;

/** The teacher's courseware manager of a lesson room. */
@RunWith(RobolectricTestRunner.class)
public class PPTManagerTest {

    /**
     * The tests read and edit StandInBackend.store() as the server's data, so they rely on this
     * rule wrapping each test.
     */
    @Rule
    public final TestRule backend = StandIns.backend();

    /** The teacher opens the manager through the courseware action of the teacher tab's "+" grid. */
    private static PPTManagerActivity openManager() throws Exception {
        ChatRoomActivity room = enterRoom(TEACHER_PHONE, TEACHER_PASSWORD, ROOM);
        View panel = teacherTab(room).getView();
        withText(panel, "+").performClick();
        ((View) withText(findFirst(panel, GridLayout.class), room.getString(R.string.lesson)).getParent()).performClick();
        Intent intent = shadowOf(room).getNextStartedActivity();
        assertEquals(PPTManagerActivity.class.getName(), intent.getComponent().getClassName());
        // The manager finds its pages through the "chatroom_id" extra, so the intent must carry
        // ROOM.
        assertEquals(ROOM, intent.getStringExtra("chatroom_id"));
        final PPTManagerActivity manager = Robolectric.buildActivity(PPTManagerActivity.class, intent).setup().get();
        // Every test expects two pages in the store for ROOM before it starts: ids 1 and 2 with
        // sorts 1 and 2.
        idleUntil(() -> pages(manager).getAdapter().getItemCount() == 2);
        return manager;
    }

    private static RecyclerView pages(PPTManagerActivity manager) {
        // Rows are later read by index with getChildAt, so the list is passed through laidOut
        // before it is returned.
        return laidOut((RecyclerView) manager.findViewById(R.id.rcv_reqeust_img));
    }

    /** Adds a picture named 幻灯片3.jpg through the image picker. */
    private static void pickSlideThree(PPTManagerActivity manager) throws Exception {
        manager.findViewById(R.id.btn_upload).performClick();
        // The upload button starts the multi-image selector, and the test answers it with
        // receiveResult instead of running it.
        Intent pick = shadowOf(manager).getNextStartedActivity();
        assertEquals("me.nereo.multi_image_selector.MultiImageSelectorActivity", pick.getComponent().getClassName());
        File dir = new File(manager.getCacheDir(), "picked");
        dir.mkdirs();
        File picture = new File(dir, "幻灯片3.jpg");
        // A real 64×48 JPEG is written so the activity gets a decodable file to compress and
        // upload.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture.getPath());
        // "select_result" carries the picked paths, here a single path.
        shadowOf(manager).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
    }

    /** The room's pages on the server, by sort: "ppt_id@sort". */
    private static List<String> serverPages() {
        List<JsonObject> pages = new ArrayList<>();
        // The store's monitor is held while chat_ppts is walked, so no other holder of that lock
        // can change the array mid-read.
        synchronized (StandInBackend.store()) {
            for (JsonElement e : StandInBackend.store().data().getAsJsonArray("chat_ppts")) {
                if (ROOM.equals(e.getAsJsonObject().get("chatroom_id").getAsString())) {
                    pages.add(e.getAsJsonObject());
                }
            }
        }
        // Records are ordered by sort ascending, for example {ppt_id 2, sort 1} and {ppt_id 1,
        // sort 2} give ["2@1", "1@2"].
        pages.sort((a, b) -> Integer.compare(a.get("sort").getAsInt(), b.get("sort").getAsInt()));
        List<String> result = new ArrayList<>();
        for (JsonObject page : pages) {
            result.add(page.get("ppt_id").getAsString() + "@" + page.get("sort").getAsInt());
        }
        return result;
    }

    @Test
    public void theTeacherSeesTheRoomsPages() throws Exception {
        PPTManagerActivity manager = openManager();
        RecyclerView list = pages(manager);
        // The index label is 1-based, so the first row reads "1".
        assertEquals("1", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.tv_img_index)).getText().toString());
        // dragImages is private, so it is read by reflection; its order is the order on screen.
        LetterPPTimgBean first = ReflectionHelpers.<List<LetterPPTimgBean>>getField(manager, "dragImages").get(0);
        assertTrue(first.getPpt_url().endsWith("幻灯片1.jpg"));
    }

    @Test
    public void pickedPicturesAreCompressedAndUploadedAfterThePages() throws Exception {
        final PPTManagerActivity manager = openManager();
        pickSlideThree(manager);
        // The picked picture is added after the two loaded pages, so there are three items before
        // anything is saved.
        assertEquals(3, pages(manager).getAdapter().getItemCount());

        manager.findViewById(R.id.tvactionbar_save).performClick();
        confirm();
        // A fully successful save finishes the activity.
        idleUntil(manager::isFinishing);
        assertEquals(manager.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        List<String> server = serverPages();
        assertEquals(3, server.size());
        assertEquals("1@1", server.get(0));
        assertEquals("2@2", server.get(1));
        // The new page's id comes from the server, so only its sort of 3 is checked. The two old
        // pages keep their ids and sorts.
        assertTrue(server.get(2).endsWith("@3"));
    }

    @Test
    public void aSaveAfterAPartlyFailedOneUploadsNoPageTwice() throws Exception {
        final PPTManagerActivity manager = openManager();
        pickSlideThree(manager);
        synchronized (StandInBackend.store()) { // page 1 is deleted elsewhere, so its new place is refused
            // The record that StandIns.record finds for ppt_id "1" is removed from the array
            // itself.
            StandInBackend.store().data().getAsJsonArray("chat_ppts").remove(StandIns.record("chat_ppts", "ppt_id", "1"));
        }

        // Both saves run against the same partly failing state, so a duplicate upload would show
        // in the final count.
        for (int save = 0; save < 2; save++) {
            manager.findViewById(R.id.tvactionbar_save).performClick();
            confirm();
            // Each round waits until the private counter requestSuccessTime reads 2.
            idleUntil(() -> ReflectionHelpers.<Integer>getField(manager, "requestSuccessTime") == 2);
            // A save with a refused request leaves the manager open.
            assertFalse(manager.isFinishing());
            ShadowDialog.getLatestDialog().cancel(); // the loading dialog stays until it is dismissed
        }
        // With page 1 gone, the two records are page 2 and one upload of the picked picture. A
        // third record would mean the second save uploaded it again.
        assertEquals(2, serverPages().size());
    }

    @Test
    public void aPageDeletedAfterConfirmingLeavesTheServer() throws Exception {
        final PPTManagerActivity manager = openManager();
        pages(manager).getChildAt(0).findViewById(R.id.iv_course_delete).performClick();
        confirm();
        // The row is removed only after the delete is confirmed.
        idleUntil(() -> pages(manager).getAdapter().getItemCount() == 1);
        List<String> server = serverPages();
        assertEquals(1, server.size());
        // The remaining page keeps sort 2, because deleting does not renumber it.
        assertEquals("2@2", server.get(0));
    }

    @Test
    public void draggingAPageReordersThePagesOnSave() throws Exception {
        final PPTManagerActivity manager = openManager();
        RecyclerView list = pages(manager);
        // The drag helper is the last item decoration on the list. mCallback is the helper's
        // private field holding its callback.
        ItemTouchHelper helper = (ItemTouchHelper) list.getItemDecorationAt(list.getItemDecorationCount() - 1);
        ItemTouchHelper.Callback drag = ReflectionHelpers.getField(helper, "mCallback");
        // Calling onMove directly moves position 0 onto position 1 without touch events, which
        // swaps the two pages.
        drag.onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        idle();

        manager.findViewById(R.id.tvactionbar_save).performClick();
        confirm();
        idleUntil(manager::isFinishing);
        List<String> server = serverPages();
        assertEquals("2@1", server.get(0));
        // After saving, the sorts are swapped: page 2 is first and page 1 second.
        assertEquals("1@2", server.get(1));

        // opened again, the manager shows the saved order
        final PPTManagerActivity again = Robolectric.buildActivity(PPTManagerActivity.class, manager.getIntent()).setup().get();
        idleUntil(() -> pages(again).getAdapter().getItemCount() == 2);
        LetterPPTimgBean first = ReflectionHelpers.<List<LetterPPTimgBean>>getField(again, "dragImages").get(0);
        // The URL is passed as the failure message, so a wrong order shows which page came first.
        assertTrue(first.getPpt_url(), first.getPpt_url().endsWith("幻灯片2.jpg"));
    }

    @Test
    public void tappingAPageShowsItLarge() throws Exception {
        PPTManagerActivity manager = openManager();
        pages(manager).getChildAt(1).findViewById(R.id.fl_item_photo).performClick();
        Intent intent = shadowOf(manager).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), intent.getComponent().getClassName());
        // The tapped page reaches PhotoViewActivity as the serializable "imageBean" extra.
        LetterPPTimgBean page = (LetterPPTimgBean) intent.getSerializableExtra("imageBean");
        assertTrue(page.getPpt_url().endsWith("幻灯片2.jpg"));
        PhotoViewActivity photo = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();
        photo.findViewById(R.id.img).performClick();
        // Tapping the large picture hides the action bar, using INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, photo.findViewById(R.id.ll_actionbar).getVisibility());
    }

    @Test
    public void aStudentCannotReachTheManager() throws Exception {
        ChatRoomActivity room = enterRoom(STUDENT_PHONE, STUDENT_PASSWORD, ROOM);
        // neither tab shows a student the courseware icon or the "+" grid
        View teacherPanel = teacherTab(room).getView();
        // For a student, the teacher tab's bottom bar, which holds the "+" entry, is GONE.
        assertEquals(View.GONE, teacherPanel.findViewById(R.id.messageActivityBottomLayout).getVisibility());
        // The first ImageView in the discussion bar's bottom layout is the courseware icon checked
        // here.
        ImageView discussPpt = findFirst(discuss(room).getView().findViewById(R.id.messageActivityBottomLayout), ImageView.class);
        assertEquals(View.GONE, discussPpt.getVisibility());
        // and should the courseware action be used, it only says who may upload
        ((View) withText(findFirst(teacherPanel, GridLayout.class), room.getString(R.string.lesson)).getParent())
                .performClick();
        // A student who uses the teacher tab's courseware action only gets this toast.
        assertEquals("教师才能上传课件", ShadowToast.getTextOfLatestToast());
        // The discussion tab's courseware icon gives the same toast.
        discussPpt.performClick();
        assertEquals("教师才能上传课件", ShadowToast.getTextOfLatestToast());
        // No activity was started by either click, so the manager stays unreachable for a student.
        assertNull(shadowOf(room).getNextStartedActivity());
    }
}
