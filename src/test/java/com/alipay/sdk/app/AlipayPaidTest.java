/*
 * Takes a logged-in student from a product page through order confirmation to the cashier, pays
 * with Alipay, and checks the success page that starts and its extras. Before each click,
 * idleUntil waits until the screen shows data loaded from the network, because the next action
 * works on that data.
 */
package com.alipay.sdk.app;

import static io.dcloud.H516ADA4C.StandIns.STUDENT_PASSWORD;
import static io.dcloud.H516ADA4C.StandIns.STUDENT_PHONE;
import static io.dcloud.H516ADA4C.StandIns.idleUntil;
import static io.dcloud.H516ADA4C.StandIns.loggedIn;
import static io.dcloud.H516ADA4C.StandIns.open;
import static io.dcloud.H516ADA4C.StandIns.started;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.StandIns;
import io.dcloud.H516ADA4C.activity.CashierActivity;
import io.dcloud.H516ADA4C.activity.ConfirmOrderActivity;
import io.dcloud.H516ADA4C.activity.PaySuccessActivity;
import io.dcloud.H516ADA4C.activity.ProductDetailActivity;

/**
 * The cashier's success path: only Alipay's "9000" counts as paid. The Alipay stand-in answers paid here
 * because this test says so (PayTask.setPaidForTest, package-private); the cashier goes on to the
 * success page with the goods and sku.
 */
@RunWith(RobolectricTestRunner.class)
public class AlipayPaidTest {

    @Rule
    public final TestRule backend = StandIns.backend();

    @After
    public void tearDown() {
        // Runs after every test, pass or fail, so the paid answer set below does not carry over to
        // later tests.
        PayTask.setPaidForTest(false);
    }

    @Test
    public void alipayResult9000GoesToThePaySuccessPage() throws Exception {
        loggedIn(STUDENT_PHONE, STUDENT_PASSWORD);
        final ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                        .putExtra("goods_id", "303").putExtra("type", "3")).setup().get();
        // The product page has to be loaded before its bridge method is called.
        idleUntil(() -> shadowOf((WebView) detail.findViewById(R.id.wv_product_detail)).getLastLoadedUrl() != null);
        // Calls the page's bridge method directly, as the web page would, choosing sku 1; this
        // starts ConfirmOrderActivity.
        detail.new ProductDetailInterface(detail).nativeGetSku(1);
        final ConfirmOrderActivity confirm = open(started(detail), ConfirmOrderActivity.class);
        // Text in tv_name shows that the order details have arrived, so submit has an order to
        // send.
        idleUntil(() -> ((TextView) confirm.findViewById(R.id.tv_name)).length() > 0);
        confirm.findViewById(R.id.tb_submit).performClick();
        final CashierActivity cashier = open(started(confirm), CashierActivity.class);
        // Text in tv_minute1 shows that the cashier has loaded its order data.
        idleUntil(() -> ((TextView) cashier.findViewById(R.id.tv_minute1)).length() > 0);

        // Set just before the click, so only this payment gets the paid answer.
        PayTask.setPaidForTest(true);
        ((CheckBox) cashier.findViewById(R.id.cb_alipay)).setChecked(true);
        cashier.findViewById(R.id.tb_submit).performClick();

        // started returns the intent of the activity that the cashier launched after handling the
        // payment result.
        Intent success = started(cashier);
        assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("303", success.getStringExtra("goods_id"));
        assertEquals("3032", success.getStringExtra("sku_id"));
        assertEquals("3", success.getStringExtra("type"));
    }
}
