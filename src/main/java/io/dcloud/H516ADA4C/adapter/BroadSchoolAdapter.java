/*
 * Lists schools as a ranked RecyclerView, with one pro_school_item row per BroadcastBean showing
 * the school name, publish count and rank. The rank is the row position plus one, so the order of
 * the caller's list is the ranking. The first row gets a smaller top margin than the rest. The
 * count and rank use a typeface loaded from an asset font.
 */
package io.dcloud.H516ADA4C.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.bean.BroadcastBean;

import java.util.ArrayList;
import java.util.List;

public class BroadSchoolAdapter extends RecyclerView.Adapter<BroadSchoolAdapter.ViewHolder> {
    private LayoutInflater layoutInflater;
    private List<BroadcastBean> broLists = new ArrayList<>();
    private Context context;

    public BroadSchoolAdapter(Context context, List<BroadcastBean> broLists) {
        this.broLists = broLists;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = layoutInflater.inflate(R.layout.pro_school_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        BroadcastBean message = broLists.get(position);
        //此处要判断,根据顺序来判断
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.llSchoolRoot.getLayoutParams();
        if (position == 0) {
            //如果是第一位，则要间距长一点
            layoutParams.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.dp_24);
        } else {
            layoutParams.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.dp_30);
        }
        viewHolder.llSchoolRoot.setLayoutParams(layoutParams);
        // The typeface is created from the asset on every bind.
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/LT_11440.ttf");
        // A null item leaves the name and count as they were, but the rank is still set.
        if (message != null) {
            viewHolder.tv_report_number.setText(message.getPublish_num() + "  ");
            viewHolder.tv_school_name.setText(message.getSchool_name());
            viewHolder.tv_report_number.setTypeface(typeFace);
        }
        viewHolder.tv_ranking.setVisibility(View.VISIBLE);
        // Position 0 shows "1" and position 4 shows "5".
        viewHolder.tv_ranking.setText(position + 1 + "");//排行
        viewHolder.tv_ranking.setTypeface(typeFace);
    }


    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when items move.
        return position;
    }

    @Override
    public int getItemCount() {
        return broLists.size();
    }

    /**
     * Looks up the four views once per holder, so binding does not search the layout again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_school_name, tv_report_number, tv_ranking;
        LinearLayout llSchoolRoot;

        public ViewHolder(View convertView) {
            super(convertView);
            tv_school_name = (TextView) convertView.findViewById(R.id.tv_school_name);
            tv_report_number = (TextView) convertView.findViewById(R.id.tv_report_number);
            tv_ranking = (TextView) convertView.findViewById(R.id.tv_ranking);
            llSchoolRoot = (LinearLayout) convertView.findViewById(R.id.llSchoolRoot);
        }
    }
}
