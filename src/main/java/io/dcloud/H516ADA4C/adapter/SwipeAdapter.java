/*
 * Lists saved applicant contacts for ChooseContactsActivity, showing each one's name and phone. A
 * "selected" marker appears when the contact's is_default is "1". Every action is passed to the
 * activity. Edit opens RegistrationInformationAddActivity with type "1" and the contact, delete
 * calls deleteInfo, and tapping the row calls setDefaultAddress with the position. The adapter
 * itself never changes the list.
 */
package io.dcloud.H516ADA4C.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.activity.ChooseContactsActivity;
import io.dcloud.H516ADA4C.activity.RegistrationInformationAddActivity;
import io.dcloud.H516ADA4C.bean.UserApplyList;

import java.util.ArrayList;
import java.util.List;

public class SwipeAdapter extends RecyclerView.Adapter<SwipeAdapter.ViewHolder> {
    /**
     * Typed as ChooseContactsActivity so row clicks can call its deleteInfo and setDefaultAddress
     * methods.
     */
    private ChooseContactsActivity mContext = null;
    private List<UserApplyList> list = new ArrayList<>();

    public SwipeAdapter(ChooseContactsActivity context, List<UserApplyList> list) {
        this.list = list;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.contact_item, null);
        ViewHolder viewHolder = new ViewHolder(inflate);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final UserApplyList apply = list.get(position);
        String apply_name = apply.getApply_name();
        String apply_phone = apply.getApply_phone();

        holder.tvName.setText(apply_name);
        holder.tvPhone.setText(apply_phone);

        String apply_id = apply.getApply_id();

        String is_default = apply.getIs_default();
        // Only the exact string "1" marks the default; null or any other value hides the marker,
        // and the else branch also clears it on recycled rows.
        if ("1".equals(is_default)) {
            holder.tvSelected.setVisibility(View.VISIBLE);
        } else {
            holder.tvSelected.setVisibility(View.GONE);
        }

        holder.ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RegistrationInformationAddActivity.class);
                // Type "1" and the contact bean tell the opened screen which record to edit.
                intent.putExtra("type", "1");
                intent.putExtra("apply", apply);
                mContext.startActivity(intent);
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.deleteInfo(apply);
            }
        });
        holder.lineAddressInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time and passed with the bean, so the activity
                // receives both.
                mContext.setDefaultAddress(position, apply);

            }
        });
    }


    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public int getItemCount() {

        // Unlike the other adapters, there is no null check here, so the list must not be null.
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvSelected, tvName, tvPhone, delete;
        LinearLayout lineAddressInfo;
        LinearLayout ll_main;
        ImageView ivEdit;

        public ViewHolder(View itemView) {
            super(itemView);
            tvSelected = itemView.findViewById(R.id.tv_selected);
            tvName = itemView.findViewById(R.id.tv_name);
            tvPhone = itemView.findViewById(R.id.tv_phone);
            lineAddressInfo = itemView.findViewById(R.id.line_address_info);
            ll_main = itemView.findViewById(R.id.ll_main);
            ivEdit = itemView.findViewById(R.id.iv_edit);
            delete = itemView.findViewById(R.id.delete);
        }
    }
}
