/*
 * Shows the failure screen after a report payment and picks its message and first-button text from
 * the network state and the "alipay" extra. onCreate fills a PayFailViewModel, gives it a
 * BaseViewModel titled report_failed, and makes this activity the listener for both buttons, so
 * onClick dispatches on view id. The retry button returns RESULT_CODE_PAY_AGAIN to the caller when
 * the network was up at creation, and otherwise opens ProductDetailActivity. Back and go-main both
 * go to MainActivity.
 */
package io.dcloud.H516ADA4C.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.base.BaseActivity;
import io.dcloud.H516ADA4C.common.NetUtils;
import io.dcloud.H516ADA4C.databinding.ActivityNewPayFaildBinding;
import io.dcloud.H516ADA4C.viewmodel.BaseViewModel;
import io.dcloud.H516ADA4C.viewmodel.PayFailViewModel;

public class PayFaildActivity extends BaseActivity implements View.OnClickListener {

    private ActivityNewPayFaildBinding binding;
    private PayFailViewModel model;
    /**
     * False when the "alipay" extra is absent.
     */
    private boolean alipay;
    private boolean isNetError = false;
    String type;
    public static final int  RESULT_CODE_PAY_AGAIN = 104;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(PayFaildActivity.this, R.layout.activity_new_pay_faild);
        alipay = getIntent().getBooleanExtra("alipay", false);
        type = getIntent().getStringExtra("type");
        // The connection is checked only once, here, so onClick later acts on the state from
        // creation time.
        isNetError = !NetUtils.isConnected(this);
        model = new PayFailViewModel();

        // For example, when offline the screen shows net_is_error with again_back whatever alipay
        // is; when online with alipay false it shows beause_you_cancel_report with rereport.
        if (isNetError) {
            model.setFailMessage(getString(R.string.net_is_error));
            model.setBtnOneMessage(getString(R.string.again_back));
        } else {
            if (!alipay) {
                model.setFailMessage(getString(R.string.beause_you_cancel_report));
            } else {
                model.setFailMessage(getString(R.string.dear_boy_no_report_success));
            }
            model.setBtnOneMessage(getString(R.string.rereport));
        }

        BaseViewModel baseViewModel = new BaseViewModel(getString(R.string.report_failed), this);
        model.setBaseViewModel(baseViewModel);
        model.setGoMainListener(this);
        model.setPayAgainListener(this);
        binding.setFailModel(model);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // iv_back falls through to the same go-home path as bt_go_main.
            case R.id.iv_back:
            case R.id.bt_go_main:
                goHome();
                break;

            case R.id.bt_pay_again:
                if(!isNetError) {
                    // The caller sees result code 104 and can start the payment again.
                    setResult(RESULT_CODE_PAY_AGAIN);
                    finish();
                } else {
                    // This activity is not finished on this path, so it stays on the back stack
                    // under the product detail screen.
                    startActivity(new Intent(this, ProductDetailActivity.class));
                }
                break;
        }
    }
    private void goHome() {
        Intent intentMain = new Intent(this, MainActivity.class);
        // The jumpMain extra is set the same way as on the other paths that return to
        // MainActivity; this activity then finishes.
        intentMain.putExtra("jumpMain", true);
        startActivity(intentMain);
        finish();
    }
}
