/*
 * Central set of string keys for stored preferences and passed extras, plus int codes that select
 * a guide page variant and the entry path into the user-info completion screen. The values are
 * literal, so changing one breaks any data already stored or exchanged under the old key.
 */
package io.dcloud.H516ADA4C.util;

public class ConstantKey {

 /**
  * The password, user_id, status and token values equal the literal keys that AccountUtils removes
  * from the "config" preferences on sign-out; keep them in step.
  */
 public static final String PASSWORD_KEY="password";// 密码
    public static final String USERID_KEY="user_id";//用户id

    public static final String STATUS_KEY="status"; // 状态

    public static final String TOKEN_KEY="token"; // token


    public static final String OPTIONS_KEY="options";//options

    public static final String ACCID_KEY="accid";//accid

    public static final String USERPHONE_KEY="phone"; // 电话

    public static final String ORGANID_KEY="organ_id"; // 机构id

    public static final String BROCAST_TYPE="broadType"; //广播类型
    public static final String BROCAST_ID="broadcast_id"; // 广播id
    public static final String BROADCAST_BEAN="broadcast_bean"; // 广播bean


    public static final String COMPETITIONBEAN="competition_bean"; // 比赛bean
    public static final String APPLYCOMPETIONBEAN="applyCompetionBean"; // 报名比赛bean


    public static final String OTHERUSERNAME="otherusername"; // 其他用户名
    public static final String OTHERUSIERID="otherusierid"; // 其他用户id

    /**
     * Distinct from TOKEN_KEY: this constant maps to "requestToken", while TOKEN_KEY maps to
     * "token".
     */
    public static final String TOKEN="requestToken"; // token

    public static final String GOODS_ID="goods_id"; // 商品id

    public static final String PICTUREURL="pictureUrl"; // 图片路径

    // 引导页面标记跳转key
    public static final String GUIDE_INDEX="guide_index_key";

    // 引导页面跳转携参类型 0：媒体兴趣 1：广播剧兴趣 2：配音秀兴趣 3：教学没有小记者 4：教学有小记者 5:教学由4和6合并的
    public static final int GUIDE_MEDIA=0;
    public static final int GUIDE_BROADCAST=1;
    public static final int GUIDE_BETTER=2;
    public static final int GUIDE_NO_SMALL_REPORTER_FIRST=3;
    public static final int GUIDE_NO_SMALL_REPORTER=4;
    public static final int GUIDE_SMALL_REPORTER=5;
    public static final int GUIDE_SMALL_REPORTER_NO_WRITER_BROAD=6;

    // 标识该用户是否可以上传视频
    public static final String CAN_UPLOAD="can_upload";

    // 机构id和机构名称
    public static final String USER_ORGANIZE_ID="user_organize_id";
    public static final String USER_ORGANIZE_NAME="user_organize_name";


    // 跳入CompleteUserInfoActivity的类型 0 主入口 1产品需求孵化支流年度报告 2比赛报告
    public static final int MAIN_FINISH_USERINFO=0;
    public static final int PRODUCT_NORMAL_FINISH_USERINFO=1;
    public static final int PRODUCT_YEAR_FINISH_USERINFO=2;

    // 标识比赛报告和年度报告key
    public static final String FINISH_USERINFO_TYPE="isReportYear";
    public static final String COMPETITION_REPORT_KEY="isCompetitionReport";

    public static final String COMPETITION_ID="competition_id";
}
