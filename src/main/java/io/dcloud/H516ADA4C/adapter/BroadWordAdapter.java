/*
 * Binds a ranking of broadcasts into pro_item rows for a RecyclerView. Each bind fills in the
 * author, the shortened title and the school. It then picks the rank badge from the position and
 * the right column from the type set by setItemType. Because one type is shared by all rows, a
 * change shows only on rows bound afterwards.
 */
package io.dcloud.H516ADA4C.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.activity.BroadCastDetailActivity;
import io.dcloud.H516ADA4C.bean.BroadcastBean;
import io.dcloud.H516ADA4C.view.richeditor.recheditor.RichUtils;

import java.util.List;

/**
 * The broadcast ranking of the "broadcast world" (RecyclerView form of BroadMonthAdapter, same
 * row layout pro_item). The first three rows show medal icons, the others their number. The
 * ranking type decides the right column: types 1 and 3 (weekly new list, last month) show the
 * school there with no hot icon; type 2 (this month) shows the hot count, and the school under
 * the title. A tap opens the broadcast.
 */
public class BroadWordAdapter extends RecyclerView.Adapter<BroadWordAdapter.BroadHolder> {
    /**
     * Asset path of the font used for the rank number and the hot count.
     */
    private static final String FONT = "fonts/LT_11440.ttf";
    private List<BroadcastBean> broLists;
    private Context context;
    /**
     * Starts at 2, so rows show the hot count until setItemType is called.
     */
    private int type = 2;

    public BroadWordAdapter(Context context, List<BroadcastBean> broLists) {
        this.context = context;
        this.broLists = broLists;
    }

    /**
     * The ranking type the rows are shown for: 1 weekly new list, 2 this month, 3 last month.
     * Takes effect with the next notifyDataSetChanged.
     */
    public void setItemType(int type) {
        this.type = type;
    }

    @Override
    public BroadHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.pro_item, parent, false);
        return new BroadHolder(view);
    }

    @Override
    public void onBindViewHolder(BroadHolder holder, int position) {
        final BroadcastBean message = broLists.get(position);
        holder.tvAuthor.setText(message.getUser_realname());
        // A null title shows as empty brackets. Titles longer than six chars are cut: "ABCDEFGH"
        // becomes 《ABCDEF...》, while a title of exactly six chars stays whole.
        String title = message.getTitle() == null ? "" : message.getTitle();
        if (title.length() > 6) {
            holder.tvTitle.setText("《" + title.substring(0, 6) + "..." + "》");
        } else {
            holder.tvTitle.setText("《" + title + "》");
        }
        holder.tvAddress.setText(message.getUser_in_school());

        // Positions 0 to 2 index the medal array directly. From position 3 on, the text shows
        // position + 1, so position 3 reads "4".
        if (position < 3) {
            int[] medals = {R.drawable.lreporter_icon_number1, R.drawable.lreporter_icon_number2,
                    R.drawable.lreporter_icon_number3};
            holder.ivRanking.setImageResource(medals[position]);
            holder.ivRanking.setVisibility(View.VISIBLE);
            holder.tvRanking.setVisibility(View.INVISIBLE);
        } else {
            holder.ivRanking.setVisibility(View.INVISIBLE);
            holder.tvRanking.setVisibility(View.VISIBLE);
            holder.tvRanking.setText(String.valueOf(position + 1));
            RichUtils.setTypeFace(context, holder.tvRanking, FONT);
        }

        // Any type other than 1 or 3, including unknown values, takes the hot-count branch.
        if (type == 1 || type == 3) {
            holder.tvAddress.setVisibility(View.GONE);
            holder.tvReadNumber.setText(message.getUser_in_school());
            holder.ivBroadHot.setVisibility(View.GONE);
            // Both branches set visibility and colour explicitly because holders are recycled
            // between rows of either kind; leaving one out would carry over the previous row's
            // look.
            holder.tvReadNumber.setTextColor(context.getResources().getColor(R.color.color_999999));
        } else {
            holder.tvAddress.setVisibility(View.VISIBLE);
            holder.ivBroadHot.setVisibility(View.VISIBLE);
            holder.tvReadNumber.setText(message.getHots());
            RichUtils.setTypeFace(context, holder.tvReadNumber, FONT);
            holder.tvReadNumber.setTextColor(context.getResources().getColor(R.color.color_fe7924));
        }

        // The listener captures this row's bean, and each bind replaces the old listener, so a
        // recycled holder opens the broadcast it currently shows. The detail screen receives the
        // logged-in user_id from MyApplication together with the broadcast_id.
        holder.lineBroadItemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BroadCastDetailActivity.class);
                intent.putExtra("user_id", MyApplication.user_id);
                intent.putExtra("broadcast_id", message.getBroadcast_id());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return broLists == null ? 0 : broLists.size();
    }

    class BroadHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_ranking)
        ImageView ivRanking;
        @BindView(R.id.tv_author)
        TextView tvAuthor;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_address)
        TextView tvAddress;
        @BindView(R.id.tv_read_number)
        TextView tvReadNumber;
        @BindView(R.id.tv_ranking)
        TextView tvRanking;
        @BindView(R.id.line_broad_item_root)
        LinearLayout lineBroadItemRoot;
        @BindView(R.id.iv_broad_hot)
        ImageView ivBroadHot;

        BroadHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
