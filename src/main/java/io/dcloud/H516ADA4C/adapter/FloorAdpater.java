/*
 * Binds home-page floors into item_floor_adapter rows. Each holder owns a nested RecyclerView with
 * its own list and ActiveIntroduceAdpater, both created once per holder. Binding a floor refills
 * that list in place and notifies the nested adapter, so a recycled holder shows the new floor's
 * goods.
 */
package io.dcloud.H516ADA4C.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.bean.MainAllInfo;
import io.dcloud.H516ADA4C.bean.ParlorBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The floors of the home page: each floor shows its title, its picture when it has one, and its
 * recommended activities in a nested list (ActiveIntroduceAdpater, which opens them on a tap).
 */
public class FloorAdpater extends RecyclerView.Adapter<FloorAdpater.FloorHolder> {
    private Context mContext;
    private List<MainAllInfo.FloorListBean> floorList;

    public FloorAdpater(Context context, List<MainAllInfo.FloorListBean> floorList) {
        this.mContext = context;
        this.floorList = floorList;
    }

    @Override
    public FloorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_floor_adapter, parent, false);
        return new FloorHolder(view);
    }

    @Override
    public void onBindViewHolder(FloorHolder holder, int position) {
        MainAllInfo.FloorListBean floor = floorList.get(position);
        holder.tvFloorTitle.setText(floor.getTitle());
        // A null or empty title hides the view so it takes no space.
        holder.tvFloorTitle.setVisibility(TextUtils.isEmpty(floor.getTitle()) ? View.GONE : View.VISIBLE);

        // For example, a list holding a map with img_url "a.jpg" gives "a.jpg". An empty string
        // also counts as no picture and hides the image.
        String picUrl = picUrl(floor.getPic());
        if (TextUtils.isEmpty(picUrl)) {
            holder.ivFloorPic.setVisibility(View.GONE);
        } else {
            holder.ivFloorPic.setVisibility(View.VISIBLE);
            Picasso.with(mContext).load(picUrl).placeholder(R.drawable.default_picture).into(holder.ivFloorPic);
        }

        List<ParlorBean.ProleList> goods = floor.getRecommend_list();
        // Cleared before refilling because a recycled holder still holds the previous floor's
        // goods. A null recommend list leaves the nested list empty.
        holder.goods.clear();
        if (goods != null) {
            holder.goods.addAll(goods);
        }
        // The nested adapter shares the holder's list, so it only needs to be told that the list
        // changed.
        holder.goodsAdapter.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return floorList == null ? 0 : floorList.size();
    }

    /**
     * The floor picture's URL. The field is untyped in the reply: a URL string, an object with
     * img_url, or a list of those (the first counts). Anything else means no picture.
     */
    private static String picUrl(Object pic) {
        if (pic instanceof String) {
            return (String) pic;
        }
        if (pic instanceof Map) {
            Object url = ((Map<?, ?>) pic).get("img_url");
            return url instanceof String ? (String) url : null;
        }
        // Only the first element is tried, so a list whose first element has no URL gives null
        // even if later ones have one. The recursion also unwraps nested lists: [["a.jpg"]] gives
        // "a.jpg".
        if (pic instanceof List && !((List<?>) pic).isEmpty()) {
            return picUrl(((List<?>) pic).get(0));
        }
        return null;
    }

    class FloorHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_floor_title)
        TextView tvFloorTitle;
        @BindView(R.id.iv_floor_pic)
        ImageView ivFloorPic;
        @BindView(R.id.rv_floor_goods)
        RecyclerView rvFloorGoods;
        /**
         * This same list instance is handed to goodsAdapter, so it must be changed in place and
         * never replaced.
         */
        final List<ParlorBean.ProleList> goods = new ArrayList<>();
        final ActiveIntroduceAdpater goodsAdapter;

        FloorHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            rvFloorGoods.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            // Nested scrolling is turned off so the inner list does not scroll on its own inside
            // the outer list.
            rvFloorGoods.setNestedScrollingEnabled(false);
            goodsAdapter = new ActiveIntroduceAdpater(mContext, goods);
            rvFloorGoods.setAdapter(goodsAdapter);
        }
    }
}
