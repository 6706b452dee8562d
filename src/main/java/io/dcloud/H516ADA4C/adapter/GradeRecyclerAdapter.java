/*
 * Shows a ranked contest list in a RecyclerView and lets the user give a bean to a work from its
 * row. Each bound row shows the entrant's name, work title, bean count, school and grade, avatar,
 * rank badge and reporter mark. Tapping the row opens the work detail screen with its opus_id, and
 * tapping the button posts a donation. The donation carries the current user, the work and the
 * contest id stored by setContestId; on success a dialog opens and the count shown in that row
 * goes up by one.
 */
package io.dcloud.H516ADA4C.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.activity.CompetionWorkDetailActivity;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.bean.CompetitionAreaList;
import io.dcloud.H516ADA4C.dialog.CompetionSendBeanDialog;
import io.dcloud.H516ADA4C.util.ImageUtils;
import io.dcloud.H516ADA4C.util.MsgUtils;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GradeRecyclerAdapter extends RecyclerView.Adapter<GradeRecyclerAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * Row data read by position; the caller's list is held by reference, so changes to it appear
     * only after a notify call.
     */
    private List<CompetitionAreaList.CompetitionBean> mDatas;
    /**
     * Sent as contest_id with every donation; it stays null until setContestId is called.
     */
    private String contestId;

    public GradeRecyclerAdapter(Context context, List<CompetitionAreaList.CompetitionBean> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    public void setContestId(String contestId) {
        this.contestId = contestId;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.competition_grade_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final CompetitionAreaList.CompetitionBean competitionBean = mDatas.get(position);
        holder.tvComName.setText(competitionBean.getUser_realname());
        String opusTitle = competitionBean.getOpus_title();
        holder.tvComTitle.setText("《" + opusTitle);
        holder.tvGetGold.setText(competitionBean.getBeans());
        String schoolName = competitionBean.getUser_in_school();
        String gradeName = competitionBean.getUser_in_grade();
        // The from line covers three cases: grade only, school only, or both joined by a spaced
        // bar, e.g. school A with grade 3 gives "A  |  3". When both are empty no branch runs.
        if (TextUtils.isEmpty(schoolName) && !TextUtils.isEmpty(gradeName)) {
            holder.tvComFrom.setText(gradeName);
        }
        if (!TextUtils.isEmpty(schoolName) && TextUtils.isEmpty(gradeName)) {
            holder.tvComFrom.setText(schoolName);
        }
        if (!TextUtils.isEmpty(schoolName) && !TextUtils.isEmpty(gradeName)) {
            holder.tvComFrom.setText(schoolName + "  |  " + gradeName);
        }
        ImageUtils.loadCircleImageFromInternet(mContext, competitionBean.getUser_headimg_url(), holder.ivComAvatar);
        // Ranks 1 to 3 get a medal image; any other rank, including 0 or a negative value, hides
        // the badge so a recycled row doesn't show an old medal.
        int rank = competitionBean.getRank();
        if (rank == 1) {
            holder.ivComGrade.setImageResource(R.drawable.contest_icon_no1);
            holder.ivComGrade.setVisibility(View.VISIBLE);
        } else if (rank == 2) {
            holder.ivComGrade.setImageResource(R.drawable.contest_icon_no2);
            holder.ivComGrade.setVisibility(View.VISIBLE);

        } else if (rank == 3) {
            holder.ivComGrade.setImageResource(R.drawable.contest_icon_no3);
            holder.ivComGrade.setVisibility(View.VISIBLE);
        } else {
            holder.ivComGrade.setVisibility(View.GONE);
        }
        // Button style uses a separate cut: only ranks above 3 get the next4 background with
        // color_43c5ff text. So rank 0 hides the badge but still gets the selector background and
        // white text of the top three.
        if (rank > 3) {
            holder.btnGetGold.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_competition_next4));
            holder.btnGetGold.setTextColor(mContext.getResources().getColor(R.color.color_43c5ff));
        } else {
            holder.btnGetGold.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_competition_selector));
            holder.btnGetGold.setTextColor(mContext.getResources().getColor(R.color.white));
        }
        // The int is concatenated into a String because an int passed to setText would be read as
        // a string resource id.
        holder.tvRanking.setText(rank + "");
        //设置字体
        Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/LT_11440.ttf");
        // The Typeface is created from assets on every bind and applied only to the rank number.
        holder.tvRanking.setTypeface(typeFace);
        // The reporter mark shows only when is_reporter is exactly the string "1"; null or any
        // other value hides it.
        if ("1".equals(competitionBean.getIs_reporter())) {
            holder.ivReport.setVisibility(View.VISIBLE);
        } else {
            holder.ivReport.setVisibility(View.GONE);
        }

        //加载事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CompetionWorkDetailActivity.class);
                intent.putExtra("opus_id", competitionBean.getOpus_id());
                mContext.startActivity(intent);
            }
        });
        holder.btnGetGold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this row's count view so a successful donation can raise the number in
                // place without rebinding.
                donateBean(competitionBean.getOpus_id(), holder.tvGetGold);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Holds one row's views; ButterKnife.bind in the constructor fills the annotated fields using
     * the ids shown.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_ranking)
        TextView tvRanking;
        @BindView(R.id.tv_competition_name)
        TextView tvComName;
        @BindView(R.id.iv_competition_avatar)
        ImageView ivComAvatar;
        @BindView(R.id.tv_get_gold)
        TextView tvGetGold;
        @BindView(R.id.tv_competition_title)
        TextView tvComTitle;
        @BindView(R.id.tv_competition_from)
        TextView tvComFrom;
        @BindView(R.id.btn_get_gold)
        Button btnGetGold;
        @BindView(R.id.iv_competition_avatar_grade)
        ImageView ivComGrade;
        @BindView(R.id.iv_is_report)
        ImageView ivReport;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    //发豆豆
    private void donateBean(String opusId, final TextView tvGetGold) {
        // Posts the donation and handles the reply. errcode "0" shows msg in a dialog flagged as
        // success and adds one to the shown count. errcode "4000" shows errmsg in a dialog flagged
        // not success. Any other code shows msg, then errmsg, as two messages. An empty response
        // does nothing; unparsable JSON only prints a stack trace.
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", MyApplication.user_id);
        params.put("opus_id", opusId);
        params.put("contest_id", contestId);
        VolleyUtils.newPost(API.SEND_BEAN, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String errcode = jsonObject.optString("errcode");
                        if ("0".equals(errcode)) {
                            String sendBeanMsg = jsonObject.optString("msg");
                            showDonateDialog(sendBeanMsg, true);
                            try {
                                // The count is read back from the view, e.g. "12" becomes "13";
                                // text that isn't an integer is left unchanged and only the dialog
                                // appears.
                                int goldNumber = Integer.parseInt(tvGetGold.getText().toString());
                                tvGetGold.setText((goldNumber + 1) + "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if ("4000".equals(errcode)) {
                            String sendBeanMsg = jsonObject.optString("errmsg");
                            showDonateDialog(sendBeanMsg, false);
                        } else {
                            String msg = jsonObject.optString("msg");
                            MsgUtils.showMsg(mContext, msg);
                            String errmsg = jsonObject.optString("errmsg");
                            MsgUtils.showMsg(mContext, errmsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void error(VolleyError error) {
                // A failed request gets only the listener's default handling, with no dialog and
                // no count change.
                super.error(error);
            }
        });
    }

    /**
     * Passes the message and flag on unchanged; the flag becomes the dialog's send-success flag.
     */
    private void showDonateDialog(String sendBeanMsg, boolean showType) {
        showSendBeanDialog(sendBeanMsg, showType);
    }

    private void showSendBeanDialog(String sendBeanSuccess, boolean checkNoBeans) {
        // A new dialog is built for each reply. It is not forced, shows the server's message, and
        // its button only dismisses it.
        final CompetionSendBeanDialog competionDialog = new CompetionSendBeanDialog(mContext, R.style.BaseDialog);
        competionDialog
                .setSendBeansContent(sendBeanSuccess)
                .setSendBeanSuccessFlag(checkNoBeans)
                .setForce(false)
                .setBtnKnowListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        competionDialog.dismiss();
                    }
                })
                .show();
    }
}
