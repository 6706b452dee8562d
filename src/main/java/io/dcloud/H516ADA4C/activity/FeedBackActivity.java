/*
 * Shows a feedback form through data binding and posts its text with the signed-in user's id. A
 * title-bar model routes both the back icon and the right-hand text to this activity's onClick.
 * Saving rejects empty text, posts the content, and on errcode "0" toasts and closes. Otherwise it
 * shows the server's errmsg, or a network-error toast when the request fails.
 */
package io.dcloud.H516ADA4C.activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.hys.utils.ToastUtils;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.base.BaseActivity;
import io.dcloud.H516ADA4C.databinding.ActivityFeedBackBinding;
import io.dcloud.H516ADA4C.util.MsgUtils;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;
import io.dcloud.H516ADA4C.viewmodel.BaseViewModel;
import io.dcloud.H516ADA4C.viewmodel.FeedBackViewModel;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 软件反馈
 * user_id	String	X	用户ID
 * content	String	X	内容
 * 返回
 * errcode	0代表成功
 * errmsg	成功或错误提示
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    ActivityFeedBackBinding feedBackBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        feedBackBinding = DataBindingUtil.setContentView(this, R.layout.activity_feed_back);
        FeedBackViewModel feedBackViewMode = new FeedBackViewModel();
        // This activity is passed as both listener arguments, so onClick below tells the title-bar
        // clicks apart by view id.
        BaseViewModel baseViewModel = new BaseViewModel("意见反馈", this, "保存", this);
        feedBackViewMode.setBaseViewModel(baseViewModel);
        feedBackBinding.setFeedBackModel(feedBackViewMode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tvRightTitle:
                // The text is trimmed, so a box holding only spaces counts as empty and is never
                // posted.
                String content = feedBackBinding.etFeedBack.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.getInstance().show(this, "内容不能为空");
                } else {
                    MyApplication myApplication = (MyApplication) getApplication();
                    // The id comes from the static MyApplication.user_id, which is set during
                    // sign-in.
                    String user_id = MyApplication.user_id;
                    requestFeedback(user_id, content);
                }
        }
    }

    private void requestFeedback(String user_id, String content) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("content", content);
        VolleyUtils.newPost(API.APP_FEEDBACK, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                JSONObject jsonObject = null;
                String errcode = null;
                try {
                    jsonObject = new JSONObject(response);
                    errcode = jsonObject.optString("errcode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A body that is not JSON leaves errcode and jsonObject null, so neither branch
                // runs and nothing is shown.
                if ("0".equals(errcode)) {
                    Toast.makeText(FeedBackActivity.this, "反馈成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else if (jsonObject != null) {
                    String errmsg = jsonObject.optString("errmsg");
                    MsgUtils.showMsg(FeedBackActivity.this, errmsg);
                }
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                // A request failure shows a generic network message and keeps the form open, so
                // the user can save again.
                ToastUtils.getInstance().show(FeedBackActivity.this,getString(R.string.net_error));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The feedback endpoint is handed to VolleyUtils.cancel before super.onDestroy.
        VolleyUtils.cancel(API.APP_FEEDBACK);
        super.onDestroy();
    }
}
