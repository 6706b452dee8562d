/*
 * Lists competition works in a RecyclerView, with one item_competion_are row per
 * CompetionPerWorkBean from the list given to the constructor. Each row shows only the work's
 * user_in_school value in its title view.
 */
package io.dcloud.H516ADA4C.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.bean.CompetionAreaWorksBean;

import java.util.List;

public class CompetionAreaAdapter extends RecyclerView.Adapter<CompetionAreaAdapter.CompetionAreaViewHolder> {

    private Context context;
    /**
     * The list is held by reference, so the adapter reflects the caller's list once notified. It
     * must not be null, since getItemCount reads its size.
     */
    private List<CompetionAreaWorksBean.CompetionPerWorkBean> beanList;
    public CompetionAreaAdapter(Context context, List<CompetionAreaWorksBean.CompetionPerWorkBean> list) {
        this.context = context;
        this.beanList = list;

    }

    @Override
    public CompetionAreaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with no parent, so its root layout params are not applied.
        View inflate = View.inflate(context, R.layout.item_competion_are, null);
        CompetionAreaViewHolder holder = new CompetionAreaViewHolder(inflate);
        return holder;

    }

    @Override
    public void onBindViewHolder(CompetionAreaViewHolder holder, int position) {


        CompetionAreaWorksBean.CompetionPerWorkBean perWorkBean = beanList.get(position);
        holder.tvTitle.setText(perWorkBean.getUser_in_school());
    }

    @Override
    public int getItemCount() {
        return beanList.size();
    }

    class CompetionAreaViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;

        public CompetionAreaViewHolder(View itemView) {
            super(itemView);
            // Only the title view is looked up, and binding sets nothing else.
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
