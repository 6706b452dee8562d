/*
 * Lets the user write a report about the target named by the "reported_id" and "type" intent
 * extras, and posts it to API.APP_REPORT. onCreate reads the extras, binds the views and makes the
 * title-bar text a submit button. Submit sends the edit text's content through requestReportPalor,
 * or only shows a toast when the text is empty. The reply's errcode decides the outcome: "0"
 * closes the screen, and any other value, including a reply that cannot be parsed, shows a failure
 * toast. onDestroy calls VolleyUtils.cancel with the same API.APP_REPORT key used for the post.
 */
package io.dcloud.H516ADA4C.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;
import io.dcloud.H516ADA4C.view.ContainsEmojiEditText;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PalorReportActivity extends AppCompatActivity {

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tvRightTitle)
    TextView tvRight;
    @BindView(R.id.edt_report)
    ContainsEmojiEditText edt_report;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    private String reported_id;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_palor_report);
        // Either extra is null when the launching intent omits it, and that null goes into the
        // request map unchanged.
        type = getIntent().getStringExtra("type");
        reported_id = getIntent().getStringExtra("reported_id");
        // Binding must happen before the @BindView fields are touched below.
        ButterKnife.bind(this);
        tvTitle.setText(R.string.accusation);
        tvRight.setText(R.string.submit);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String report = edt_report.getText().toString();
                // Only zero-length text is rejected; text made only of spaces passes and is sent.
                if(report.length()==0){
                    Toast.makeText(PalorReportActivity.this,"请输入举报内容",Toast.LENGTH_SHORT).show();
                }else {
                    requestReportPalor(report);
                }
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void requestReportPalor(String report) {
        HashMap<String ,String>map =new HashMap<>();
        map.put("reported_id",reported_id);
        map.put("user_id", MyApplication.user_id);
        map.put("report_content",report);//举报内容
        map.put("type",type);

        // Logs the request map as JSON before sending.
        Log.i("eretret",new Gson().toJson(map));
        VolleyUtils.newPost(API.APP_REPORT, map, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                  // errcode stays null when the reply is not valid JSON, so the "0".equals check
                  // below takes the failure branch instead of throwing.
                  String errcode=null;

                try {
                    errcode=new JSONObject(response).optString("errcode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if("0".equals(errcode)){
                    Toast.makeText(PalorReportActivity.this,"提交成功",Toast.LENGTH_SHORT).show();
                    finish();
                }else {
                    Toast.makeText(PalorReportActivity.this,"提交失败",Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling before super.onDestroy pairs with the newPost call that used the same key.
        VolleyUtils.cancel(API.APP_REPORT);
        super.onDestroy();
    }
}
