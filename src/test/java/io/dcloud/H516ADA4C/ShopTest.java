/*
 * Drives the shop screens under Robolectric against a backend whose JSON store the tests read and
 * edit directly: product detail and its JavaScript bridge, order confirmation, contacts, cashier,
 * the success and failure pages, order lists, order detail, refund, schedule and advert pages.
 * Each test logs in, opens screens through open(), which records the controller so tearDown can
 * take it down, and then waits with idleUntil for asynchronous loads before it asserts. The
 * helpers chain the common path: productDetail waits for the web page, confirmOrder answers the
 * page's sku request through the bridge and opens the confirmation, and cashierForNewOrder submits
 * that order and opens the cashier. Store access happens inside blocks synchronized on
 * StandInBackend.store(), and reads return deep copies so later backend writes cannot change what
 * a test inspects.
 */
package io.dcloud.H516ADA4C;

import static io.dcloud.H516ADA4C.StandIns.STUDENT_ID;
import static io.dcloud.H516ADA4C.StandIns.STUDENT_PASSWORD;
import static io.dcloud.H516ADA4C.StandIns.STUDENT_PHONE;
import static io.dcloud.H516ADA4C.StandIns.TEACHER_PASSWORD;
import static io.dcloud.H516ADA4C.StandIns.TEACHER_PHONE;
import static io.dcloud.H516ADA4C.StandIns.click;
import static io.dcloud.H516ADA4C.StandIns.confirm;
import static io.dcloud.H516ADA4C.StandIns.fragment;
import static io.dcloud.H516ADA4C.StandIns.idle;
import static io.dcloud.H516ADA4C.StandIns.idleFor;
import static io.dcloud.H516ADA4C.StandIns.idleUntil;
import static io.dcloud.H516ADA4C.StandIns.loggedIn;
import static io.dcloud.H516ADA4C.StandIns.record;
import static io.dcloud.H516ADA4C.StandIns.started;
import static io.dcloud.H516ADA4C.StandIns.text;
import static io.dcloud.H516ADA4C.StandIns.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nim.demo.chatroom.activity.ChatRoomActivity;
import com.netease.nim.demo.location.activity.NavigationAmapActivity;
import com.netease.nim.uikit.session.SessionActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import backend.StandInBackend;
import io.dcloud.H516ADA4C.activity.AdvertiseDetailActivity;
import io.dcloud.H516ADA4C.activity.CancelOrderEditActivity;
import io.dcloud.H516ADA4C.activity.CashierActivity;
import io.dcloud.H516ADA4C.activity.ChooseContactsActivity;
import io.dcloud.H516ADA4C.activity.ConfirmOrderActivity;
import io.dcloud.H516ADA4C.activity.MainActivity;
import io.dcloud.H516ADA4C.activity.MyOrderActivity;
import io.dcloud.H516ADA4C.activity.MyScheduleActivity;
import io.dcloud.H516ADA4C.activity.OrderDetailActivity;
import io.dcloud.H516ADA4C.activity.PayFaildActivity;
import io.dcloud.H516ADA4C.activity.PaySuccessActivity;
import io.dcloud.H516ADA4C.activity.ProductDetailActivity;
import io.dcloud.H516ADA4C.activity.ProductReportInfoActivity;
import io.dcloud.H516ADA4C.activity.RegistrationInformationAddActivity;
import io.dcloud.H516ADA4C.bean.MyOrderList;
import io.dcloud.H516ADA4C.bean.UserApplyList;
import io.dcloud.H516ADA4C.fragment.OrderAllFragment;
import io.dcloud.H516ADA4C.fragment.OrderFinishedFragment;
import io.dcloud.H516ADA4C.fragment.OrderPayedFragment;
import io.dcloud.H516ADA4C.fragment.OrderToPayFragment;

/**
 * Products, sign-up contacts, orders and payment against the stand-in backend, logged
 * in as the student 1001 (a little reporter, profile complete) or the teacher 1002 (no child profile, not a little reporter).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ShopTest {

    /**
     * Controllers opened through open(), plus any a test adds by hand, so tearDown can end every
     * screen a test left running.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Rule
    public final TestRule backend = StandIns.backend();

    /**
     * Walks each recorded controller through pause, stop and destroy so no screen outlives its
     * test. A controller a test destroys itself must stay out of this list, or it would be
     * destroyed twice.
     */
    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    // ------------------------------------------------------------------ helpers

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs the full Robolectric lifecycle up to a visible, resumed activity, so the
        // views exist and the first requests are already sent when the caller gets the activity.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    private <T extends Activity> T open(Intent intent, Class<T> type) {
        // Checks that the intent really targets the expected screen before building it, so a wrong
        // navigation fails here and not later as a confusing cast or lookup error.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    private static Intent intent(Class<?> type) {
        // An explicit intent on the application context, the same kind the app builds when it
        // navigates between its own screens.
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /** A copy of the order as the backend holds it now. */
    private static JsonObject order(String orderId) {
        synchronized (StandInBackend.store()) {
            return record("shop_orders", "order_id", orderId).deepCopy();
        }
    }

    /**
     * The most recently appended order, which is the one a submit in the same test has just
     * created. It needs at least one order in the store, because it reads index size - 1.
     */
    private static JsonObject lastOrder() {
        synchronized (StandInBackend.store()) {
            com.google.gson.JsonArray orders = StandInBackend.store().data().getAsJsonArray("shop_orders");
            return orders.get(orders.size() - 1).getAsJsonObject().deepCopy();
        }
    }

    private static String field(JsonObject o, String name) {
        // Gson's get returns null for a missing member, so an absent field ends in a
        // NullPointerException here rather than in a wrong assertion.
        return o.get(name).getAsString();
    }

    /**
     * Opens the detail page for a goods id and type, then waits until the WebView has loaded some
     * URL. Per the test below, the page is only loaded after the purchase check has answered.
     */
    private ProductDetailActivity productDetail(String goodsId, String type) throws Exception {
        final ProductDetailActivity detail = open(ProductDetailActivity.class,
                intent(ProductDetailActivity.class).putExtra("goods_id", goodsId).putExtra("type", type));
        final WebView page = detail.findViewById(R.id.wv_product_detail);
        // Polls until the shadow WebView reports a loaded URL, which marks the point where the
        // detail page has finished its first round of requests.
        idleUntil(() -> shadowOf(page).getLastLoadedUrl() != null);
        return detail;
    }

    /** The page's JavaScript bridge, as the detail page registers it. */
    private static ProductDetailActivity.ProductDetailInterface bridge(ProductDetailActivity detail) {
        return detail.new ProductDetailInterface(detail);
    }

    /** Detail page, pick the sku on the page, eligibility check: the order confirmation. */
    private ConfirmOrderActivity confirmOrder(String goodsId, String type, int skuPosition) throws Exception {
        ProductDetailActivity detail = productDetail(goodsId, type);
        bridge(detail).nativeGetSku(skuPosition);
        final ConfirmOrderActivity confirm = open(started(detail), ConfirmOrderActivity.class);
        // A non-empty contact name shows that the confirmation's own requests have completed.
        idleUntil(() -> text(confirm, R.id.tv_name).length() > 0);
        return confirm;
    }

    /**
     * Fills the child fields of a user record in the store. The teacher account lacks these, and
     * priceFollowsTheBuyersStatus needs that account to pass the eligibility check.
     */
    private static void completeProfile(String userId) {
        synchronized (StandInBackend.store()) {
            JsonObject user = user(userId);
            user.addProperty("user_realname", "周小雨");
            user.addProperty("user_sex", "2");
            user.addProperty("user_birthday", "2011-03-02");
            user.addProperty("user_in_school_id", "11");
            user.addProperty("user_in_grade_id", "3");
        }
    }

    /**
     * Waits until a view holder for the adapter position exists, because rows only appear after
     * the adapter has data and the list has been laid out. Only then returns the holder.
     */
    private static RecyclerView.ViewHolder row(final RecyclerView list, final int position) throws Exception {
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }


    /** The detail page loads its web page after the purchase check, and calls the teacher. */
    @Test
    public void productDetailLoadsTheGoodsPage() throws Exception {
        // The student account is a little reporter with a complete profile.
        loggedIn(STUDENT_PHONE, STUDENT_PASSWORD);
        ProductDetailActivity detail = productDetail("303", "3");

        WebView page = detail.findViewById(R.id.wv_product_detail);
        // The detail page's URL is the app's API base plus page/goods/<id>.html. For goods 303
        // that is page/goods/303.html.
        assertEquals(API_BASE() + "page/goods/303.html", shadowOf(page).getLastLoadedUrl());
        Button enroll = detail.findViewById(R.id.bt_enroll);
        // An eligible goods leaves the enrol button enabled, labelled now_report.
        assertTrue(enroll.isEnabled());
        assertEquals(detail.getString(R.string.now_report), enroll.getText().toString());

        // The bridge call alone must start an ACTION_DIAL intent carrying the goods' phone number
        // as a tel: URI.
        bridge(detail).nativeTel("");
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:057188000003", call.getData().toString());
    }

    /** A goods that the purchase check refuses closes the loading dialog and hides the page. */
    @Test
    public void productDetailOfAnUnknownGoodsStopsLoading() throws Exception {
        loggedIn(STUDENT_PHONE, STUDENT_PASSWORD);
        final ProductDetailActivity detail = open(ProductDetailActivity.class,
                intent(ProductDetailActivity.class).putExtra("goods_id", "999").putExtra("type", "3"));
        // A refused goods id (999) must end with the WebView gone and the latest dialog dismissed.
        // Both conditions are polled together because the dialog closes and the page hides
        // asynchronously.
        idleUntil(() -> detail.findViewById(R.id.wv_product_detail).getVisibility() == View.GONE
                && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** A student whose profile is complete goes on to confirm the order with the picked sku. */
    @Test
    public void enrolWithACompleteProfileGoesToTheOrder() throws Exception {
        loggedIn(STUDENT_PHONE, STUDENT_PASSWORD);
        ProductDetailActivity detail = productDetail("303", "3");

        // Tapping enrol does not navigate directly. It asks the page for the picked sku by loading
        // a javascript: URL that calls nativeGetSku.
        click(detail.findViewById(R.id.bt_enroll));
        assertEquals("javascript:nativeGetSku()",
                shadowOf((WebView) detail.findViewById(R.id.wv_product_detail)).getLastLoadedUrl());
        // Answers the page's request through the bridge with sku position 1. The confirmation
        // intent must carry that same position as its skuPosition extra.
        bridge(detail).nativeGetSku(1);

        Intent confirm = started(detail);
        assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        // -1 as the default makes a missing extra fail the assertion instead of matching.
        assertEquals(1, confirm.getIntExtra("skuPosition", -1));
    }

    /** SHIP_CAN_BUY answers 1 for an incomplete child profile: the dialog leads to the form. */
    @Test
    public void enrolWithAnIncompleteProfileAsksToCompleteIt() throws Exception {
        // The teacher account has no child profile, so the eligibility check sends this buyer to
        // the form rather than to an order.
        loggedIn(TEACHER_PHONE, TEACHER_PASSWORD);
        ProductDetailActivity detail = productDetail("303", "3");

        bridge(detail).nativeGetSku(0);
        // The dialog appears only after the check answers, so the test waits for it to exist and
        // to show before pressing its confirm button.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        confirm();

        Intent form = shadowOf(detail).getNextStartedActivity();
        assertEquals(ProductReportInfoActivity.class.getName(), form.getComponent().getClassName());
        // A default of 0 means the assertion fails unless isReportYear was set to 1 explicitly.
        assertEquals(1, form.getIntExtra("isReportYear", 0));
    }

    /** After its publish_end_time the enrol button is off. */
    @Test
    public void enrolIsClosedAfterThePublishEndTime() throws Exception {
        loggedIn(STUDENT_PHONE, STUDENT_PASSWORD);
        // Goods 308 is past its publish_end_time, so the button must be disabled with the
        // active_is_end text even before any sku is asked for.
        ProductDetailActivity detail = productDetail("308", "2");

        Button enroll = detail.findViewById(R.id.bt_enroll);
        assertFalse(enroll.isEnabled());
        assertEquals(detail.getString(R.string.active_is_end), enroll.getText().toString());
    }

    /** A bought activity's button enters its group: here the lesson chat room 30001. */
    @Test
    public void boughtActivityEntersItsChatRoom() throws Exception {
        loggedIn(STUDENT_PHONE, STUDENT_PASSWORD);
        // Goods 306, type 5, is already bought by the student, so the button offers to enter the
        // group.
        ProductDetailActivity detail = productDetail("306", "5");
        assertEquals("进入活动群", ((Button) detail.findViewById(R.id.bt_enroll)).getText().toString());

        // For a bought activity the sku answer opens ChatRoomActivity with the room id instead of
        // a confirmation.
        bridge(detail).nativeGetSku(0);

        Intent room = shadowOf(detail).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(ChatScreens.ROOM, room.getStringExtra("roomId"));
    }

    /** "see the map" on the page opens the place with its address and coordinates. */
    @Test
    public void seeTheMapShowsTheActivitysPlace() throws Exception {
        loggedIn(STUDENT_PHONE, STUDENT_PASSWORD);
        ProductDetailActivity detail = productDetail("303", "3");

        // The map screen must receive the address and coordinates of goods 303's place.
        bridge(detail).nativeSeeMap("");

        NavigationAmapActivity map = open(shadowOf(detail).getNextStartedActivity(), NavigationAmapActivity.class);
        assertEquals("浙江省科技馆", text(map, R.id.tv_navigation_address));
        // Only the leading digits of each coordinate are checked, so extra precision in how the
        // location is formatted does not break the test.
        assertTrue(text(map, R.id.tv_navigation_location).contains("120.165"));
        assertTrue(text(map, R.id.tv_navigation_location).contains("30.281"));
    }

    // ------------------------------------------------------------------ price tier, price types

    /** The order is confirmed with the default contact and goes on to the cashier. */
    @Test
    public void confirmingACashOrderCreatesItAndOpensTheCashier() throws Exception {
        loggedIn(STUDENT_PHONE, STUDENT_PASSWORD);
        ConfirmOrderActivity confirm = confirmOrder("303", "3", 0);
        // The confirmation preselects the student's default contact.
        assertEquals("李大明", text(confirm, R.id.tv_name));

        // Submitting creates the order in the store and, for a cash price, starts the cashier with
        // the order id and the amount.
        click(confirm.findViewById(R.id.tb_submit));

        Intent cashier = started(confirm);
        assertEquals(CashierActivity.class.getName(), cashier.getComponent().getClassName());
        // The submit appended the new order to shop_orders, so it is the last record. Its
        // order_status is 1 (unpaid), apply_id 501 is the default contact, and sku_id 3031 is the
        // sku at position 0.
        JsonObject order = lastOrder();
        assertEquals(field(order, "order_id"), cashier.getStringExtra("order_id"));
        assertEquals("48.00", cashier.getStringExtra("money"));
        assertEquals("1", field(order, "order_status"));
        assertEquals("501", field(order, "apply_id"));
        assertEquals("3031", field(order, "sku_id"));
    }

    /** The price follows the status: a little reporter pays the xjz price, anyone else the full one. */
    @Test
    public void priceFollowsTheBuyersStatus() throws Exception {
        loggedIn(STUDENT_PHONE, STUDENT_PASSWORD);
        // The student, a little reporter, gets the xjz price of 48.00 for goods 303.
        ConfirmOrderActivity reporter = confirmOrder("303", "3", 0);
        assertEquals("48.00", text(reporter, R.id.tv_price));

        // Completes the teacher's profile in the store before logging in, so the confirmation
        // opens instead of the profile dialog.
        completeProfile("1002");
        loggedIn(TEACHER_PHONE, TEACHER_PASSWORD);
        ConfirmOrderActivity other = confirmOrder("303", "3", 0);
        // The same goods and sku costs 68.00 for a buyer who is not a little reporter. That amount
        // must also reach the cashier's money extra and the order's real_sale_price.
        assertEquals("68.00", text(other, R.id.tv_price));
        click(other.findViewById(R.id.tb_submit));
        assertEquals("68.00", started(other).getStringExtra("money"));
        assertEquals("68.00", field(lastOrder(), "real_sale_price"));
    }

    /** Card (price_type 1), free (2) and zero-priced cash goods are paid by the server itself. */
    @Test
    public void cardFreeAndZeroPricedOrdersArePaidWithoutTheCashier() throws Exception {
        loggedIn(STUDENT_PHONE, STUDENT_PASSWORD);
        // Each row holds a goods id, its type, and the text expected in tv_other_pay. Goods 302 is
        // paid by card; goods 304 and 307 show the free text.
        String[][] goods = {{"302", "2", "小记者权益"}, {"304", "2", "免费"}, {"307", "6", "免费"}};
        for (String[] g : goods) {
            ConfirmOrderActivity confirm = confirmOrder(g[0], g[1], 0);
            assertEquals(g[2], text(confirm, R.id.tv_other_pay));

            // Because these orders need no payment, the submit goes straight to PaySuccessActivity
            // without passing through the cashier.
            click(confirm.findViewById(R.id.tb_submit));

            Intent success = started(confirm);
            assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
            assertEquals(g[0], success.getStringExtra("goods_id"));
            JsonObject order = lastOrder();
            assertEquals(g[0], field(order, "goods_id"));
            // order_status 2 marks the order as paid, against 1 for the unpaid cash order created
            // above.
            assertEquals("2", field(order, "order_status"));
        }
    }


    /** Picking another contact makes it the default; deleting one removes it. */
    @Test
    public void contactsAreChosenAsDefaultAndDeleted() throws Exception {
        loggedIn(STUDENT_PHONE, STUDENT_PASSWORD);
        ChooseContactsActivity contacts = open(ChooseContactsActivity.class, intent(ChooseContactsActivity.class));
        RecyclerView list = contacts.findViewById(R.id.lv);
        // The student starts with two contacts.
        idleUntil(() -> list.getAdapter().getItemCount() == 2);

        // Tapping a row's info area picks that contact. The screen then returns it as the apply
        // parcelable with RESULT_OK and finishes.
        click(row(list, 1).itemView.findViewById(R.id.line_address_info));
        idleUntil(contacts::isFinishing);
        UserApplyList chosen = shadowOf(contacts).getResultIntent().getParcelableExtra("apply");
        assertEquals("张丽", chosen.getApply_name());
        assertEquals(Activity.RESULT_OK, shadowOf(contacts).getResultCode());

        ChooseContactsActivity again = open(ChooseContactsActivity.class, intent(ChooseContactsActivity.class));
        RecyclerView reopened = again.findViewById(R.id.lv);
        idleUntil(() -> reopened.getAdapter().getItemCount() == 2);
        // Reopening the screen shows the picked contact first, because choosing it made it the
        // default.
        assertEquals("张丽", text(row(reopened, 0).itemView, R.id.tv_name)); // the default comes first
        // Deletes the other contact, the former default, and confirms the dialog.
        click(row(reopened, 1).itemView.findViewById(R.id.delete));
        confirm();
        // Each poll advances the clock by 500 ms so the delayed list refresh after the delete gets
        // to run before the count is checked.
        idleUntil(() -> {
            idleFor(500);
            return reopened.getAdapter().getItemCount() == 1;
        });
        // Exactly one of the student's contacts must remain in the store, and only 502 may carry
        // is_default 1.
        synchronized (StandInBackend.store()) {
            int count = 0;
            for (JsonElement e : StandInBackend.store().data().getAsJsonArray("shop_user_applies")) {
                JsonObject apply = e.getAsJsonObject();
                if (STUDENT_ID.equals(field(apply, "user_id"))) {
                    count++;
                    assertEquals("502".equals(field(apply, "apply_id")) ? "1" : "0", field(apply, "is_default"));
                }
            }
            assertEquals(1, count);
        }
    }

    /** A new contact is added, and an existing one edited. */
    @Test
    public void contactsAreAddedAndEdited() throws Exception {
        loggedIn(STUDENT_PHONE, STUDENT_PASSWORD);
        // setDefault false adds the contact without making it the default.
        RegistrationInformationAddActivity add = open(RegistrationInformationAddActivity.class,
                intent(RegistrationInformationAddActivity.class).putExtra("setDefault", false));
        ((EditText) add.findViewById(R.id.et_name)).setText("陈晨");
        ((EditText) add.findViewById(R.id.et_contact)).setText("13900000001");
        click(add.findViewById(R.id.btn_save));
        idleUntil(add::isFinishing);

        // The list now has three rows, and the new contact is the last one, at position 2.
        ChooseContactsActivity contacts = open(ChooseContactsActivity.class, intent(ChooseContactsActivity.class));
        RecyclerView list = contacts.findViewById(R.id.lv);
        idleUntil(() -> list.getAdapter().getItemCount() == 3);
        click(row(list, 2).itemView.findViewById(R.id.iv_edit));
        // The edit icon starts the same form in edit mode, with a different title and the fields
        // filled from the contact.
        RegistrationInformationAddActivity edit = open(shadowOf(contacts).getNextStartedActivity(),
                RegistrationInformationAddActivity.class);
        assertEquals("编辑联系人", text(edit, R.id.tv_title));
        assertEquals("陈晨", text(edit, R.id.et_name));
        ((EditText) edit.findViewById(R.id.et_contact)).setText("13900000002");
        click(edit.findViewById(R.id.btn_save));
        idleUntil(edit::isFinishing);

        // The test expects the added record at index 3 of shop_user_applies, after the three
        // records the store already held. The edit must have updated that same record in place
        // rather than adding a new one.
        synchronized (StandInBackend.store()) {
            JsonObject added = StandInBackend.store().data().getAsJsonArray("shop_user_applies")
                    .get(3).getAsJsonObject();
            assertEquals("陈晨", field(added, "apply_name"));
            assertEquals("13900000002", field(added, "apply_phone"));
            assertEquals(STUDENT_ID, field(added, "user_id"));
        }
    }

    /** A save that fails on the network leaves the add and the edit form ready to save again. */
    @Test
    public void aContactSaveThatFailsOnTheNetworkCanBeMadeAgain() throws Exception {
        loggedIn(STUDENT_PHONE, STUDENT_PASSWORD);
        // A contact carrying only apply_id 501, enough to open the form in edit mode.
        UserApplyList known = new Gson().fromJson("{\"apply_id\":\"501\"}", UserApplyList.class);
        // Stops the backend before either form is opened, so every save below fails on the
        // network.
        StandIns.stopBackend();
        // The first intent opens the add form. The second opens the edit form, because it passes
        // the known contact with type 1.
        for (Intent form : new Intent[]{intent(RegistrationInformationAddActivity.class),
                intent(RegistrationInformationAddActivity.class).putExtra("apply", known).putExtra("type", "1")}) {
            final RegistrationInformationAddActivity screen = open(RegistrationInformationAddActivity.class, form);
            ((EditText) screen.findViewById(R.id.et_name)).setText("陈晨");
            ((EditText) screen.findViewById(R.id.et_contact)).setText("13900000001");
            click(screen.findViewById(R.id.btn_save));
            // After the failed request the save button must be enabled again, the refresh
            // indicator off, and the form still open, so the user can retry the save.
            idleUntil(() -> screen.findViewById(R.id.btn_save).isEnabled());
            assertFalse(((SwipeRefreshLayout) screen.findViewById(R.id.srl)).isRefreshing());
            assertFalse(screen.isFinishing());
        }
    }

    // ------------------------------------------------------------------ the 15 minutes

    private CashierActivity cashierForNewOrder() throws Exception {
        // A cash order for goods 303, sku 0, which reaches the cashier at 48.00.
        ConfirmOrderActivity confirm = confirmOrder("303", "3", 0);
        click(confirm.findViewById(R.id.tb_submit));
        final CashierActivity cashier = open(started(confirm), CashierActivity.class);
        // The countdown's minute digit shows once the cashier has its pay info.
        idleUntil(() -> text(cashier, R.id.tv_minute1).length() > 0);
        return cashier;
    }

    /** The cashier counts down 15 minutes; Alipay's stand-in answers unpaid, WeChat is missing. */
    @Test
    public void cashierAlipayUnpaidGoesToTheFailurePageAndWechatIsMissing() throws Exception {
        loggedIn(STUDENT_PHONE, STUDENT_PASSWORD);
        CashierActivity cashier = cashierForNewOrder();
        assertEquals("￥48.00", text(cashier, R.id.tv_price));

        ((CheckBox) cashier.findViewById(R.id.cb_wechat)).setChecked(true);
        click(cashier.findViewById(R.id.tb_submit));
        assertEquals(cashier.getString(R.string.no_wechat_install), ShadowToast.getTextOfLatestToast());

        ((CheckBox) cashier.findViewById(R.id.cb_alipay)).setChecked(true);
        assertFalse(((CheckBox) cashier.findViewById(R.id.cb_wechat)).isChecked());
        click(cashier.findViewById(R.id.tb_submit));

        // The alipay answer in this test setup is unpaid, so the cashier starts PayFaildActivity
        // with alipay true. The order stays at status 1.
        Intent fail = started(cashier);
        assertEquals(PayFaildActivity.class.getName(), fail.getComponent().getClassName());
        assertTrue(fail.getBooleanExtra("alipay", false));
        assertEquals("1", field(lastOrder(), "order_status"));
    }

    /** The 15-minute window: the cashier closes to the order; an older order cannot be paid. */
    @Test
    public void anOrderPastItsFifteenMinutesCannotBePaid() throws Exception {
        loggedIn(STUDENT_PHONE, STUDENT_PASSWORD);
        CashierActivity cashier = cashierForNewOrder();
        String orderId = field(lastOrder(), "order_id");

        // Advances the clock by 15 × 60 × 1000 = 900000 ms, the whole window, so the countdown
        // ends.
        idleFor(15 * 60 * 1000);

        // When the countdown ends, the cashier opens the order's detail and finishes itself.
        Intent closed = shadowOf(cashier).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), closed.getComponent().getClassName());
        assertEquals(orderId, closed.getStringExtra("order_id"));
        assertTrue(cashier.isFinishing());

        // order 9001 was made long ago: its detail refuses to pay it
        final OrderDetailActivity detail = open(OrderDetailActivity.class,
                intent(OrderDetailActivity.class).putExtra("order_id", "9001"));
        // The pay button's label appears once the detail has loaded. Order 9001's create_time lies
        // far outside the 15 minutes, so tapping it only toasts and starts nothing.
        idleUntil(() -> text(detail, R.id.tv_now_pay).equals("立即支付"));
        click(detail.findViewById(R.id.tv_now_pay));
        assertEquals("订单支付时间已过，请重新下单", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    /** Pay tapped before the pay info came asks for it twice; the countdown still runs from the order's time. */
    @Test
    public void payTappedEarlyKeepsTheOrdersCountdown() throws Exception {
        loggedIn(STUDENT_PHONE, STUDENT_PASSWORD);
        ConfirmOrderActivity confirm = confirmOrder("303", "3", 0);
        click(confirm.findViewById(R.id.tb_submit));
        Intent toCashier = started(confirm);
        // Moves the new order's create_time back 6 minutes (360000 ms) and formats it the way the
        // store keeps times.
        synchronized (StandInBackend.store()) {
            record("shop_orders", "order_id", toCashier.getStringExtra("order_id")).addProperty("create_time",
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 6 * 60 * 1000)));
        }
        // create() alone builds the views without starting or resuming, so the pay tap below
        // happens before the pay info has arrived.
        ActivityController<CashierActivity> controller = Robolectric.buildActivity(CashierActivity.class, toCashier).create();
        screens.add(controller);
        final CashierActivity cashier = controller.get();
        ((CheckBox) cashier.findViewById(R.id.cb_alipay)).setChecked(true);
        // performClick is used directly so that no idling runs between the tap and the rest of the
        // lifecycle.
        cashier.findViewById(R.id.tb_submit).performClick();
        // Finishes the lifecycle by hand. The controller is recorded in screens so tearDown still
        // ends it.
        controller.start().resume().visible();
        idleUntil(() -> text(cashier, R.id.tv_minute1).length() > 0);
        // The real-time sleep lets answers arriving on other threads come in, and idle() then runs
        // the callbacks they posted.
        Thread.sleep(500);
        idle();

        // 6 minutes already passed plus these 4 make 10 of the 15, so the cashier must neither
        // open anything nor finish.
        idleFor(4 * 60 * 1000);
        assertNull(shadowOf(cashier).getNextStartedActivity());
        assertFalse(cashier.isFinishing());
    }

    /** The success page finds the activity's group and enters it, or goes home. */
    @Test
    public void paySuccessPageEntersTheGroup() throws Exception {
        loggedIn(STUDENT_PHONE, STUDENT_PASSWORD);
        // The goods, sku and type identify which activity's group the success page looks up.
        final PaySuccessActivity success = open(PaySuccessActivity.class, intent(PaySuccessActivity.class)
                .putExtra("goods_id", "303").putExtra("sku_id", "3031").putExtra("type", "3"));
        // The button's label changes to enter_group only once the group has been found.
        idleUntil(() -> text(success, R.id.bt_goto).equals(success.getString(R.string.enter_group)));

        click(success.findViewById(R.id.bt_goto));

        Intent team = shadowOf(success).getNextStartedActivity();
        assertEquals(SessionActivity.class.getName(), team.getComponent().getClassName());
        // Entering the group opens SessionActivity for the group's session id, 20001, and the
        // success page finishes.
        assertEquals("20001", team.getStringExtra("session_id"));
        assertTrue(success.isFinishing());
    }

    /** The failure page says why and hands "pay again" back to the cashier. */
    @Test
    public void payFailurePageOffersToPayAgain() throws Exception {
        loggedIn(STUDENT_PHONE, STUDENT_PASSWORD);
        // With alipay true and type 4, the page shows the report-failed message and the rereport
        // label.
        PayFaildActivity fail = open(PayFaildActivity.class,
                intent(PayFaildActivity.class).putExtra("alipay", true).putExtra("type", "4"));
        assertEquals(fail.getString(R.string.dear_boy_no_report_success), text(fail, R.id.tv_fail_message));
        assertEquals(fail.getString(R.string.rereport), text(fail, R.id.bt_pay_again));

        click(fail.findViewById(R.id.bt_pay_again));

        // Pay again does not start the cashier itself. It returns RESULT_CODE_PAY_AGAIN to the
        // caller and finishes.
        assertEquals(PayFaildActivity.RESULT_CODE_PAY_AGAIN, shadowOf(fail).getResultCode());
        assertTrue(fail.isFinishing());

        // Opened with no extras, only to check the go-home button.
        PayFaildActivity home = open(PayFaildActivity.class, intent(PayFaildActivity.class));
        click(home.findViewById(R.id.bt_go_main));
        Intent main = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("jumpMain", false));
        // Reads MainActivity's launch mode from the manifest: singleTask, so the jumpMain intent
        // returns to the existing main screen rather than stacking a new one.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, home.getPackageManager().getActivityInfo(main.getComponent(), 0).launchMode);
    }


    /** My orders in four tabs (all, to pay, to attend, ended); Mine opens it on a tab. */
    @Test
    public void myOrdersListsEachTabsOrders() throws Exception {
        loggedIn(STUDENT_PHONE, STUDENT_PASSWORD);
        // payPosition 3 selects the fourth tab, the ended orders.
        MyOrderActivity orders = open(MyOrderActivity.class, intent(MyOrderActivity.class).putExtra("payPosition", 3));
        ViewPager pager = orders.findViewById(R.id.vp_my_order);
        assertEquals(3, pager.getCurrentItem());
        Fragment finished = fragment(orders, OrderFinishedFragment.class);
        final RecyclerView list = finished.getView().findViewById(R.id.rv_order);
        // The adapter holds two items besides the orders. Orders start at position 1, so three
        // ended orders give a count of 2 + 3.
        idleUntil(() -> list.getAdapter().getItemCount() == 2 + 3);

        List<String> states = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            View row = row(list, i).itemView;
            states.add(((TextView) row.findViewById(R.id.tv_order_name)).getText() + ":"
                    + ((TextView) row.findViewById(R.id.tv_order_status)).getText());
        }
        // newest first: 9006 closed (2026-10), 9007 refunded (2026-09), 9005 done (2026-02)
        assertEquals("[小小作家营:交易关闭, 走进科技馆:退款成功, 春季植树活动:交易成功]", states.toString());
        row(list, 1).itemView.performClick();
        Intent detail = shadowOf(orders).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("9006", ((MyOrderList) detail.getParcelableExtra("order")).getOrder_id());

        // The remaining tabs and their order counts. The all tab's 7 equals 1 to pay + 3 to attend
        // + 3 ended.
        Class<?>[] tabs = {OrderAllFragment.class, OrderToPayFragment.class, OrderPayedFragment.class};
        int[] counts = {7, 1, 3};
        for (int tab = 0; tab < tabs.length; tab++) {
            // false switches the tab without a smooth scroll, so the fragment is in place after a
            // single idle().
            pager.setCurrentItem(tab, false);
            idle();
            final RecyclerView rows = ((Fragment) fragment(orders, tabs[tab])).getView().findViewById(R.id.rv_order);
            final int count = counts[tab];
            idleUntil(() -> rows.getAdapter().getItemCount() == 2 + count);
        }
    }

    /** Cancel only an unpaid order, refund only a paid one: the rows offer just these, and they work. */
    @Test
    public void cancelAndRefundAreOfferedOnlyInTheirStates() throws Exception {
        loggedIn(STUDENT_PHONE, STUDENT_PASSWORD);
        MyOrderActivity orders = open(MyOrderActivity.class, intent(MyOrderActivity.class));
        Fragment all = fragment(orders, OrderAllFragment.class);
        final RecyclerView list = all.getView().findViewById(R.id.rv_order);
        // All tab: 2 extra items plus 7 orders. Positions 1 to 7 hold the orders in the commented
        // order, so position 2 is 9002 (paid), 5 is 9005 (done) and 7 is 9001 (unpaid).
        idleUntil(() -> list.getAdapter().getItemCount() == 2 + 7);
        // newest first: 9003 9002 9006 9007 9005 9004 9001
        View paid = row(list, 2).itemView;
        View done = row(list, 5).itemView;
        View unpaid = row(list, 7).itemView;
        assertEquals("消防站探访", ((TextView) paid.findViewById(R.id.tv_order_name)).getText().toString());
        // A paid order shows only the refund button, a done order no buttons at all, and an unpaid
        // order both cancel and pay.
        assertEquals(View.GONE, paid.findViewById(R.id.bt_left).getVisibility());
        assertEquals("申请退款", ((Button) paid.findViewById(R.id.bt_right)).getText().toString());
        assertEquals(View.GONE, done.findViewById(R.id.rl_buttons).getVisibility());
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.bt_left).getVisibility());
        assertEquals("立即支付", ((Button) unpaid.findViewById(R.id.bt_right)).getText().toString());

        // Cancelling 9001 and confirming sets its order_status to 6 in the store.
        click(unpaid.findViewById(R.id.bt_left));
        confirm();
        idleUntil(() -> "6".equals(field(order("9001"), "order_status")));

        // Asking a refund for 9002 sets refund_status 1. The row then reads as refunding and hides
        // its buttons, while order_status stays 2.
        click(row(list, 2).itemView.findViewById(R.id.bt_right));
        confirm();
        idleUntil(() -> "1".equals(field(order("9002"), "refund_status")));
        idleUntil(() -> "退款中".equals(((TextView) row(list, 2).itemView.findViewById(R.id.tv_order_status))
                .getText().toString()));
        assertEquals(View.GONE, row(list, 2).itemView.findViewById(R.id.rl_buttons).getVisibility());
        assertEquals("2", field(order("9002"), "order_status"));
    }

    /** A tap on a row whose position is not laid out yet is ignored. */
    @Test
    public void aTapOnARowBeforeTheListIsLaidOutIsIgnored() throws Exception {
        loggedIn(STUDENT_PHONE, STUDENT_PASSWORD);
        MyOrderActivity orders = open(MyOrderActivity.class, intent(MyOrderActivity.class));
        Fragment all = fragment(orders, OrderAllFragment.class);
        final RecyclerView list = all.getView().findViewById(R.id.rv_order);
        idleUntil(() -> list.getAdapter().getItemCount() == 2 + 7);
        View first = row(list, 1).itemView;
        // notifyDataSetChanged leaves the old holder without a valid position until the next
        // layout, so the tap that follows must open nothing.
        list.getAdapter().notifyDataSetChanged();
        first.performClick();
        assertNull(shadowOf(orders).getNextStartedActivity());
    }

    /** A year card's row, bound again to another order, shows that order's cancel button. */
    @Test
    public void aToPayRowReusedForAnotherOrderShowsItsCancelButton() throws Exception {
        // Adds order 9010, a copy of 9001 for goods 301 with a later create_time, before logging
        // in so the to-pay list loads it first. The to-pay tab then counts 2 + 2.
        synchronized (StandInBackend.store()) {
            JsonObject card = record("shop_orders", "order_id", "9001").deepCopy();
            card.addProperty("order_id", "9010");
            card.addProperty("goods_id", "301");
            card.addProperty("sku_id", "3011");
            card.addProperty("create_time", "2026-12-01 10:00:00");
            StandInBackend.store().data().getAsJsonArray("shop_orders").add(card);
        }
        loggedIn(STUDENT_PHONE, STUDENT_PASSWORD);
        MyOrderActivity orders = open(MyOrderActivity.class, intent(MyOrderActivity.class).putExtra("payPosition", 1));
        final RecyclerView list = ((Fragment) fragment(orders, OrderToPayFragment.class)).getView().findViewById(R.id.rv_order);
        idleUntil(() -> list.getAdapter().getItemCount() == 2 + 2);
        RecyclerView.ViewHolder yearCard = row(list, 1);
        // Row 1 is the newest order, 9010, whose year card offers no cancel button.
        assertEquals(View.GONE, yearCard.itemView.findViewById(R.id.bt_left).getVisibility());
        // Rebinds that same holder to position 2, order 9001. Binding must set the cancel button
        // visible again rather than keep the hidden state it had from 9010.
        list.getAdapter().bindViewHolder(yearCard, 2); // order 9001
        assertEquals("走进科技馆", ((TextView) yearCard.itemView.findViewById(R.id.tv_order_name)).getText().toString());
        assertEquals(View.VISIBLE, yearCard.itemView.findViewById(R.id.bt_left).getVisibility());
    }

    /** Leaving my orders while a pay tap's goods are asked for opens nothing and keeps the app up. */
    @Test
    public void leavingMyOrdersWhileAPayTapIsAnsweredOpensNothing() throws Exception {
        synchronized (StandInBackend.store()) {
            // Sets 9001's create_time to now, so the order is inside its 15-minute window and
            // paying it is allowed.
            record("shop_orders", "order_id", "9001").addProperty("create_time",
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        }
        loggedIn(STUDENT_PHONE, STUDENT_PASSWORD);
        // Built outside open() and kept out of screens, because this test destroys the controller
        // itself.
        ActivityController<MyOrderActivity> controller = Robolectric.buildActivity(MyOrderActivity.class,
                intent(MyOrderActivity.class).putExtra("payPosition", 1)).setup();
        MyOrderActivity orders = controller.get();
        final RecyclerView list = ((Fragment) fragment(orders, OrderToPayFragment.class)).getView().findViewById(R.id.rv_order);
        idleUntil(() -> list.getAdapter().getItemCount() == 2 + 1);
        // Taps pay and destroys the screen right away, while the goods request is still out.
        row(list, 1).itemView.findViewById(R.id.bt_right).performClick();
        controller.destroy();
        // Lets the answer arrive and its callback run. With the screen gone, that callback must
        // start nothing.
        Thread.sleep(500);
        idle();
        assertNull(shadowOf(orders).getNextStartedActivity());
    }

    /** An unpaid order's detail shows it and cancels it. */
    @Test
    public void orderDetailShowsTheOrderAndCancelsIt() throws Exception {
        loggedIn(STUDENT_PHONE, STUDENT_PASSWORD);
        final OrderDetailActivity detail = open(OrderDetailActivity.class,
                intent(OrderDetailActivity.class).putExtra("order_id", "9001"));
        // The order number text appears once the detail has loaded order 9001.
        idleUntil(() -> text(detail, R.id.tv_order_id).equals("订单号：XJZ202001021000009001"));
        assertEquals("走进科技馆", text(detail, R.id.tv_order_product_name));
        assertEquals("科普课程", text(detail, R.id.tv_order_product_type));
        assertEquals("48.00", text(detail, R.id.tv_price));

        // Cancelling from the detail and confirming sets order_status 6 and finishes the screen.
        click(detail.findViewById(R.id.tv_cancel_report));
        confirm();

        idleUntil(detail::isFinishing);
        assertEquals("6", field(order("9001"), "order_status"));
    }

    /** A refund is asked with its reason; an empty reason is refused. */
    @Test
    public void refundIsAskedWithAReason() throws Exception {
        loggedIn(STUDENT_PHONE, STUDENT_PASSWORD);
        // The refund form receives the order id, the payment route and the user id through its
        // extras.
        final CancelOrderEditActivity reason = open(CancelOrderEditActivity.class, intent(CancelOrderEditActivity.class)
                .putExtra("orderId", "9002").putExtra("isAlipay", true).putExtra("userId", STUDENT_ID));

        // With the reason left empty, the send tap only toasts and changes nothing.
        click(reason.findViewById(R.id.tvRightTitle));
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) reason.findViewById(R.id.et_feed_back)).setText("孩子生病了");
        click(reason.findViewById(R.id.tvRightTitle));

        idleUntil(reason::isFinishing);
        // A successful request returns result code 1002 and stores refund_status 1 together with
        // the typed reason.
        assertEquals(1002, shadowOf(reason).getResultCode());
        JsonObject order = order("9002");
        assertEquals("1", field(order, "refund_status"));
        assertEquals("孩子生病了", field(order, "apply_reason"));
    }


    /** My schedule lists the paid activities by date; a row opens the activity. */
    @Test
    public void scheduleListsPaidActivitiesByDate() throws Exception {
        loggedIn(STUDENT_PHONE, STUDENT_PASSWORD);
        MyScheduleActivity schedule = open(MyScheduleActivity.class, intent(MyScheduleActivity.class));
        final RecyclerView list = schedule.findViewById(R.id.rv_schedule);
        // Two paid activities plus the list's two extra items.
        idleUntil(() -> list.getAdapter().getItemCount() == 2 + 2);

        // Row 1 is the first activity by date and shows its name and its date with the weekday.
        View first = row(list, 1).itemView;
        assertEquals("消防站探访", ((TextView) first.findViewById(R.id.tv_schedule_name)).getText().toString());
        assertEquals("2027-05-18 周二", ((TextView) first.findViewById(R.id.tv_schedule_day)).getText().toString());
        assertEquals("小小作家营", ((TextView) row(list, 2).itemView.findViewById(R.id.tv_schedule_name)).getText().toString());

        // Tapping a schedule row opens the product detail for that activity's goods id (305) and
        // type (4).
        first.performClick();
        Intent product = shadowOf(schedule).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("305", product.getStringExtra("goods_id"));
        assertEquals("4", product.getStringExtra("type"));
    }

    /** An advertisement's page loads the address it was given. */
    @Test
    public void advertisementPageLoadsItsAddress() throws Exception {
        // Built from the app's API base, the same way the goods pages are. This test runs without
        // logging in.
        String url = API_BASE() + "page/advert/14.html";
        AdvertiseDetailActivity ad = open(AdvertiseDetailActivity.class,
                intent(AdvertiseDetailActivity.class).putExtra("detailUrl", url));
        assertEquals(url, shadowOf((WebView) ad.findViewById(R.id.wv_product_detail)).getLastLoadedUrl());
        // The back icon finishes the advert page.
        click(ad.findViewById(R.id.iv_back));
        assertTrue(ad.isFinishing());
    }

    /**
     * Reads the app's API.BASE, so the URLs expected in assertions follow the base the app itself
     * uses.
     */
    private static String API_BASE() {
        return io.dcloud.H516ADA4C.api.API.BASE;
    }
}
