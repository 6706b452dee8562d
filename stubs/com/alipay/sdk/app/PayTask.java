// Stand-in for Alipay's com.alipay.sdk.app.PayTask (the payment SDK, not served by any registry).
// No payment is made: payV2 answers "unpaid" (resultStatus 6001, the user cancelled) unless a test has
// called setPaidForTest(true) from this package. The map carries the resultStatus, memo and result keys
// that the caller's PayResult reads.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean paidForTest = false;

    /** The activity the real SDK would show its cashier over; nothing is shown here. */
    public PayTask(Activity activity) {
    }

    /** Test-only: makes later payV2 calls answer paid (true) or unpaid (false). */
    static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /** Blocks like the real SDK call would, so callers run it off the main thread. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // Both arguments are ignored here except that a paid test answer echoes orderInfo back;
        // the real SDK opens its cashier with the order and can show a loading view.
        Map<String, String> result = new HashMap<>();
        if (paidForTest) {
            result.put("resultStatus", "9000");
            result.put("memo", "");
            result.put("result", orderInfo == null ? "" : orderInfo);
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户取消");
            result.put("result", "");
        }
        return result;
    }
}
