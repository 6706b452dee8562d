/*
 * Shows each competition-work entry as a RecyclerView row with its rank, title, bean count and
 * bean gap, and opens CompetionWorkDetailActivity for the entry's opus_id when the row is tapped.
 * onCreateViewHolder inflates my_competion_item, and ViewHolder looks up the row views once.
 * onBindViewHolder then fills those views for each position from the list passed to the
 * constructor. The adapter keeps a reference to the caller's list, so later changes to that list
 * show once the adapter is notified.
 */
package io.dcloud.H516ADA4C.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.activity.CompetionWorkDetailActivity;
import io.dcloud.H516ADA4C.bean.MyCompetionWorkBean;
import io.dcloud.H516ADA4C.view.richeditor.recheditor.RichUtils;

import java.util.List;

public class MyCompetionWorkAdapter extends RecyclerView.Adapter<MyCompetionWorkAdapter.ViewHolder> {

    private List<MyCompetionWorkBean.CompetionWorkBean> myCompetionLists;
    private Context context;
    /**
     * Holds the entry being bound. Each onBindViewHolder call overwrites it, so its value only
     * means something inside that call.
     */
    private MyCompetionWorkBean.CompetionWorkBean competionWorkBean;


    public MyCompetionWorkAdapter(Context context, List<MyCompetionWorkBean.CompetionWorkBean> broLists) {
        this.myCompetionLists = broLists;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.my_competion_item, parent, false);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.itemView.setTag(position);
        competionWorkBean = myCompetionLists.get(position);
        if (!TextUtils.isEmpty(competionWorkBean.getRank())) {
            holder.tvRanking.setText(competionWorkBean.getRank());
            // The rank must be a plain integer string such as "3", because Integer.parseInt throws
            // NumberFormatException on anything else. Rank 1 has no entry above it, so its gap
            // label is hidden. INVISIBLE, unlike GONE, keeps the label's space in the row layout.
            if (Integer.parseInt(competionWorkBean.getRank()) == 1) {
                holder.tvBeanDeffer.setVisibility(View.INVISIBLE);
            } else {
                holder.tvBeanDeffer.setVisibility(View.VISIBLE);
            }
        }
        holder.tvTitle.setText("《" + competionWorkBean.getOpus_title());

        holder.tvBean.setText(competionWorkBean.getBeans());

        //设置字体
        String hindi = "fonts/LT_11440.ttf";
        RichUtils.setTypeFace(context, holder.tvBean, hindi);

        // Example: a beans_dist of "12" produces " 距离上一名差12颗豆豆", the gap in beans to the place
        // above.
        holder.tvBeanDeffer.setText(" 距离上一名差" + competionWorkBean.getBeans_dist() + "颗豆豆");
        holder.llMycompetionRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CompetionWorkDetailActivity.class);
                // The opus id is read when the row is tapped, from the list entry at the position
                // captured during this bind.
                intent.putExtra("opus_id", myCompetionLists.get(position).getOpus_id());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return myCompetionLists.size();
    }

    /**
     * Looks up the five row views once per inflated row, so each bind avoids repeating
     * findViewById. The casts require these layout ids to refer to TextView and LinearLayout
     * widgets.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvRanking;
        TextView tvTitle;
        TextView tvBean;
        TextView tvBeanDeffer;
        LinearLayout llMycompetionRoot;

        public ViewHolder(View itemView) {
            super(itemView);
            tvRanking= (TextView) itemView.findViewById(R.id.tv_ranking);
            tvTitle= (TextView) itemView.findViewById(R.id.tv_title);
            tvBean= (TextView) itemView.findViewById(R.id.tv_bean);
            tvBeanDeffer= (TextView) itemView.findViewById(R.id.tv_bean_deffer);
            llMycompetionRoot= (LinearLayout) itemView.findViewById(R.id.ll_mycompetion_root);
        }
    }
}
