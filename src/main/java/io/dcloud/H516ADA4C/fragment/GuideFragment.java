/*
 * Renders one page of the guide screens from the "position" int in its arguments. Once the
 * activity is created, initView looks up the image and two labels from the inflated layout.
 * initData then picks that page's image, first-label colour and both label texts. Positions 0 to 3
 * each have their own set; any other value, or no arguments at all, leaves the layout as inflated.
 */
package io.dcloud.H516ADA4C.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.dcloud.H516ADA4C.R;

public class GuideFragment extends Fragment {

    /**
     * Read from the "position" argument; only 0 through 3 change the views.
     */
    private int position;
    private ImageView iv_guide;
    private TextView tv_guide_lable1;
    private TextView tv_guide_lable2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_guide1, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Done here rather than in onCreateView because getView() returns the inflated view only
        // after onCreateView has returned it; initView must run before initData, which uses the
        // found views.
        initView();
        initData();
    }

    private void initView() {
        iv_guide = (ImageView) getView().findViewById(R.id.iv_guide);
        tv_guide_lable1 = (TextView) getView().findViewById(R.id.tv_guide_lable1);
        tv_guide_lable2 = (TextView) getView().findViewById(R.id.tv_guide_lable2);
    }

    private void initData() {
        // Without arguments nothing is set and the page shows the layout's defaults.
        if (getArguments() != null) {
            position = getArguments().getInt("position");
            // Each branch sets the scene drawable, the accent colour of the first label, and both
            // label strings for that page; position 2, for example, uses guidepage_scene3,
            // color_fe823a and the guide3 strings.
            if (position == 0) {
                iv_guide.setImageResource(R.drawable.guidepage_scene1);
                tv_guide_lable1.setTextColor(getResources().getColor(R.color.color_43c5ff));
                tv_guide_lable1.setText(R.string.guide1_lable1);
                tv_guide_lable2.setText(R.string.guide1_lable2);
            } else if (position == 1) {
                iv_guide.setImageResource(R.drawable.guidepage_scene2);
                tv_guide_lable1.setTextColor(getResources().getColor(R.color.color_1fd47a));
                tv_guide_lable1.setText(R.string.guide2_lable1);
                tv_guide_lable2.setText(R.string.guide2_lable2);
            } else if (position == 2) {
                iv_guide.setImageResource(R.drawable.guidepage_scene3);
                tv_guide_lable1.setTextColor(getResources().getColor(R.color.color_fe823a));
                tv_guide_lable1.setText(R.string.guide3_lable1);
                tv_guide_lable2.setText(R.string.guide3_lable2);
            } else if (position == 3) {
                iv_guide.setImageResource(R.drawable.guidepage_scene4);
                tv_guide_lable1.setTextColor(getResources().getColor(R.color.color_ff55a1));
                tv_guide_lable1.setText(R.string.guide4_lable1);
                tv_guide_lable2.setText(R.string.guide4_lable2);
            }
        }
    }
}
