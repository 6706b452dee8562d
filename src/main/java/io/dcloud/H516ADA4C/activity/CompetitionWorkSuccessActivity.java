/*
 * Shows the success screen after a competition sign-up or entry upload and routes the user onward.
 * onCreate runs initTransValue, then initView, then setListener, and this order is required:
 * initTransValue registers with EventBus, posts four refresh/close events to other screens and
 * sets jumpDefaultType from the intent; initView reads that mode to pick texts and visibility;
 * setListener needs the views initView found. Mode 1 hides the share row and shows the go-to-area
 * button; mode 2 shows the share row, whose handlers read the workbean loaded only in that mode.
 */
package io.dcloud.H516ADA4C.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.dcloud.H516ADA4C.event.BlackMethod;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.base.BaseActivity;
import io.dcloud.H516ADA4C.bean.CompetionWorkBean;
import io.dcloud.H516ADA4C.event.CloseApplyCompetition;
import io.dcloud.H516ADA4C.event.PublicCompetionWorkSuccess;
import io.dcloud.H516ADA4C.event.RefreshCompetionArea;
import io.dcloud.H516ADA4C.event.RefreshMyCompetition;
import io.dcloud.H516ADA4C.util.ShareUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CompetitionWorkSuccessActivity extends BaseActivity implements View.OnClickListener{

	private IWXAPI api;
	private Button btnCompetion;
	private TextView tvBroDesc;
	private Button btnGoArea;
	private TextView tvShareWeXin;
	private TextView tvShareFriends;
	private TextView tvShareQQ;
	private ImageView ivBack;
	private String competionTitle;
	private String shareOrganName;
	private String shareImgUrl;
	private LinearLayout llShareRoot;
	private CompetionWorkBean workbean;
	private String contentMsg;//广播内容
	private String competitionId;//赛事id
	private String goodsID;//赛事goods_id
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_compettionwork_success);
		initTransValue();
		initView();
		setListener();
	}
	
	/**
	 * Defaults to mode 1 and is overwritten in initTransValue before initView reads it.
	 */
	private int jumpDefaultType = 1;
	private void initTransValue() {
		
		// EventBus rejects registering an object with no @Subscribe method, which is why the empty
		// blackMethod handler exists; the matching unregister is in onDestroy.
		EventBus.getDefault().register(this);//注册
		
		EventBus.getDefault().post(new PublicCompetionWorkSuccess());// 通知动态刷新数据
		EventBus.getDefault().post(new RefreshCompetionArea());// 通知动态刷新赛事数据
		EventBus.getDefault().post(new RefreshMyCompetition());// 通知刷新我的赛事数据
		EventBus.getDefault().post(new CloseApplyCompetition());// 通知关闭报名页面
		
		// 获取前面activity传递过来的值
		Intent intent = getIntent();
		String jumpType = intent.getStringExtra("jumpType");//跳转类型
		goodsID = getIntent().getStringExtra("goods_id");
		
		// "1".equals also copes with a missing extra: a null or any other value falls to mode 2.
		if ("1".equals(jumpType)) {// 提交作品的类型
			jumpDefaultType = 1;
		} else {// 作品选择下一步跳转过来的类型
			jumpDefaultType = 2;
			// workbean is filled only in mode 2, the only mode where the share buttons are
			// visible, so share() is reached only in this mode.
			workbean = (CompetionWorkBean) intent.getSerializableExtra("workbean");
		}

	}
	
	private void setListener() {
		ivBack.setOnClickListener(this);
		btnCompetion.setOnClickListener(this);
		tvShareWeXin.setOnClickListener(this);
		tvShareFriends.setOnClickListener(this);
		tvShareQQ.setOnClickListener(this);
		btnGoArea.setOnClickListener(this);
	}
	
	private void initView() {
		TextView tvTitle = (TextView)findViewById(R.id.tv_actionbar_title);
		TextView tvBroSuccess = (TextView)findViewById(R.id.tv_bro_success);
		findViewById(R.id.tvactionbar_save).setVisibility(View.INVISIBLE);
		ivBack = (ImageView)findViewById(R.id.iv_actionbar_back);
		btnCompetion = (Button)findViewById(R.id.btn_competition);
		tvShareWeXin = (TextView)findViewById(R.id.tv_share_wexin);
		tvShareFriends = (TextView)findViewById(R.id.tv_share_friends);
		tvShareQQ = (TextView)findViewById(R.id.tv_share_qq);
		
		llShareRoot = (LinearLayout)findViewById(R.id.ll_bottom_root);
		tvBroDesc = (TextView)findViewById(R.id.tv_bro_desc);
		btnGoArea = (Button)findViewById(R.id.btn_go_area);
		
		// Each of these texts and visibilities is picked by jumpDefaultType, so it must already be
		// set here.
		tvBroSuccess.setText(jumpDefaultType==1 ? getString(R.string.you_report_success) : getString(R.string.upload_success));
		tvTitle.setText(jumpDefaultType==1 ? getString(R.string.report_success) : getString(R.string.upload_success));
		tvBroDesc.setText(jumpDefaultType==1 ? getString(R.string.city_star_competition) : getResources().getString(R.string.publish_competition_success));
		btnCompetion.setText(jumpDefaultType==1 ? getString(R.string.upload_competition) : getResources().getString(R.string.btn_goto_competion));
		llShareRoot.setVisibility(jumpDefaultType==1 ? View.GONE : View.VISIBLE);
		btnGoArea.setVisibility(jumpDefaultType==1 ? View.VISIBLE : View.GONE);
		// competitionId is only used when the main button opens the broadcast screen in mode 1.
		competitionId = getIntent().getStringExtra("competition_id");
		
		initWeiXin();
	}
	
	
	private void initWeiXin() {
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

	
	
	@Override
	public void onClick(View v) {
		Intent intent;
		// Every navigation case finishes this screen after starting the next one, so Back does not
		// return to the success page.
		switch (v.getId()) {
		case R.id.btn_competition:// 提交赛事作品
			// In mode 1 the main button opens the broadcast screen with the competition and goods
			// ids; in mode 2 it leads to the competition area with the goods id.
			if (jumpDefaultType == 1) {// 跳转到广播界面
				intent = new Intent(this, NewBroadActivity.class);
				intent.putExtra("competition_id",competitionId);
				intent.putExtra("goods_id", goodsID);
				intent.putExtra("broadType", 2);
			} else {// 跳转到赛事区
				intent = new Intent(this, CompetitionAreaActivity.class);
				intent.putExtra("goods_id", goodsID);
			}
			startActivity(intent);
			finish();
			break;
		case R.id.btn_go_area:// 跳转到赛事区
			intent = new Intent(this, CompetitionAreaActivity.class);
			intent.putExtra("goods_id", goodsID);
			startActivity(intent);
			finish();
			break;
		case R.id.tv_share_wexin:
			// The three share targets pass 0, 1 and 2 through to ShareUtils.share as shareType.
			share(0);
			break;
		case R.id.tv_share_friends:
			share(1);
			break;
		case R.id.tv_share_qq:
			share(2);
			break;
		case R.id.iv_actionbar_back:
			finish();
			break;
		}
	}
	
	private void share(int shareType) {
		// Share fields are read from workbean at click time rather than when the screen is
		// created.
		contentMsg = workbean.getMsg();
		shareImgUrl = workbean.getPicUrl();
		// The subtitle is the organisation name prefixed with "来自", e.g. "来自" plus the value from
		// getOrganName().
		shareOrganName = "来自"+workbean.getOrganName();
		competionTitle = workbean.getSharetitle();
		String shareUrl = workbean.getShareUlr();
		// Uses the WeChat API object registered in initWeiXin during initView.
		ShareUtils.share(CompetitionWorkSuccessActivity.this, api, shareType, competionTitle, shareOrganName, shareUrl, shareImgUrl);
	}

	
	@Subscribe
	public void blackMethod(BlackMethod m){};
	@Override
	protected void onDestroy() {
		// Unregistering before destruction stops the bus from keeping a reference to the finished
		// activity.
		EventBus.getDefault().unregister(this);//反注册
		super.onDestroy();
	}
}
