/*
 * Binds a list of ParlorBean.ProleList entries into RecyclerView rows. Each row shows a status
 * badge, sign-up count, start time, image, title, label chips and a price block whose look depends
 * on price_type, limit_xjz and the two parsed prices. Tapping a row either opens
 * ProductDetailActivity directly or, for offline_type "7", first posts a request to
 * API.COMPETION_INFOS and then opens one of two activities chosen by the returned is_apply flag.
 * getChangePrice builds the main price text, and one of two padding helpers sets the right padding
 * of tvReportPrice after the price branches.
 */
package io.dcloud.H516ADA4C.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.activity.CompetionReportDetailActivity;
import io.dcloud.H516ADA4C.activity.CompetitionAreaActivity;
import io.dcloud.H516ADA4C.activity.ProductDetailActivity;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.bean.ApplyCompetionBean;
import io.dcloud.H516ADA4C.bean.ParlorBean;
import io.dcloud.H516ADA4C.util.PicassoUtils;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActiveIntroduceAdpater extends RecyclerView.Adapter<ActiveIntroduceAdpater.MyHolder> {
    /**
     * Currency prefix, used both in getChangePrice and in the plain secondary price text.
     */
    private static final String dollar = "¥";
    /**
     * The list object passed to the constructor is stored as is; every bind and getItemCount read
     * from it.
     */
    private List<ParlorBean.ProleList> goodsMallLists;
    private Context mContext;
    /**
     * After construction this holds a pixel size, so every setTextSize call passes COMPLEX_UNIT_PX
     * and the value is not scaled a second time.
     */
    private float fontSize = 7;

    public ActiveIntroduceAdpater(Context context, List<ParlorBean.ProleList> goodsMallLists) {
        this.mContext = context;
        this.goodsMallLists = goodsMallLists;
        // getDimension already converts the sp_13 resource to pixels for the current display.
        this.fontSize = context.getResources().getDimension(R.dimen.sp_13);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params are resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_active_introudce_item, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {

        // Any exception while binding, such as a non-numeric price or a null status, is caught and
        // printed. Binding stops at that step, so the later parts of a recycled row keep what they
        // showed for an earlier item.
        try {
            final ParlorBean.ProleList prole = goodsMallLists.get(position);
            String goods_abstract = prole.getGoods_name();
            String sale_out_num = prole.getSale_out_num(); //报名人数
            String img_url = prole.getMajor_img();
            String status = prole.getStatus();
            holder.tvStatus.setText(status);
            // For example, sale_out_num "12" gives "12人报名"; a null count appends the text "null".
            holder.tvHotItemNumberEnrolled.setText(new StringBuilder().append(sale_out_num).append("人报名").toString());
            holder.tvReportTime.setText(prole.getOffline_start_time());
            // With no image URL nothing is loaded, so ivGoods is left as it is.
            if (!TextUtils.isEmpty(img_url)) {
                PicassoUtils.loadImageView(mContext, img_url, holder.ivGoods, R.drawable.default_picture);
            }
            if ("0".equals(prole.getPrice_type())) { //现金活动
                // parseFloat throws on a null or non-numeric string, which skips the rest of the
                // bind through the catch below.
                float normalPrice = Float.parseFloat(prole.getPrice());//正常价格
                float reportPrice = Float.parseFloat(prole.getXjz_price());//小记者报名价格
                holder.llPriceRoot.setBackgroundResource(R.drawable.shape_main_price);
                String limit_xjz = prole.getLimit_xjz();
                boolean isOnlyBuy = "1".equals(limit_xjz);//仅限小记者购买
                // 正常价格0  小记者价格为0
                if (normalPrice == 0 && reportPrice == 0) {
                    // Both prices are zero. A restricted item gets the free text in the
                    // white-on-highlight style plus the orange restriction note. Otherwise only
                    // the all-free text is shown, with no secondary price and no block background.
                    if (isOnlyBuy) {//仅限小记者购买

                        holder.tvMoney.setText(R.string.report_free);
                        holder.tvMoney.setBackgroundResource(R.drawable.shape_main_legal_price);  //(价格显示合法字体显示颜色)
                        holder.tvMoney.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                        holder.tvMoney.setTextColor(Color.WHITE);
                        holder.tvReportLable.setVisibility(View.GONE);
                        holder.tvReportPrice.setText(R.string.only_small_report);
                        holder.tvReportPrice.setVisibility(View.VISIBLE);
                        holder.llPriceRoot.setBackgroundResource(R.drawable.shape_main_price);
                        holder.tvReportPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                        holder.tvReportPrice.setTextColor(mContext.getResources().getColor(R.color.color_ff9f4f));//#ff9f4f
                        setPriceVieRightDp12(holder);

                    } else {
                        holder.tvMoney.setBackgroundResource(R.drawable.shape_main_normal_price);
                        holder.tvMoney.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                        holder.tvMoney.setText(R.string.all_free);
                        holder.llPriceRoot.setBackgroundResource(0);
                        holder.tvReportLable.setVisibility(View.GONE);
                        holder.tvReportPrice.setVisibility(View.GONE);

                    }
                } else {

                    // The comparison is exact on the parsed floats. For example, price "9.9" with
                    // xjz_price "9.9" shows a single normal price, and both secondary views are
                    // hidden.
                    if (normalPrice == reportPrice) {//普通价格 与报名小记者价格相等 普通付费(不做任务条件判断)
                        holder.tvMoney.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                        holder.tvMoney.setText(getChangePrice(normalPrice));
                        holder.tvMoney.setBackgroundResource(R.drawable.shape_main_normal_price); //(价格显示普通字体显示颜色)
                        holder.llPriceRoot.setBackgroundResource(0);
                        holder.tvReportLable.setVisibility(View.GONE);
                        holder.tvReportPrice.setVisibility(View.GONE);
                    } else { //正常价格与小记者价格不相等
                        // The item is restricted and the prices differ, so only the report price
                        // is shown as the main price, or report_free when it is zero; the normal
                        // price is not displayed.
                        if (isOnlyBuy) {//仅限小记者购买(与价格相关))且小记者价格不等
                            if(reportPrice==0){
                                holder.tvMoney.setText(R.string.report_free);
                            }else {//非零元
                                holder.tvMoney.setText(getChangePrice(reportPrice));
                            }
                            holder.tvMoney.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                            holder.tvMoney.setBackgroundResource(R.drawable.shape_main_legal_price);  //(价格显示合法字体显示颜色)
                            holder.tvReportPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                            holder.tvMoney.setTextColor(Color.WHITE);
                            holder.tvReportLable.setVisibility(View.GONE);
                            holder.tvReportPrice.setText(R.string.only_small_report);
                            holder.llPriceRoot.setBackgroundResource(R.drawable.shape_main_price);
                            holder.tvReportPrice.setVisibility(View.VISIBLE);
                            holder.llPriceRoot.setBackgroundResource(R.drawable.shape_main_price);
                            holder.tvReportPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                            holder.tvReportPrice.setTextColor(mContext.getResources().getColor(R.color.color_ff9f4f));//#ff9f4f
                            setPriceVieRightDp12(holder);
                        } else { //普通价格付费
                            //设置普通价格显示
                            holder.tvMoney.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                            // The item is unrestricted and the prices differ. For example, price
                            // "20" with xjz_price "15" shows "¥20.0" as the main price and "¥15.0"
                            // as the secondary price, with the label visible.
                            holder.tvMoney.setText(getChangePrice(normalPrice));
                            holder.tvMoney.setBackgroundResource(R.drawable.shape_main_normal_price); //(价格显示普通字体显示颜色)
                            if (reportPrice == 0) {//小记者价格0  小记者报名免费
                                holder.tvReportPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                                holder.tvReportPrice.setTextColor(mContext.getResources().getColor(R.color.color_43c5ff));//#43c5ff
                                //设置报名免费
                                holder.tvReportPrice.setText(R.string.report_free);
                                holder.tvReportPrice.setVisibility(View.VISIBLE);
                                holder.tvReportLable.setVisibility(View.GONE);
                                setPriceVieRightDp12(holder);
                            } else {//小记者价格非零
                                holder.tvReportPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                                holder.tvReportPrice.setTextColor(mContext.getResources().getColor(R.color.color_43c5ff));//#43c5ff
                                // This is a plain concatenation with no size spans, so 15 is shown
                                // as "¥15.0".
                                holder.tvReportPrice.setText(dollar + reportPrice);
                                holder.tvReportPrice.setVisibility(View.VISIBLE);
                                holder.tvReportLable.setVisibility(View.VISIBLE);
                                // Only this case shows tvReportLable beside the price, so it uses
                                // the narrower right padding.
                                setPriceVieRightDp2(holder);
                            }
                            holder.llPriceRoot.setBackgroundResource(R.drawable.shape_main_price);
                        }
                    }
                }
            }else if("1".equals(prole.getPrice_type())){//文载活动
                //小记者权益  不考虑小记者价格
                holder.tvMoney.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                holder.tvMoney.setBackgroundResource(R.drawable.shape_main_legal_price);  //(价格显示合法字体显示颜色)
                holder.tvReportPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                holder.tvMoney.setTextColor(Color.WHITE);
                // For example, equity_times "3" yields "小记者权益3次".
                holder.tvMoney.setText("小记者权益"+prole.getEquity_times()+"次");
                holder.tvReportLable.setVisibility(View.GONE);
                holder.tvReportPrice.setText(R.string.only_small_report);
                holder.llPriceRoot.setBackgroundResource(R.drawable.shape_main_price);
                holder.tvReportPrice.setVisibility(View.VISIBLE);
                holder.tvReportPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                holder.tvReportPrice.setTextColor(mContext.getResources().getColor(R.color.color_ff9f4f));//#ff9f4f
                setPriceVieRightDp12(holder);
            }
            else {//凭积分兑换与免费
                // Any other price_type, including null, shows just the parsed price with the
                // normal style and hides the secondary views.
                holder.tvMoney.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                holder.tvMoney.setText(getChangePrice(Float.parseFloat(prole.getPrice())));
                holder.tvMoney.setBackgroundResource(R.drawable.shape_main_normal_price); //(价格显示普通字体显示颜色)
                holder.llPriceRoot.setBackgroundResource(0);
                holder.tvReportPrice.setVisibility(View.GONE);
                holder.tvReportLable.setVisibility(View.GONE);
                setPriceVieRightDp12(holder);
            }


            //标题文本
            String headGo = "实现文";
            // The prefix is coloured with ARGB 0, which is fully transparent. It still takes
            // width, so the visible title starts after a blank gap of that length.
            SpannableStringBuilder span = new SpannableStringBuilder(headGo + goods_abstract);
            span.setSpan(new ForegroundColorSpan(0), 0, headGo.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // An empty title leaves the previous text of a recycled row in place.
            if (!TextUtils.isEmpty(goods_abstract)) {
                holder.tvHotItemAbstract.setText(span);
            }

            // The status text drives the badge colours; a null status throws here and is caught,
            // so the labels and the click listener are not set.
            if (status.equals("已结束")) {
                holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.color_999999));
                holder.tvStatus.setBackgroundResource(R.drawable.main_background_half_circle_fill_pink);
            } else if (status.equals("报名中")) {
                holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.color_36b2e8));
                holder.tvStatus.setBackgroundResource(R.drawable.background_half_circle_fill_pink);
            } else {
                // Statuses other than the two above rebuild the title with a longer transparent
                // prefix, replacing the text set before.
                String headGo1 = "实现文开始";
                SpannableStringBuilder span1 = new SpannableStringBuilder(headGo1 + goods_abstract);
                span1.setSpan(new ForegroundColorSpan(0), 0, headGo1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                if (!TextUtils.isEmpty(goods_abstract)) {
                    holder.tvHotItemAbstract.setText(span1);
                }
                holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.color_ff9f4f));
                holder.tvStatus.setBackgroundResource(R.drawable.shap_active_no_start);
            }

            if (prole.getGoods_labels() != null) {
                // Recycled rows still hold the chips of an earlier item, so they are cleared
                // before adding new ones.
                holder.line_tag.removeAllViews();// 移除所有子View

                String s;
                TextView lableText;
                int left;
                for (int i = 0; i < prole.getGoods_labels().size(); i++) {

                    // Every chip except the first gets a dp_10 left margin. Three labels, for
                    // example, get margins 0, dp_10 and dp_10.
                    left = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_10);

                    if (i == 0) {
                        left = 0;
                    }
                    s = prole.getGoods_labels().get(i);
                    // The chip is inflated without a parent; addView then gives it
                    // LinearLayout.LayoutParams, which makes the cast below valid.
                    lableText = (TextView) View.inflate(mContext, R.layout.main_text_tag_item, null);
                    lableText.setText(s);
                    holder.line_tag.addView(lableText);
                    LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) lableText.getLayoutParams();  //取控件当前的布局参数
                    param.height = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_19);// 控件的高设为dp_19
                    param.setMargins(left, 0, 0, 0);// 使控件靠近父容器左侧
                    lableText.setLayoutParams(param);
                }

                // An empty label list hides the tag row. A null list leaves the row untouched.
                if (prole.getGoods_labels().size() == 0) {
                    holder.line_tag.setVisibility(View.GONE);
                } else holder.line_tag.setVisibility(View.VISIBLE);
            }
            // A new listener replaces the old one on each bind, and it captures this position's
            // prole.
            holder.llActiveRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { //跳转到相应界面(7:品寄存)

                    final String offline_type = prole.getOffline_type();
                    String banner_id = prole.getGoods_id();
                    // Type 7 goes through a registration check over the network; every other
                    // type, a missing one included, opens the product detail page directly.
                    if("7".equals(offline_type)) { //跳转到品寄存的界面
                        // 判断当前用户是否已报名
                        checkUserinIsReport(banner_id);
                    } else {
                        // The product page receives the item id and the raw offline_type, which
                        // may be null.
                        Intent intent = new Intent(mContext, ProductDetailActivity.class);
                        intent.putExtra("goods_id", banner_id);
                        intent.putExtra("type", offline_type);
                        mContext.startActivity(intent);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used only when tvReportLable is visible; it keeps dp_12 on the left but only dp_2 on the
     * right.
     */
    private void setPriceVieRightDp2(MyHolder holder) {
        int dp_12 = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_12);
        int dp_2 = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_2);
        holder.tvReportPrice.setPadding(dp_12, 0, dp_2, 0);
    }

    /**
     * Used in every price case where tvReportLable is hidden; it pads dp_12 on both sides.
     */
    private void setPriceVieRightDp12(MyHolder holder) {
        int dp_12 = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_12);
        holder.tvReportPrice.setPadding(dp_12, 0, dp_12, 0);
    }

    /**
     * 验证是否报名品寄存活动  已报名:到达品寄存区域页面  未报名: 到品寄存报名页面
     * @param goodsId //活动的id
     */
    private void checkUserinIsReport(final String goodsId) {
        // The request carries the item id plus the organ and user ids held statically in
        // MyApplication.
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", goodsId);
        params.put("organ_id", MyApplication.organ_id);
        params.put("user_id", MyApplication.user_id);
        VolleyUtils.newPost(API.COMPETION_INFOS, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    // Only errcode "0" is parsed into ApplyCompetionBean and routed. Any other
                    // code shows errmsg as a toast and opens nothing.
                    if(("0").equals(errcode)) {
                        Gson gson = new Gson();
                        ApplyCompetionBean applyCompetionBean = gson.fromJson(response, ApplyCompetionBean.class);
                        checkApplyCompetionJumpCondition(applyCompetionBean,goodsId);
                    } else {
                        if (jsonObject != null) {
                            String errmsg = jsonObject.optString("errmsg");
                            Toast.makeText(mContext, errmsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    // A response that is not valid JSON opens nothing; the stack trace is printed.
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                // Network errors go to the base listener's handling, and no activity is opened.
                super.error(error);
            }
        });
    }

    /**
     *
     * @param applyCompetionBean  //是否报名的活动实体类
     * @param goodsId //活动id
     */
    private void checkApplyCompetionJumpCondition(ApplyCompetionBean applyCompetionBean, String goodsId) {
        // A null bean opens nothing.
        if(applyCompetionBean != null) {
            String apply_status = applyCompetionBean.getIs_apply();
            Intent intent = new Intent();
            intent.putExtra("goods_id", goodsId);
            intent.putExtra("organ_id", MyApplication.organ_id);
            // Only is_apply "1" leads to CompetitionAreaActivity. Any other value, null included,
            // opens CompetionReportDetailActivity with the same two extras.
            if("1".equals(apply_status)){ //已报名
                intent.setClass(mContext, CompetitionAreaActivity.class);
            } else {   //跳转到报名界面
                intent.setClass(mContext, CompetionReportDetailActivity.class);
            }
            mContext.startActivity(intent);
        }
    }


    /**
     * 文本改变变小
     *
     * @param allPrice 价格
     * @return 按位置设置字号的价格文本
     */
    private SpannableString getChangePrice(float allPrice) {
        // For example, 12.5 becomes "¥12.5", with the "¥" at index 0 and the dot at index 3.
        String priceContent = dollar+allPrice;
        /** 价格的默认属性值*/
        SpannableString spannableString = new SpannableString(priceContent);
        int dolloarIndex = priceContent.indexOf(dollar);
        int dotIndex = priceContent.indexOf('.');

        int sp_10 = (int)mContext.getResources().getDimension(R.dimen.sp_10);
        int sp_15 = (int)mContext.getResources().getDimension(R.dimen.sp_15);
        // With a dot, three spans are set: sp_10 on "¥", sp_15 on the integer digits and the dot,
        // and sp_10 on the decimals. For "¥12.5" the ranges are [0,1), [1,4) and [4,5).
        if (dotIndex > 0) {
            spannableString.setSpan(new AbsoluteSizeSpan(sp_10), 0, dolloarIndex + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(sp_15),
                    dolloarIndex + 1, dotIndex + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(sp_10),
                    dotIndex + 1, priceContent.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            // Text without a dot gets only two spans: the symbol in sp_10 and everything after it
            // in sp_15.
            spannableString.setSpan(new AbsoluteSizeSpan(sp_10), 0, dolloarIndex + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(sp_15),
                    dolloarIndex + 1, priceContent.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return spannableString;
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows.
        return goodsMallLists == null ? 0 : goodsMallLists.size();
    }

    //这面通过ButterKnife绑定的方式，接着在onBindViewHolder()方法中就为所欲为了。
    class MyHolder extends RecyclerView.ViewHolder {
        /**
         * The fields are package-private so that the generated
         * ActiveIntroduceAdpater$MyHolder_ViewBinding can assign them directly.
         */
        @BindView(R.id.tv_status)
        TextView tvStatus;
        @BindView(R.id.tv_money)
        TextView tvMoney;
        @BindView(R.id.tv_hot_item_number_enrolled)
        TextView tvHotItemNumberEnrolled;
        @BindView(R.id.tv_hot_item_abstract)
        TextView tvHotItemAbstract;
        @BindView(R.id.iv_goods)
        ImageView ivGoods;

        @BindView(R.id.line_tag)
        LinearLayout line_tag;

        @BindView(R.id.tvReportLable)
        TextView tvReportLable;
        @BindView(R.id.tvReportPrice)
        TextView tvReportPrice;
        @BindView(R.id.ll_price_root)
        LinearLayout llPriceRoot;
        @BindView(R.id.tvReportTime)
        TextView tvReportTime;
        @BindView(R.id.llActiveRoot)
        LinearLayout llActiveRoot;

        MyHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
