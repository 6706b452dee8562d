/*
 * Hosts one MainTwoMenuItemFragment in fl_active_menu under the category title bar, passing it the
 * card_id extra.
 */
package io.dcloud.H516ADA4C.activity;

import android.os.Bundle;

import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.base.BaseActivity;
import io.dcloud.H516ADA4C.fragment.MainTwoMenuItemFragment;

/**
 * One home category (extra card_id, the category's cat_id), listed by MainTwoMenuItemFragment.
 */
public class ActiveMenuActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_menu);
        initTitleBar(R.string.scr_category);
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            // A missing extra gives 0.
            int cardId = getIntent().getIntExtra("card_id", 0);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_active_menu, MainTwoMenuItemFragment.getInstance(cardId))
                    .commit();
        }
    }
}
