/*
 * Shows home menu icons in a RecyclerView, each item with a name and a remote icon. Each item's
 * width is set to the screen width divided by divide. Tapping an item opens ActiveMenuActivity
 * with the item's category id as card_id. setDivide changes the divisor used on later binds.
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

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.squareup.picasso.Picasso;

import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.activity.ActiveMenuActivity;
import io.dcloud.H516ADA4C.bean.MainAllInfo;

import java.util.ArrayList;
import java.util.List;

public class MainMenuAdpater extends RecyclerView.Adapter<MainMenuAdpater.ViewHolder> {
    private List<MainAllInfo.IconListBean> menuBeans = new ArrayList<MainAllInfo.IconListBean>();
    private Context mContext;
    /**
     * Items per screen width, 4 by default; 0 would make the width division throw
     * ArithmeticException.
     */
    private int divide = 4;

    public MainMenuAdpater(Context context, List<MainAllInfo.IconListBean> menuBeans) {
        this.menuBeans = menuBeans;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_menu_item, parent, false);
        return new ViewHolder(itemView);
    }

    public void setDivide(int divide) {
        // Only rows bound after this call use the new value; rows already shown keep their width
        // until they are rebound.
        this.divide = divide;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MainAllInfo.IconListBean menuBean = menuBeans.get(position);
        holder.tvMenuName.setText(menuBean.getCat_name());
        //加载图片
        Picasso.with(mContext).load(menuBean.getCat_icon()).placeholder(R.drawable.default_picture).into(holder.ivMenu);
        //设置每一个item的宽
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.llMenuItemRoot.getLayoutParams();
        // Integer division drops the remainder: 1080 px with divide 4 gives 270, and with divide 7
        // gives 154.
        params.width = ScreenUtil.screenWidth / divide;
        holder.llMenuItemRoot.setLayoutParams(params);
        //加载事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ActiveMenuActivity.class);
                intent.putExtra("card_id", menuBean.getCat_id());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return menuBeans.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivMenu;
        private TextView tvMenuName;
        private LinearLayout llMenuItemRoot;

        public ViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder, so each bind reuses them without searching the
            // tree.
            ivMenu = (ImageView) itemView.findViewById(R.id.ivMenu);
            tvMenuName = (TextView) itemView.findViewById(R.id.tvMenuName);
            llMenuItemRoot = (LinearLayout) itemView.findViewById(R.id.llMenuItemRoot);
        }
    }
}
