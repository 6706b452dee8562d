/*
 * Holds every server address as a string constant made by appending a relative path to BASE. BASE
 * is read once, when the class is first loaded, and every other constant is computed from it at
 * that moment. The system property must therefore be set before any code touches API; a later
 * change has no effect. The constants are only strings, and the requests are made by other code.
 */
package io.dcloud.H516ADA4C.api;

/**
 * 接口地址。
 * Every address hangs off BASE, which the system property "xjz.api.base" sets; without it the app
 * talks to the stand-in backend on this machine (stubs/backend, same property and default).
 */
public class API {

    public static final String BASE = System.getProperty("xjz.api.base", "http://localhost:8787/");

    // 服务器token
    public static final String GET_SERVER_TOKEN = BASE + "api/token/get";
    // 版本更新
    public static final String APP_VERSION = BASE + "api/app/version";
    // 意见反馈
    public static final String APP_FEEDBACK = BASE + "api/app/feedback";
    // 举报
    public static final String APP_REPORT = BASE + "api/app/report";
    // 短信验证码
    public static final String APP_VERIFY = BASE + "api/app/verify";
    // 协议页面
    public static final String PAGE_LICENSE = BASE + "api/app/license";

    // 用户
    public static final String CHECK_USER_REGISTER = BASE + "api/user/check_register";
    /**
     * User account addresses: registration, password and code login, password change, reading and
     * updating the profile, photo upload, and binding to an organisation.
     */
    public static final String USER_REGISTER = BASE + "api/user/register";
    public static final String USER_LOGIN = BASE + "api/user/login";
    public static final String USER_CODE_LOGIN = BASE + "api/user/code_login";
    public static final String USER_FORGET = BASE + "api/user/forget";
    public static final String USER_CHANGE_PWD = BASE + "api/user/change_pwd";
    public static final String USER_QUERY_USER_INFO = BASE + "api/user/info";
    public static final String USER_QUERY_USER_CHANGE = BASE + "api/user/change";
    public static final String USER_UP_USER_INFO = BASE + "api/user/update";
    public static final String USER_QUERY_UP_PHOTO = BASE + "api/user/upload_photo";
    public static final String CHECK_IS_FINISH_USERINFO = BASE + "api/user/is_finish_info";
    public static final String BIND_ORGANIZE_ID = BASE + "api/user/bind_organ";
    public static final String WECHAT_BIND = BASE + "api/user/wechat_bind";
    /**
     * Differs from WECHAT_BIND only in letter case and points to a different path,
     * wechat_bind_old, so the two must not be confused.
     */
    public static final String WEChat_BIND = BASE + "api/user/wechat_bind_old";
    public static final String GRADE_LIST = BASE + "api/user/grade_list";
    public static final String SCHOOL_LIST = BASE + "api/user/school_list";

    // 常用报名人
    public static final String USERAPPLY_LISTS = BASE + "api/userapply/lists";
    public static final String USERAPPLY_ADD = BASE + "api/userapply/add";
    public static final String USERAPPLY_EDIT = BASE + "api/userapply/edit";
    public static final String USERAPPLY_DELETE = BASE + "api/userapply/delete";
    public static final String USERAPPLY_SET = BASE + "api/userapply/set_default";

    // 区域 / 机构
    public static final String AREA_BL = BASE + "api/area/by_location";
    /**
     * Area and organisation lookups: by location, the full list, a manual choice, and the
     * organisation at a position.
     */
    public static final String AREA_LISTS = BASE + "api/area/lists";
    public static final String AREA_MANUAL_CHOOSE = BASE + "api/area/manual_choose";
    public static final String GET_ORANGENAME_BYPOSITION = BASE + "api/area/organ_by_position";

    // 首页
    public static final String MAIN_ALL_INFO = BASE + "api/home/all_info";
    /**
     * Home page data: the combined info, parlor, hand-picked items, hot zone, banner and reporter
     * member list.
     */
    public static final String MAIN_PARLOR = BASE + "api/home/parlor";
    public static final String HOME_HAND_PICK = BASE + "api/home/hand_pick";
    public static final String HOT_ZONE = BASE + "api/home/hot_zone";
    public static final String BANNER = BASE + "api/home/banner";
    public static final String REPORT_MEMBER_LIST = BASE + "api/home/report_member_list";

    // 教育头条
    public static final String EDUCATION = BASE + "api/education/index";
    /**
     * Headline list, detail and praise; the comment addresses used by RemarkActivity are further
     * down.
     */
    public static final String EDUCATION_LISTS = BASE + "api/education/lists";
    public static final String EDUCATION_DETAIL = BASE + "api/education/detail";
    public static final String EDUCATION_PRAISE = BASE + "api/education/praise";

    // 播报
    public static final String BROADCAST_LIST = BASE + "api/broadcast/lists";
    /**
     * Broadcast lists, rankings, this month's list, detail and comment threads; publishing and
     * top-level comments are further down.
     */
    public static final String BROADCAST_MINE = BASE + "api/broadcast/mine";
    public static final String BROADCAST_RANKING = BASE + "api/broadcast/ranking";
    public static final String BROADCAST_RANKING_LIST = BASE + "api/broadcast/ranking_list";
    public static final String BROADCAST_SCHOOL = BASE + "api/broadcast/school";
    public static final String NOW_MONTH_BRO = BASE + "api/broadcast/now_month";
    public static final String SINGLE_BROADCAST_DETAIL_INFO = BASE + "api/broadcast/single_detail";
    public static final String BROADCAST_COMMENT_DETAIL = BASE + "api/broadcast/comment_detail";
    public static final String BROADCAST_COMMENT_REPLAY_LIST = BASE + "api/broadcast/comment_reply_list";
    public static final String BROADCAST_REMARK_REPLY = BASE + "api/broadcast/remark_reply";

    // 比赛
    public static final String COMPETION_INFOS = BASE + "api/competition/infos";
    /**
     * Competition info, work detail, applying, area list, media info, own works and sending beans;
     * uploading a work is further down.
     */
    public static final String COMPETION_DETAIL = BASE + "api/competition/work_detail";
    public static final String APPLY_COMPETIONS = BASE + "api/competition/apply";
    public static final String COMPETITION_AREA_LIST = BASE + "api/competition/area_list";
    public static final String COMPETITION_IS_REPORT_AUTO = BASE + "api/competition/is_report_auto";
    public static final String COMPETITION_LIST_INFO = BASE + "api/competition/list_info";
    public static final String COMPETITION_MEDIA_INFO = BASE + "api/competition/media_info";
    public static final String MY_COMPETION_WORK = BASE + "api/competition/my_work";
    public static final String SEND_BEAN = BASE + "api/competition/send_bean";

    // 小记者权益
    public static final String EQUITIES_LISTS = BASE + "api/equities/lists";
    public static final String EQUITIES_PRESS_EQUITY = BASE + "api/equities/press_equity";
    public static final String REPORTER_APPLY = BASE + "api/reporter/apply";

    // 商品 / 订单 / 支付
    public static final String GOODS_DETAIL = BASE + "api/goods/detail";
    /**
     * Goods, orders and payment share one base, so a single BASE override moves purchases and
     * payments together with everything else.
     */
    public static final String SHIP_CAN_BUY = BASE + "api/goods/ship_can_buy";
    public static final String LOOK_GROUP_INFO = BASE + "api/goods/group_info";
    public static final String ORDER_GOODS = BASE + "api/order/create";
    public static final String ORDER_DETAIL = BASE + "api/order/detail";
    public static final String ORDER_JUDGE_PAY = BASE + "api/order/judge_pay";
    public static final String MYORDER_LISTS = BASE + "api/order/lists";
    public static final String MYORDER_CANCEL = BASE + "api/order/cancel";
    public static final String MYORDER_REFUND = BASE + "api/order/refund";
    public static final String ITINERARY_LISTS = BASE + "api/order/itinerary_lists";
    public static final String PAYWAY_ALIPAY = BASE + "api/pay/alipay";
    public static final String PAYWAY_CARD = BASE + "api/pay/card";
    public static final String PAYWAY_GOODS_PAY = BASE + "api/pay/goods_pay";
    public static final String PAY_WECHAT_ORDER = BASE + "api/pay/wechat_order";

    // 通知
    public static final String NOTICE_INDEX = BASE + "api/notice/index";
    public static final String NOTICE_LISTS = BASE + "api/notice/lists";
    public static final String NOTICE_READ = BASE + "api/notice/read";

    // 聊天室
    public static final String CHAT_ROOM_INFO = BASE + "api/chat/room_info";
    /**
     * Chat room management and the teacher's slide list with upload, delete and reorder.
     */
    public static final String CHAT_ALL_MEMBERFORBID = BASE + "api/chat/all_member_forbid";
    public static final String CHAT_SET_USER_TYPE = BASE + "api/chat/set_user_type";
    public static final String TEACHER_PPT = BASE + "api/chat/ppt_lists";
    public static final String UPLOAD_PPT = BASE + "api/chat/ppt_upload";
    public static final String DELETE_PPT = BASE + "api/chat/ppt_delete";
    public static final String UPDATE_PPT_SORT = BASE + "api/chat/ppt_sort";
    // 播报评论列表、发表评论、发布播报
    public static final String BROADCAST_COMMENT_LIST = BASE + "api/broadcast/comment_list";
    /**
     * Listing and posting broadcast comments, and publishing a broadcast.
     */
    public static final String BROADCAST_COMMENT = BASE + "api/broadcast/comment";
    public static final String BROADCAST_PUBLISH = BASE + "api/broadcast/publish";
    // 上传参赛作品
    public static final String COMPETITION_UPLOAD_WORK = BASE + "api/competition/upload_work";
    // 头条评论列表、发表评论
    public static final String EDUCATION_COMMENT_LIST = BASE + "api/education/comment_list";
    public static final String EDUCATION_COMMENT = BASE + "api/education/comment";
    // 微信授权登录：用code换access_token，再取用户信息
    public static final String WECHAT_ACCESS_TOKEN = BASE + "sns/oauth2/access_token";
    /**
     * These two also start from BASE, so they reach the same server as every other address rather
     * than a separate host.
     */
    public static final String WECHAT_USER_INFO = BASE + "sns/userinfo";
}
