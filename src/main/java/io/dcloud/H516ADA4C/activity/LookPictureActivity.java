package io.dcloud.H516ADA4C.activity;

import android.app.Dialog;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.base.BaseActivity;
import io.dcloud.H516ADA4C.databinding.ActPictureBinding;
import io.dcloud.H516ADA4C.listener.LoadListener;
import io.dcloud.H516ADA4C.util.LoadingDialogUtil;

/**
 * ================================================
 * 描          述： 图片查看
 * <p>
 * ================================================
 */
public class LookPictureActivity extends BaseActivity implements LoadListener {
    private String imageUrl;
    private Dialog loadDialog;
    ActPictureBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        loadDialog = LoadingDialogUtil.getLoadingDialog(this);
        loadDialog.show();
        imageUrl = getIntent().getStringExtra("pictureUrl");
        binding = DataBindingUtil.setContentView(this, R.layout.act_picture);
        binding.setPictureUrl(imageUrl);
        binding.ivPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        binding.setHideListener(this);
    }

    @Override
    public void hideLoding() {
        loadDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
        super.onDestroy();
    }
}
