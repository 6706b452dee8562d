/*
 * Forwards the result of a WeChat Pay request as a WechatSuccess event on the default EventBus,
 * with errCode passed unchanged, and closes after every answer.
 */
package io.dcloud.H516ADA4C.wxapi;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.dcloud.H516ADA4C.event.WechatSuccess;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat Pay's callback: passes the payment's error code (0 = paid) to CashierActivity as a
 * WechatSuccess event and closes.
 */
public class WXPayEntryActivity extends WXCallbackActivity {

    @Override
    protected IWXAPI createApi() {
        return WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
    }

    @Override
    public void onResp(BaseResp resp) {
        // Answers of other command types post nothing but still finish.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(new WechatSuccess(resp.errCode));
        }
        finish();
    }
}
