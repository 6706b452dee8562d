/*
 * Fills a ListView with a ranked list of broadcasts, where each row shows the author, a shortened
 * title, a school and a rank badge, and tapping a row opens the broadcast detail screen. Row views
 * are reused through a ViewHolder kept in the view's tag. The type value chosen at construction
 * decides the last column: types 1 and 3 show the school there and hide the hot icon, while any
 * other type shows the hot count in orange.
 */
package io.dcloud.H516ADA4C.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.activity.BroadCastDetailActivity;
import io.dcloud.H516ADA4C.bean.BroadcastBean;

import java.util.ArrayList;
import java.util.List;

public class BroadMonthAdapter extends BaseAdapter {
    /**
     * The empty list is replaced in the constructor, so passing null there makes getCount throw.
     */
    private List<BroadcastBean> broLists = new ArrayList<BroadcastBean>();
    private Context context;
    /**
     * Type 2 is only a default; the constructor always overwrites it.
     */
    private int type = 2;

    public BroadMonthAdapter(Context context, List<BroadcastBean> broLists, int type) {
        this.broLists = broLists;
        this.context = context;
        this.type = type;
    }

    @Override
    public int getCount() {
        return broLists.size();
    }

    @Override
    public Object getItem(int position) {
        return broLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so ids change whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // The findViewById lookups run only for newly inflated rows; recycled rows take their
        // cached holder from the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.pro_item, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_ranking = (ImageView) convertView.findViewById(R.id.iv_ranking);
            viewHolder.tv_author = (TextView) convertView.findViewById(R.id.tv_author);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            viewHolder.tv_read_number = (TextView) convertView.findViewById(R.id.tv_read_number);
            viewHolder.tv_ranking = (TextView) convertView.findViewById(R.id.tv_ranking);
            viewHolder.line_broad_item_root = (LinearLayout) convertView.findViewById(R.id.line_broad_item_root);
            viewHolder.iv_broad_hot = (ImageView) convertView.findViewById(R.id.iv_broad_hot);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final BroadcastBean message = broLists.get(position);

        // A null entry skips all text and badge updates, so a recycled row keeps whatever it
        // showed before.
        if (message != null) {
            // 主播
            viewHolder.tv_author.setText(message.getUser_realname());

            // 标题
            if (message.getTitle().length() > 6) {
                String substring = message.getTitle().substring(0, 6);
                viewHolder.tv_title.setText("《" + substring + "..." + "》");
            } else {
                viewHolder.tv_title.setText("《" + message.getTitle() + "》");
            }

            // 地址
            viewHolder.tv_address.setText(message.getUser_in_school());
            // 设置 排序
            if (position == 0) {
                // 第一名
                viewHolder.iv_ranking.setImageResource(R.drawable.lreporter_icon_number1);
                viewHolder.iv_ranking.setVisibility(View.VISIBLE);
                viewHolder.tv_ranking.setVisibility(View.INVISIBLE);
            } else if (position == 1) {
                // 二名
                viewHolder.iv_ranking.setImageResource(R.drawable.lreporter_icon_number2);
                viewHolder.iv_ranking.setVisibility(View.VISIBLE);
                viewHolder.tv_ranking.setVisibility(View.INVISIBLE);
            } else if (position == 2) {
                // 三名
                viewHolder.iv_ranking.setImageResource(R.drawable.lreporter_icon_number3);
                viewHolder.iv_ranking.setVisibility(View.VISIBLE);
                viewHolder.tv_ranking.setVisibility(View.INVISIBLE);
            } else {
                // From the fourth row on, the rank is shown as a number, position + 1; e.g.
                // position 3 shows "4".
                viewHolder.iv_ranking.setVisibility(View.INVISIBLE);
                viewHolder.tv_ranking.setVisibility(View.VISIBLE);
                viewHolder.tv_ranking.setText("" + (position + 1));
                // The font is loaded from assets on every bind of such a row.
                Typeface typeFace = Typeface.createFromAsset(context.getAssets(),
                        "fonts/ChalkboardSE-Bold.ttf");
                viewHolder.tv_ranking.setTypeface(typeFace);
            }
            // Types 1 and 3 move the school into the read-number slot and hide the separate
            // address line.
            if (type == 1 || type == 3) {

                viewHolder.tv_address.setVisibility(View.GONE);
                String user_in_school = message.getUser_in_school();
                viewHolder.tv_read_number.setText(user_in_school);
                // 隐藏小火苗
                viewHolder.iv_broad_hot.setVisibility(View.GONE);
                // 设置字体颜色

                viewHolder.tv_read_number.setTextColor(context.getResources().getColor(
                        R.color.color_999999));
            } else {
                // The address line and hot icon are made visible explicitly, so rows do not depend
                // on their earlier state.
                viewHolder.tv_address.setVisibility(View.VISIBLE);
                viewHolder.iv_broad_hot.setVisibility(View.VISIBLE);
                // 阅读量
                viewHolder.tv_read_number.setText(message.getHots());
                Typeface typeFace = Typeface.createFromAsset(context.getAssets(),
                        "fonts/ChalkboardSE-Bold.ttf");
                viewHolder.tv_read_number.setTypeface(typeFace);
                viewHolder.tv_read_number.setTextColor(context.getResources().getColor(
                        R.color.color_fe7924));
            }
        }

        // The listener is replaced on every bind so that it captures this position's bean and not
        // the one the recycled view first showed.
        viewHolder.line_broad_item_root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BroadCastDetailActivity.class);
                // The user id comes from the static MyApplication.user_id at the time of the
                // click, not from the broadcast entry.
                intent.putExtra("user_id", MyApplication.user_id);
                intent.putExtra("broadcast_id", message.getBroadcast_id());
                context.startActivity(intent);

            }
        });

        return convertView;
    }

    /**
     * Caches each row's child views so that getView avoids repeated findViewById calls on recycled
     * rows.
     */
    class ViewHolder {
        private ImageView iv_ranking;
        private TextView tv_author;
        private TextView tv_title;
        private TextView tv_address;
        private TextView tv_read_number;
        private TextView tv_ranking;
        private LinearLayout line_broad_item_root;
        private ImageView iv_broad_hot;
    }

}
