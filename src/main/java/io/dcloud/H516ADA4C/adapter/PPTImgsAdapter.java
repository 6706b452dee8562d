/*
 * Shows slide images in a RecyclerView, each with a 1-based index and a delete button that appears
 * only while the long-press flag is set. A delete click sends the chat room id and the slide id to
 * the server. On a reply whose errcode is "0", the item is removed locally and the list redraws.
 * Each outcome is reported to the registered OnDeletePPTListener and stored in deleteSuccess.
 * Tapping an item opens PhotoViewActivity with that image bean.
 */
package io.dcloud.H516ADA4C.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.netease.nim.demo.chatroom.activity.ChatRoomActivity;

import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.activity.PhotoViewActivity;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.bean.LetterPPTimgBean;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示PPT的adapter
 */

public class PPTImgsAdapter extends RecyclerView.Adapter<PPTImgsAdapter.MyViewHolder> {
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * The adapter holds the caller's list, so the removal after a successful delete also changes
     * that list.
     */
    private List<LetterPPTimgBean> mDatas;//PPT图片列表
    /**
     * Read on every bind, so a change only shows on items bound after it.
     */
    private boolean longPress=false;
    /**
     * Result of the last server reply that could be parsed; false until a delete succeeds.
     */
    private boolean deleteSuccess;//是否删除成功
    private OnDeletePPTListener onDeletePPTListener;

    public PPTImgsAdapter(Context context, List<LetterPPTimgBean> datas) {
        mDatas = datas;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_post_activity, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final LetterPPTimgBean ppTimgBean = mDatas.get(position);
        holder.imageView.setVisibility(View.VISIBLE);
        // The index is 1-based: position 0 shows "1", position 4 shows "5".
        holder.tv_img_index.setText("" + (position + 1));
        Glide.with(mContext).load(ppTimgBean.getPpt_url()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imageView);

        // Both branches set visibility because holders are recycled; without the else, a reused
        // view would keep the delete button from an earlier long-press bind.
        if(getImagesLongPress()){
            holder.courseDelete.setVisibility(View.VISIBLE);
            holder.courseDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The bean captured at bind time is passed, not the position, so the request
                    // targets the item the user saw.
                    setDeleteAction(ppTimgBean);
                }
            });
        }else{
            holder.courseDelete.setVisibility(View.GONE);
        }



        holder.frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PhotoViewActivity.class);
                // A null bean opens nothing rather than putting a null extra.
                if (ppTimgBean != null) {
                    intent.putExtra("imageBean", ppTimgBean);
                    // Starting an activity from a Context that may not be an Activity requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
        });

    }

    private void setDeleteAction(LetterPPTimgBean ppTimgBean) {
        String ppt_id = ppTimgBean.getPpt_id();
        //删除图片操作
        deletePPTImagesActionFromServer(ppTimgBean, ppt_id);

    }

    private void deletePPTImagesActionFromServer(final LetterPPTimgBean ppTimgBean, String ppt_id) {
        HashMap<String, String> parames = new HashMap<String, String>();
        // The room id is read from the static field at request time, not when the adapter is
        // built.
        parames.put("chatroom_id", ChatRoomActivity.roomId);
        parames.put("ppt_id", "" + ppt_id);
        VolleyUtils.newPost(API.DELETE_PPT, parames, null, new VolleyStrListener() {
            private JSONObject jsonObject;

            @Override
            public void success(final String response) {
                try {
                    Log.e("PostImagesActivity", "PostImagesActivity  adapter  " + response);
                    jsonObject = new JSONObject(response);
                    // optString returns an empty string when errcode is absent, so a reply without
                    // it takes the failure branch.
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        // Removes by object equality, not by position, so the right item goes even
                        // if the list has shifted since the click.
                        mDatas.remove(ppTimgBean);
                        // A full refresh re-numbers every visible index after the removal.
                        notifyDataSetChanged();
                        if (onDeletePPTListener != null) {
                            onDeletePPTListener.onDeleteState(true);
                        }
                        deleteSuccess = true;
                    } else {
                        if (onDeletePPTListener != null) {
                            onDeletePPTListener.onDeleteState(false);
                        }
                        deleteSuccess = false;
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON reports failure to the listener but leaves
                    // deleteSuccess unchanged.
                    if (onDeletePPTListener != null) {
                        onDeletePPTListener.onDeleteState(false);
                    }
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns the stored outcome of the last delete reply; it does not set anything.
     */
    public boolean setDeleteDataSuccess() {
       return deleteSuccess;
    }


    public void setImagesLongPress(boolean flag){
        this.longPress=flag;

    }

    public  boolean getImagesLongPress(){
      return longPress;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows nothing instead of failing.
        return mDatas == null ? 0 : mDatas.size();
    }



    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView tv_img_index;
        FrameLayout frameLayout;
        ImageView courseDelete;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.sdv);
            tv_img_index = itemView.findViewById(R.id.tv_img_index);
            frameLayout = itemView.findViewById(R.id.fl_item_photo);
            courseDelete = itemView.findViewById(R.id.iv_course_delete);
        }
    }


    public interface OnDeletePPTListener{
        void onDeleteState(boolean deleteState);
    }

    public void setOnDeletePPTListener(OnDeletePPTListener onDeletePPTListener){
        this.onDeletePPTListener=onDeletePPTListener;
    }
}
