/*
 * Gathers the string names used by the mall's network code in one place: the first group holds
 * request parameter keys, one field holds an image base address, and the rest hold interface names
 * grouped under short feature headings. Every member is a public static String and all but one are
 * final, so other code reads them through the class name without creating an instance. Java
 * strings are compared character for character, so the mixed casing, underscores and spellings of
 * the values must be kept exactly as written.
 */
package com.weltaza.buildingmaterialmall.retrofit;

/**
 * The class holds no instance state. Each final field is initialized with a string literal, which
 * makes it a compile-time constant that Java copies into every class reading it, so changing a
 * value also requires recompiling those readers.
 */
public class ApiConstants {

    //网络参数
    public static final String U_ID = "uid";
    public static final String DISTRICT_ID = "district_id";
    public static final String PASSWORD = "password";
    public static final String IS_DEFAULT = "is_default";
    public static final String CODE = "code";
    /**
     * USER_ID holds user_id while U_ID above holds uid; they are separate keys, so using one in
     * place of the other changes the key text.
     */
    public static final String USER_ID = "user_id";
    public static final String ORDER_ID = "order_id";
    public static final String PROVINCE_ID = "province_id";
    public static final String CITY_ID = "city_id";
    public static final String MOBIlE = "mobile";
    public static final String ADDRESS = "address";
    public static final String ID = "id";
    public static final String RECEIVE_NAME = "receive_name";
    public static final String CONTENT = "content";
    public static final String BAOMING_ID = "baoming_id";
    /**
     * The value yytype has no underscore even though the field name has one, so only the value
     * matters when matching it against other text.
     */
    public static final String YY_TYPE = "yytype";
    public static final String GOODS_ID = "goods_id";


    /**
     * Unlike the neighbouring keys, this is a full base address with no trailing slash, so any
     * path appended to it must begin with its own separator, e.g. base plus "/a.jpg" rather than
     * "a.jpg".
     */
    public static final String IMG_URL = "http://img.mall.example/product";


    //接口名称
    public static final String GET_INDEX_LIST = "getIndexList";
    /**
     * Interface names mix PascalCase values such as AddressList with snake_case values such as
     * setDefault's neighbours; because strings are case-sensitive, AddressList and addresslist
     * would be different names.
     */
    public static final String ADDRESS_LIST = "AddressList";
    public static final String SET_DEFAULT = "setDefault";
    public static final String GET_ADDRESS = "getAddress";
    public static final String ADDRESS_SAVE = "AddressSave";
    public static final String ADDRESS_DELETE = "AddressDelete";
    public static final String GETCODE = "get_code";
    public static final String GET_IDENTIFYING_CODE = "get_identifying_code";
    public static final String REGISTER = "register";
    public static final String LOGIN = "Login";
    public static final String DECORATE_CASE_LIST = "decorate_case_list";
    public static final String DECORATE_CASE_SELECT = "decorate_case_select";
    public static final String ORDER_LIST = "OrderList";
    /**
     * The value is OrderStatus, not a form of the field name, so a search by value has to use that
     * text.
     */
    public static final String ORDER_COUNT = "OrderStatus";
    public static final String ACCOUNT_INFO = "AccountInfo";
    public static final String DECORATE_CASE_DETAIL = "decorate_case_detail";
    /**
     * This value is written entirely in capitals, unlike the snake_case values around it.
     */
    public static final String WANT_BOOK = "WANTBOOK";
    public static final String GET_NODE_TEMPLATE = "GetNodeTemplate";
    /**
     * ORDER_DETAILS holds OrderItem, another case where the value and the field name differ.
     */
    public static final String ORDER_DETAILS = "OrderItem";
    /**
     * The value f_Login is distinct from LOGIN's Login; the two fields are not interchangeable.
     */
    public static final String ACCOUNTS_LOGIN = "f_Login";
    public static final String UPDATE_ORDER = "update_order";
    //baojia
    public static final String PJ_INDEX = "pj_index";
    public static final String BAOJIA_SHARE_SUCCESS = "baojia_share_success";
    public static final String PJ_ZXGS_DETAIL = "pj_zxgs_detail";
    public static final String PJ_SJS_DETAIL = "pj_sjs_detail";
    public static final String PJ_SJS_SAVE = "pj_sjs_save";
    public static final String PJ_ZXGS_SAVE = "pj_zxgs_save";
    //报价数据获取
    public static final String BAOJIA_INFO = "baojia_info";
    public static final String BAOJIA_MATERIAL_LIST = "baojia_material_list";
    public static final String BAOJIA_PARTIAL_DETAIL = "baojia_partial_detail";
    public static final String BAOJIA_DETAIL = "baojia_detail";

    //materialtrusteeship
    public static final String MATERIAL_TRUSTEESHIP = "material_trusteeship";

    //order_info_confirm
    public static final String ORDER_INFO_CONFIRM = "order_info_confirm";
    //baojia_detail
    public static final String BAOJIA_Z_DETAIL = "baojia_z_detail_new";


    //接口名称
    public static final String GET_APP_TOKEN = "get_app_token";
    public static final String DISTRIBUTOR_COMMENT = "distributor_comment";
    public static final String SHARE_GET_FUNDS = "share_get_funds";
    public static final String GET_DECORATE_FUNDS_INFO = "get_decorate_funds_info";
    public static final String GET_INDEX_DATA = "get_index_data";
    public static final String GET_SCREEN_CONDITION = "get_screen_condition";
    public static final String GET_DECORATE_FUNDS = "get_decorate_funds";
    public static final String GET_MALL_LIST = "get_mall_list";
    public static final String GET_DECORATION_BIGPICTURE = "get_decoration_bigpicture";
    public static final String GET_DECORATION_RENDERINGS = "get_decoration_renderings";
    public static final String CASE_COLLECT_LIST = "case_collect_list";
    public static final String DECORATE_CASE_COLLECT = "decorate_case_collect";
    public static final String CASE_COLLECT_REMOVE = "case_collect_remove";
    public static final String DECORATE_CASE_GOOD = "decorate_case_good";
    public static final String GET_CART_LIST = "get_card_list";
    public static final String CART_DELETE = "card_delete";
    public static final String CART_COUNT = "cart_count";  //会员中心合并购物车购物车数量
    public static final String ADD_TO_CART = "add_to_cart";
    public static final String KF_SHARE = "kf_share";//砍价分享
    /**
     * FUND_MARQUEE holds get_decorate_users, so its value gives no hint of the field name.
     */
    public static final String FUND_MARQUEE = "get_decorate_users";
    public static final String KF_LIST_FOR_LQ = "kf_list_for_lq";
    public static final String DECORATE_CASE_SHARE = "decorate_share_data"; //毛坯装修bannershare
    public static final String PLAY_MONEY_SET_STARTTIME = "play_money_set_starttime";
    public static final String MANAGED_FUNDS = "managed_funds";
    public static final String SAVE_ORDER = "save_order";
    public static final String AGREE_PAYMENT = "agree_payment";
    public static final String GET_AD_BOOT = "get_ad_boot";
    public static final String BUY_NOW_ORDER = "buy_now_order";
    /**
     * SeckillData is PascalCase and joins the words that the field name splits with an underscore.
     */
    public static final String SECK_KILL_DATA = "SeckillData"; //秒杀详情
    public static final String USER_COUPONS_LIST = "user_coupons_list"; //优惠信息
    /**
     * The value decoration_headline reverses and renames the words of the field name.
     */
    public static final String TOP_NEWS_DECORATION = "decoration_headline";
    public static final String APP_ALIPAY_PARAMS = "app_alipay_params";
    public static final String REFUND_APPLY = "refund_apply"; //申请退款
    public static final String WALLET_BALANCE_DRAWAL = "wallet_balance_drawal"; //余额提现
    public static final String ADD_BANK_CART = "add_bank_card";
    public static final String TX_GET_HT = "tx_get_ht"; //获取合同
    public static final String ZX_SHARE = "zx_share"; //找工长
    public static final String LG_SHARE = "lg_share"; //领佣金
    public static final String SERVICE_SHARE_DATA = "service_share_data";
    public static final String KF_INTO_POCKET = "kf_into_pocket";
    public static final String SHARE_DATA = "share_data";
    public static final String REDEMPTION_SHARE_DATA = "redemption_share_data";
    public static final String REDEMPTION_SHARE_SUCCESS = "redemption_share_success";
    //邀请奖励
    public static final String RECEIVE_THE_REBATE = "receive_the_rebate";
    public static final String RECEIVED_LOGS = "received_logs";
    public static final String GET_USER_IS_EXISTS = "get_user_is_exists"; //提现的账户名称
    //附近工长
    public static final String GET_SERVICES_LIST = "services_list";
    public static final String GET_YGJ_INDEX_APPLICATION_SERVICES = "get_ygj_index_application_services";
    public static final String GET_YGJ_INDEX_SERVICES_LIST = "get_ygj_index_services_list";
    public static final String GET_YGJ_INDEX_SERVUCES_INFO = "get_ygj_index_services_info";
    /**
     * MAP_API holds get_ygj_index_address_list, so code that needs this address list refers to it
     * by MAP_API.
     */
    public static final String MAP_API = "get_ygj_index_address_list";

    //材料管家,钱包，合同，优惠券
    public static final String MY_ASSETS = "my_assets";
    //材料订单转移
    public static final String TRANSFER_ORDER = "transfer_order";
    //保证金状态检测
    public static final String CHECK_YY = "check_YY";
    //材料管家获取合同
    public static final String CONTRACT_FL_MSG = "contract_fl_msg";
    public static final String CONTRACT_INFO = "contract_info";

    //购买节点
    public static final String REDEMPTION_BUY_NODE = "redemption_buy_node";
    public static final String GET_VIP_REPAIR_ORDER = "get_vip_repair_order";

    //VIP验房
    public static final String SET_VIP_REPAIR_ORDER = "set_vip_repair_order";
    public static final String GET_APP_CLICK_INFO = "get_app_click_info";
    //设置app通道
    public static final String SET_APP_CHANNEL = "set_app_channel";
    public static final String GET_PAVILION_CODE = "get_pavilion_code";
    public static final String SET_MALLUSER = "set_malluser";

    public static final String CHECK_REGISTER = "check_register";
    //预付款提交
    public static final String API_PREPAID_INFORMATION = "api_prepaid_information";
    //专家问题提交
    public static final String INDEX_PROBLEM_SUBMIT = "index_problem_submit";
    public static final String SET_VIP_UPLOAD = "set_vip_upload";
    /**
     * GetShareData is distinct from SHARE_DATA's share_data; the two differ in both case and
     * underscores.
     */
    public static final String GET_SHARE_DATA = "GetShareData";
    public static final String SET_PROBLEM = "set_problem";
    public static final String EXPERT_PROBLEM_INDEX = "expert_problem_index";
    /**
     * The value begins with expert, matching EXPERT_PROBLEM_INDEX above rather than this field's
     * own name.
     */
    public static final String EXPORT_PROBLEM_SUBMIT = "expert_problem_submit";
    public static final String ORDERS_BACK = "orders_back";
    public static final String APP_CURRENT_VERSION = "app_current_version"; //应用版本升级
    public static final String APP_WXPAY_PARAMS = "app_wxpay_params";  //微信支付

    public static final String MESSATE_TITLE = "messate_title";
    public static final String MESSATE_INFO = "messate_info";

    public static final String GRZX_BANNER = "grzx_banner";
    public static final String API_GRZX_FADB = "api_grzx_fadb";
    public static final String API_GRZX_SHFW = "api_grzx_shfw";
    /**
     * The value look_for_inspiration is longer than the field name, so a search by field name
     * alone will not find it in other text.
     */
    public static final String INSPIRATION = "look_for_inspiration";
    //装修资金信息
    public static final String MY_BALANCE_INDEX = "my_balance_index";
    //资金保管
    public static final String WALLET_BALANCE_DETAIL = "wallet_balance_detail";
    public static final String INCOME_OUTCOME_DETAIL = "income_outcome_detail";
    public static final String APPLY_PROGRESS = "apply_progress";
    public static final String REDEMPTION_USER_STEP = "redemption_user_step";
    //领取短信
    public static final String REGISTER_CODE = "register_code";

    //投诉申请
    public static final String GET_VIP_SERVICE_TYPE = "get_vip_service_type";
    //材料配送清单
    public static final String UPLOAD_MALL_ORDER = "upload_mall_order";
    public static final String MALL_ORDER_LIST = "mall_order_list";
    public static final String UPLOAD_MALL_ORDER_DEL = "upload_mall_order_del";
    public static final String UPLOAD_MALL_ORDER_EDIT = "upload_mall_order_edit";
    public static final String UPLOAD_MALL_ORDER_SAVE = "upload_mall_order_save";
    public static final String RESET_PASSWORD = "reset_password";
    public static final String UPLOAD_PACILION_ORDERS = "upload_pavilion_orders";
    public static final String CREAT_NEW_ORDER = "create_new_order";
    /**
     * This is the only member without final, so it is not a compile-time constant: readers see its
     * current value at run time instead of an inlined copy.
     */
    public static String APPLY_SETTLEMENT_REBATE = "apply_settlement_rebate";
    public static final String MY_REBATE = "my_rebate";
    public static final String REBATE_RECORD = "rebate_record";
    //报名
    public static final String INDEX_SAVE_BAOMING = "index_save_baoming";

    //我的投诉
    public static final String SET_VIP_ORDER_NUMBER = "set_vip_order_number";
    /**
     * Fields named COMPLAIN_ hold values spelled complaint_, here and in the delete, progress and
     * feedback entries below.
     */
    public static final String COMPLAIN_DETAIL = "complaint_detail";
    public static final String DELETE_COMPLAIN = "delete_complaint";
    public static final String SETTLEMENT_BILL = "settlement_bill";
    //进度查询
    public static final String COMPLAIN_PROGRESS_DETAIL = "complaint_progress_detail";
    public static final String SEAL_APPLICATION_UPLOAD = "seal_application_upload";
    //完工评论
    public static final String SERVICE_EVALUATE_SUBMIT = "service_evaluate_submit";
    //投诉
    public static final String COMPLAIN_FEEDBACK_LIST = "complaint_feedback_list";
    public static final String RANDOM_DECORATE_FUNDS = "random_decorate_funds";

    public static final String MESSAGE_COUNT = "message_count";

    //领佣金
    public static final String REBATE_DISTRIBUTOR_LIST = "rebate_distributor_list";

    //砍价分钱判断
    public static final String signin_decorate_funds = "signin_decorate_funds";

    //添加附加项
    public static final String ADD_ON_ITEM = "add_on_item";
}
