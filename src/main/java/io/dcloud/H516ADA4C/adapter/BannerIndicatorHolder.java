/*
 * Holds the single indicator view of one banner dot, which ButterKnife binds when the holder is
 * constructed.
 */
package io.dcloud.H516ADA4C.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.dcloud.H516ADA4C.R;

public class BannerIndicatorHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.v_indicator)
    View vIndicator;

    public BannerIndicatorHolder(View itemView) {
        super(itemView);
        // Binding runs inside the constructor, so vIndicator is set before the adapter ever uses
        // the holder.
        ButterKnife.bind(this, itemView);
    }
}
