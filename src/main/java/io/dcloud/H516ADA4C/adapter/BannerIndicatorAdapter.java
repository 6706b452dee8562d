/*
 * Supplies a RecyclerView with one indicator dot per title. The item count follows the title list,
 * and a null list gives zero dots. Only the first position is marked selected when it is bound.
 */
package io.dcloud.H516ADA4C.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import io.dcloud.H516ADA4C.R;

import java.util.ArrayList;

public class BannerIndicatorAdapter extends RecyclerView.Adapter<BannerIndicatorHolder> {


    private ArrayList<String> titles;
    private Context context;

    public BannerIndicatorAdapter(Context context, ArrayList<String> titles) {
        this.titles = titles;
        this.context = context;
    }

    @Override
    public BannerIndicatorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout parameters on the XML root are not applied.
        View inflate = View.inflate(context, R.layout.banner_indicator, null);
        BannerIndicatorHolder holder = new BannerIndicatorHolder(inflate);

        return holder;
    }

    @Override
    public int getItemCount() {
        return titles == null ? 0 : titles.size();
    }

    @Override
    public void onBindViewHolder(BannerIndicatorHolder holder, int position) {
        // Only position 0 sets the selected state; no other position changes it.
        if (position == 0) {
            holder.itemView.findViewById(R.id.v_indicator).setSelected(true);
        }
    }
}
