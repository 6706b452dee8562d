/*
 * Shows the confirmation screen after a young-reporter application, titled "小记者申请". It can close
 * in two ways. Going back, by the on-screen back icon or the hardware back key, posts
 * CloseApplyBecomeJourEvent so subscribed screens finish too, then finishes. The "go to
 * activities" button finishes with result code 11 and posts no event.
 */
package io.dcloud.H516ADA4C.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.base.BaseActivity;
import io.dcloud.H516ADA4C.event.CloseApplyBecomeJourEvent;

import org.greenrobot.eventbus.EventBus;

public class ApplyBecomeJournalistFinishedActivity extends BaseActivity {

    /**
     * Result code 11 tells the caller the user chose "go to activities"; the application form
     * checks for this same value.
     */
    private static final int RESULT_OK_BETTER = 11;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_become_journalist_finished);
        ButterKnife.bind(this);
        tvTitle.setText("小记者申请");
    }

    @OnClick({R.id.iv_back, R.id.bt_goto_activities})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                EventBus.getDefault().post(new CloseApplyBecomeJourEvent());
                finish();
                break;
            case R.id.bt_goto_activities:
                gotoActivities();
                break;
        }
    }

    private void gotoActivities() {
        Intent intent = new Intent();
        setResult(RESULT_OK_BETTER);
        finish();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // The back key is handled by hand so that it posts the close event before finishing; every
        // other key falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventBus.getDefault().post(new CloseApplyBecomeJourEvent());
            finish();
            ret = false;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

}
