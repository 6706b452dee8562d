/*
 * Thanks the user after a new broadcast has been published and lets them share it. onCreate binds
 * the views, titles the action bar, hides its save text and creates a WeChat API handle. All three
 * share buttons go through share, which reads the broadcast's title, link and picture from the
 * launching intent and hands them, with the handle, to ShareUtils. The back arrow only finishes
 * the screen.
 */
package io.dcloud.H516ADA4C.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.base.BaseActivity;
import io.dcloud.H516ADA4C.util.ShareUtils;

/**
 * Shown after NewBroadActivity has published a broadcast; offers to share it. Extras from
 * NewBroadActivity: "title", "shareurl" and "share_pic" of the new broadcast.
 */
public class NewBroadCastSuccessActivity extends BaseActivity {

    @BindView(R.id.iv_actionbar_back)
    ImageView ivActionbarBack;
    @BindView(R.id.tv_actionbar_title)
    TextView tvActionbarTitle;
    @BindView(R.id.tvactionbar_save)
    TextView tvactionbarSave;
    @BindView(R.id.rl_actionbar_main)
    RelativeLayout rlActionbarMain;
    @BindView(R.id.ll_actionbar)
    LinearLayout llActionbar;
    @BindView(R.id.iv_broadcast_success)
    ImageView ivBroadcastSuccess;
    @BindView(R.id.tv_share_wexin)
    TextView tvShareWexin;
    @BindView(R.id.tv_share_friends)
    TextView tvShareFriends;
    @BindView(R.id.tv_share_qq)
    TextView tvShareQq;
    @BindView(R.id.ll_broadcast_success_bottom)
    LinearLayout llBroadcastSuccessBottom;
    @BindView(R.id.rl_share_flag)
    RelativeLayout rlShareFlag;

    /**
     * Created and registered once in onCreate, then passed to every ShareUtils call, so share
     * relies on onCreate having run first.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_broadcast_success);
        ButterKnife.bind(this);
        tvActionbarTitle.setText(R.string.scr_broadcast_success);
        // INVISIBLE rather than GONE, so the hidden save text still takes its space in the action
        // bar.
        tvactionbarSave.setVisibility(View.INVISIBLE);
        // The same id string is used both to create the handle and to register the app with it.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    @OnClick({R.id.iv_actionbar_back, R.id.tv_share_wexin, R.id.tv_share_friends, R.id.tv_share_qq})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_actionbar_back:
                finish();
                break;
            // Share types as in CompetitionWorkSuccessActivity: 0 WeChat chat, 1 moments, 2 QQ.
            case R.id.tv_share_wexin:
                share(0);
                break;
            case R.id.tv_share_friends:
                share(1);
                break;
            case R.id.tv_share_qq:
                share(2);
                break;
        }
    }

    /**
     * Reads the extras again on each tap instead of keeping them; a missing extra arrives as null
     * and is passed on unchanged. The description is always "来自" followed by
     * MyApplication.organ_name as it stands at the moment of sharing.
     */
    private void share(int shareType) {
        String title = getIntent().getStringExtra("title");
        String shareUrl = getIntent().getStringExtra("shareurl");
        String sharePic = getIntent().getStringExtra("share_pic");
        ShareUtils.share(this, api, shareType, title, "来自" + MyApplication.organ_name, shareUrl, sharePic);
    }
}
