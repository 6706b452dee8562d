/*
 * Shows one zoomable image full screen, taken from the serializable "imageBean" extra of the
 * launching intent. onCreate tints the status bar, reads the bean, inflates the layout and binds
 * its views, then initView enables zoom, starts a Glide load of the bean's URL and wires a tap
 * that shows or hides the top action bar. The back arrow ends the activity through the bound
 * onClick.
 */
package io.dcloud.H516ADA4C.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.base.BaseActivity;
import io.dcloud.H516ADA4C.bean.LetterPPTimgBean;

public class PhotoViewActivity extends BaseActivity {
    /**
     * Tracks whether the top action bar is shown; it starts true and flips on every tap of the
     * photo.
     */
    private boolean clickCount = true;
    private LetterPPTimgBean imageBean;

    @BindView(R.id.iv_actionbar_back)
    ImageView ivActionbarBack;
    @BindView(R.id.tv_actionbar_title)
    TextView tvActionbarTitle;
    @BindView(R.id.tvactionbar_save)
    TextView tvactionbarSave;
    @BindView(R.id.ll_actionbar)
    LinearLayout llActionbar;
    @BindView(R.id.img)
    PhotoView img;
    @BindView(R.id.rl_actionbar_main)
    RelativeLayout rlActionbarMain;
    @BindView(R.id.tv_bottom_title)
    TextView tvBottomTitle;
    @BindView(R.id.tv_bottom_save)
    TextView tvBottomSave;
    @BindView(R.id.tv_photo_index)
    TextView tvPhotoIndex;
    @BindView(R.id.ll_actionbar_bottom)
    LinearLayout llActionbarBottom;

    @BindView(R.id.ll_bottom_main)
    LinearLayout llBottomMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // setStatusBarColor exists only from API 21, so older devices keep their default bar,
            // and any failure is only logged so the screen still opens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.black_overlay));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bundle mBundle = getIntent().getExtras();
        // If the intent has no extras at all, mBundle is null and this line throws; if the key is
        // absent, imageBean stays null and initView skips the load.
        imageBean = (LetterPPTimgBean) mBundle.getSerializable("imageBean");
        setContentView(R.layout.act_photo);
        // Binding must follow setContentView because the views are looked up in the inflated
        // layout, and initView must follow binding because its tap listener and title text use
        // bound fields.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        PhotoView image = (PhotoView) findViewById(R.id.img);
        image.enable();

        if (imageBean != null) {
            // RESULT keeps the resized, decoded image in the disk cache instead of the downloaded
            // source.
            Glide.with(this).load(imageBean.getPpt_url()).diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(image);
        }
        // Tapping the photo toggles the action bar
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCount = !clickCount;
                // INVISIBLE rather than GONE keeps the bar's space in the layout, so the photo
                // does not shift when the bar toggles.
                llActionbar.setVisibility(clickCount ? View.VISIBLE : View.INVISIBLE);
            }
        });
        tvActionbarTitle.setText(getResources().getString(R.string.photo));
        tvactionbarSave.setText("");
    }

    @OnClick({R.id.iv_actionbar_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_actionbar_back:
                finish();
                break;
        }
    }
}
