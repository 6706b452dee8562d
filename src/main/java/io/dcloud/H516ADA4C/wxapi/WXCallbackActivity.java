/*
 * Base for WeChat callback screens. onCreate builds the API through createApi and passes the
 * launching intent to it, and onNewIntent does the same for later intents. The subclass's onResp
 * receives each answer.
 */
package io.dcloud.H516ADA4C.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import io.dcloud.H516ADA4C.base.BaseActivity;

/**
 * A screen WeChat calls back: hands each intent it gets to the WeChat API, which answers through
 * onResp. Subclasses make the API object and handle the answer.
 */
public abstract class WXCallbackActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI api;

    protected abstract IWXAPI createApi();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createApi runs after super.onCreate, and onNewIntent relies on api having been set here.
        api = createApi();
        // An intent that does not come from WeChat has nothing to answer.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() pointing at the newest intent for any later reader.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }
}
