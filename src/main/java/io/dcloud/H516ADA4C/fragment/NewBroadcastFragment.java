/*
 * Shows one BroadcastBean as a card with its title, author name, school and grade, and avatar, and
 * opens BroadCastDetailActivity for that broadcast on a tap. The bean comes from the fragment
 * arguments under "broad". Views are looked up and filled in onActivityCreated, once the inflated
 * layout exists.
 */
package io.dcloud.H516ADA4C.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.squareup.picasso.Picasso;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.activity.BroadCastDetailActivity;
import io.dcloud.H516ADA4C.bean.BroadcastBean;

public class NewBroadcastFragment extends Fragment {
    /**
     * Key under which newInstance stores param1; initData reads the bean from the separate "broad"
     * key.
     */
    private static final String ARG_PARAM1 = "param1";


    private BroadcastBean broad;
    private TextView tv_bro_des, tv_author_name, tv_bro_address;
    private HeadImageView iv_bro_avatar;
    private LinearLayout line_new_broad_root;


    /**
     * The arguments bundle is set on a fresh instance, before it is attached to any activity.
     */
    public static NewBroadcastFragment newInstance(String param1) {
        NewBroadcastFragment fragment = new NewBroadcastFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_new_bro, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView uses getView(), which is non-null only after onCreateView has returned, and
        // initData needs the views that initView assigns, so the order is fixed.
        initView();
        initData();
    }

    private void initView() {
        tv_bro_des = (TextView) getView().findViewById(R.id.tv_bro_des);
        tv_author_name = (TextView) getView().findViewById(R.id.tv_author_name);
        tv_bro_address = (TextView) getView().findViewById(R.id.tv_bro_address);
        iv_bro_avatar = (HeadImageView) getView().findViewById(R.id.iv_bro_avatar);
        line_new_broad_root = (LinearLayout) getView().findViewById(R.id.line_new_broad_root);
    }

    private void initData() {
        // Without arguments or without a "broad" entry, the views keep their layout content and no
        // click listener is attached.
        if (getArguments() != null) {
            broad = (BroadcastBean) getArguments().getSerializable("broad");
            if (broad != null) {

                tv_bro_des.setText(broad.getTitle());
                tv_author_name.setText(broad.getUser_realname());
                // School and grade are joined with one space, so "No.1 School" and "Grade 3" give
                // "No.1 School Grade 3".
                tv_bro_address.setText(broad.getUser_in_school() + " " + broad.getUser_in_grade());
                // Picasso is called only for a non-empty URL, otherwise the view keeps its layout
                // image; default_picture is shown while the image loads.
                if (!TextUtils.isEmpty(broad.getUser_headimg_url()))
                    Picasso.with(getActivity())
                            .load(broad.getUser_headimg_url())
                            .placeholder(R.drawable.default_picture)
                            .into(iv_bro_avatar);

                line_new_broad_root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BroadCastDetailActivity.class);
                        // user_id is read from MyApplication at click time, so it reflects the
                        // value at the moment of the tap, not at fragment creation.
                        intent.putExtra("user_id", MyApplication.user_id);
                        intent.putExtra("broadcast_id", broad.getBroadcast_id());
                        startActivity(intent);
                    }
                });
            }

        }


    }


}
