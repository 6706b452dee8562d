/*
 * Collects a title, a text and an optional picture, then sends them to one of two endpoints chosen
 * by broadType; a work also gets contest fields. Picking a picture goes through the system content
 * picker, and onActivityResult copies it into a cache file that publish() later uploads with the
 * fields. Without a picture, a plain post is made. While the request is out, the publish button is
 * disabled and a loading dialog shows; a success opens one of two success screens and closes this
 * one.
 */
package io.dcloud.H516ADA4C.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.base.BaseActivity;
import io.dcloud.H516ADA4C.bean.CompetionWorkBean;
import io.dcloud.H516ADA4C.event.RefreshBroadcast;
import io.dcloud.H516ADA4C.util.LoadingDialogUtil;
import io.dcloud.H516ADA4C.util.MsgUtils;
import io.dcloud.H516ADA4C.util.MyToast;
import io.dcloud.H516ADA4C.util.StreamUtils;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Writes a broadcast (extra broadType 1, the default) or uploads a competition work (broadType 2,
 * with the extras competition_id and goods_id): a title, a text and at most one picture.
 * A published broadcast refreshes the broadcast lists and opens NewBroadCastSuccessActivity; an
 * uploaded work opens CompetitionWorkSuccessActivity (jumpType "2") with the reply as its workbean.
 */
public class NewBroadActivity extends BaseActivity {

    /**
     * Request code for the picture picker, checked in onActivityResult.
     */
    private static final int REQUEST_PICTURE = 1;

    private EditText etTitle;
    private EditText etContent;
    private ImageView ivPicture;
    private TextView tvPicture;
    private Button btPublish;
    private Dialog loadDialog;

    private int broadType;
    private String competitionId;
    private String goodsId;
    /**
     * The chosen picture, copied into the cache folder; null when none is chosen.
     */
    private File pictureFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_broad);
        // 1 when the extra is missing; only the value 2 changes the title, endpoint and success
        // screen, and every other value acts as a broadcast.
        broadType = getIntent().getIntExtra("broadType", 1);
        // Both are null for a broadcast and are only sent when broadType is 2.
        competitionId = getIntent().getStringExtra("competition_id");
        goodsId = getIntent().getStringExtra("goods_id");

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        etTitle = (EditText) findViewById(R.id.et_broad_title);
        etContent = (EditText) findViewById(R.id.et_broad_content);
        ivPicture = (ImageView) findViewById(R.id.iv_broad_picture);
        tvPicture = (TextView) findViewById(R.id.tv_broad_picture);
        btPublish = (Button) findViewById(R.id.bt_broad_publish);
        // The title resource follows the type; for example, 2 gives the upload-work title.
        tvTitle.setText(broadType == 2 ? R.string.upload_work : R.string.scr_write_broadcast);
        loadDialog = LoadingDialogUtil.getLoadingDialog(this);

        initBackArrow();
        ivPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICTURE);
            }
        });
        btPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a reply with no URI is ignored and keeps any picture already chosen.
        if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            // Always the same file name, so a new pick overwrites the previous copy and only one
            // picture is kept.
            File file = new File(getCacheDir(), "broadcast_picture.jpg");
            try {
                // The content URI is copied into the app's cache so the upload reads a plain file.
                StreamUtils.copyToFile(getContentResolver().openInputStream(uri), file);
                pictureFile = file;
                // Clearing first makes the ImageView reload, since setting the same file URI twice
                // in a row would be ignored and the old image would stay.
                ivPicture.setImageURI(null);
                ivPicture.setImageURI(Uri.fromFile(file));
                tvPicture.setVisibility(View.GONE);
            } catch (Exception e) {
                // If the copy fails, pictureFile keeps its earlier value and a toast reports the
                // file.
                e.printStackTrace();
                Toast.makeText(this, R.string.file_is_incorrect, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void publish() {
        String title = etTitle.getText().toString().trim();
        String content = etContent.getText().toString().trim();
        // The title is checked before the content, so with both empty only the title toast shows.
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(this, R.string.scr_input_title, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, R.string.scr_input_content, Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", MyApplication.user_id);
        params.put("organ_id", MyApplication.organ_id);
        params.put("title", title);
        params.put("content", content);
        String url;
        // A work also carries the contest and goods ids; the id read from the competition_id extra
        // is sent under contest_id.
        if (broadType == 2) {
            url = API.COMPETITION_UPLOAD_WORK;
            params.put("contest_id", competitionId);
            params.put("goods_id", goodsId);
        } else {
            url = API.BROADCAST_PUBLISH;
        }
        // Disabled, with the dialog over the screen, until a reply or error arrives, so one tap
        // sends once.
        btPublish.setEnabled(false);
        loadDialog.show();
        VolleyStrListener listener = new VolleyStrListener() {
            @Override
            public void success(String response) {
                // The dialog and button are reset before parsing, so they recover even if the
                // reply cannot be read.
                loadDialog.dismiss();
                btPublish.setEnabled(true);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        if (broadType == 2) {
                            showWorkSuccess(response);
                        } else {
                            showBroadcastSuccess(jsonObject);
                        }
                    } else if ("1200".equals(errcode)) {//内容包括敏感字段
                        MyToast.makeText(NewBroadActivity.this, getResources().getString(R.string.content_contain_sensitive));
                    } else {
                        // Any other code shows the server's errmsg and leaves the form filled for
                        // another try.
                        MsgUtils.showMsg(NewBroadActivity.this, jsonObject.optString("errmsg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
                loadDialog.dismiss();
                btPublish.setEnabled(true);
                showNetErrorToast();
            }
        };
        // With a picture, the fields and file go through uploadImageToServer; without one, a plain
        // post is made to the same URL.
        if (pictureFile != null) {
            VolleyUtils.uploadImageToServer(url, params, pictureFile, listener);
        } else {
            VolleyUtils.newPost(url, params, null, listener);
        }
    }

    private void showBroadcastSuccess(JSONObject reply) {
        // Posted before leaving so screens subscribed to RefreshBroadcast can reload.
        EventBus.getDefault().post(new RefreshBroadcast());
        Intent intent = new Intent(this, NewBroadCastSuccessActivity.class);
        // The title, share URL and share picture come from the reply; missing keys give empty
        // strings through optString.
        intent.putExtra("title", reply.optString("title"));
        intent.putExtra("shareurl", reply.optString("shareurl"));
        intent.putExtra("share_pic", reply.optString("share_pic"));
        startActivity(intent);
        finish();
    }

    private void showWorkSuccess(String response) {
        // The whole reply is parsed as CompetionWorkBean and handed on as the workbean extra.
        CompetionWorkBean workbean = new Gson().fromJson(response, CompetionWorkBean.class);
        Intent intent = new Intent(this, CompetitionWorkSuccessActivity.class);
        intent.putExtra("jumpType", "2");
        intent.putExtra("competition_id", competitionId);
        intent.putExtra("goods_id", goodsId);
        intent.putExtra("workbean", workbean);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Either endpoint may have a request out, so both are cancelled.
        VolleyUtils.cancel(API.BROADCAST_PUBLISH);
        VolleyUtils.cancel(API.COMPETITION_UPLOAD_WORK);
        // A dialog still showing is dismissed so it does not outlive its window.
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
        super.onDestroy();
    }
}
