package io.dcloud.H516ADA4C.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hys.utils.ToastUtils;

import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.activity.PPTManagerActivity;
import io.dcloud.H516ADA4C.activity.PhotoViewActivity;
import io.dcloud.H516ADA4C.bean.LetterPPTimgBean;

import java.util.List;

/**
 * Lists a draft's slide images for PPTManagerActivity, each with a 1-based index and an
 * always-visible delete button. A delete click on a slide of type NETWORK_PPT asks the activity to
 * show a confirmation dialog with the slide id. Any other slide is removed directly by the
 * activity using its position. Tapping an image opens PhotoViewActivity with that bean. Removal is
 * done by the activity, not by this adapter.
 */
public class PostArticleImgAdapter extends RecyclerView.Adapter<PostArticleImgAdapter.MyViewHolder> {
    /**
     * Typed as PPTManagerActivity rather than Context so the delete buttons can call its dialog
     * and removal methods.
     */
    private final PPTManagerActivity mContext;
    private final LayoutInflater mLayoutInflater;
    private List<LetterPPTimgBean> mDatas;//PPT图片列表

    public PostArticleImgAdapter(PPTManagerActivity context, List<LetterPPTimgBean> datas) {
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
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final LetterPPTimgBean imageBean = mDatas.get(position);
        // A null entry leaves the recycled holder as it was; no listeners are set on it.
        if (imageBean == null) {
            return;
        }
        holder.imageView.setVisibility(View.VISIBLE);
        holder.tv_img_index.setText("" + (position + 1));
        holder.courseDelete.setVisibility(View.VISIBLE);

        // An empty URL skips loading, so the row keeps whatever image it last showed.
        if (!TextUtils.isEmpty(imageBean.getPpt_url())) {
            // override(150, 100) decodes the image at thumbnail size, and the placeholder shows
            // until the load finishes.
            Glide.with(mContext).load(imageBean.getPpt_url()).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.default_picture_small)
                    .override(150, 100)
                    .into(holder.imageView);
        }

        holder.courseDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageBean != null) {
                    // NETWORK_PPT slides need the server id and a confirmation dialog; any other
                    // type is removed by position only.
                    if (imageBean.getType() == LetterPPTimgBean.NETWORK_PPT) {
                        mContext.showDeletePPTDialog(imageBean.getPpt_id(), position);
                    } else {
                        mContext.removePPtByPosition(position);
                    }
                } else {
                    // Not reached in practice, since a null bean already returned earlier in this
                    // bind.
                    ToastUtils.getInstance().show(mContext, mContext.getString(R.string.ppt_error));
                }
            }
        });
        holder.frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PhotoViewActivity.class);
                intent.putExtra("imageBean", imageBean);
                // Same as the other slide adapter: NEW_TASK is added before starting the image
                // viewer from this context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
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
}
