/*
 * Shows a static growth screen: it inflates frg_grown, binds the back arrow and title with
 * ButterKnife, hides the back arrow and sets the title text, without loading any data.
 */
package io.dcloud.H516ADA4C.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.dcloud.H516ADA4C.R;

public class GrownFragment extends BaseFragment {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_grown, container,false);
        // Must run before ivBack and tvTitle are used, because it is what fills these fields from
        // the view.
        ButterKnife.bind(this, view);
        ivBack.setVisibility(View.GONE);
        tvTitle.setText(R.string.xuetu_grown);
        return view;
    }

}
