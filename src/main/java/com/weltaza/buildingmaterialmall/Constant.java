/*
 * Builds every server and web page address from one base address, HOST. The static block fills the
 * fields with the online host when the class loads. initHost can later switch to the offline host
 * based on the "isDebug" preference, and setHost recomputes all derived fields together so they
 * always match HOST. The URL fields are mutable statics, so a string a caller copied earlier keeps
 * the old host. The getters build page addresses at call time from the current HOST.
 */
package com.weltaza.buildingmaterialmall;

import com.weltaza.swissgearlibrary.utils.SPUtil;

/**
 * 常量: 接口与网页地址、客服电话、状态码。
 * 所有地址都由同一个基地址 {@link #HOST} 拼出。系统属性 "mall.host" 有值时(如 "http://127.0.0.1:8080/")
 * 用它, 否则用代码里的线上地址(CommonService 里写的 api-one.example, 线下为 api-two.example)。
 */
public class Constant {

    // 线上 / 线下服务器
    private static final String HOST_ONLINE = "http://api-one.example/";
    private static final String HOST_OFFLINE = "http://api-two.example/";

    /**
     * Status codes are strings, compared against the code text returned by the server.
     */
    public static final String NET_SUSS = "200";
    public static final String NET_EXCEPTION = "400";

    public static final String SERVICE_TEL = "400-000-0000";
    public static final String LOGIN_NOTICE = "请用本机号码把上面的系统验证码以短信发送, 发送后回到此页面等待登录完成";

    // 提现到银行卡的款项类型(extra "bank_type")
    public static final int BANK_DECORATE_TYPE = 1;//预支装修款
    public static final int BANK_MATERIAL_TYPE = 2;//平摊建材款
    public static final int BANK_ALL_TYPE = 3;//多返
    public static final int BANK_OTHER_TYPE = 4;//其他

    // 优管家服务页面, 用于 getUkeeper(key)
    public static final String CHECK_ROOM = "check_room";//量房验房
    public static final String INTEREST_FREE_LOAN = "interest_free_loan";//免息贷款
    public static final String AMOUNT_OF_ROOM_INSPECTION_ROOM = "project_trusteeship";//工程托管
    public static final String SUPERVISION = "supervision";//监理验收
    public static final String OPTION_COMPARISON = "option_comparison";//方案对比
    public static final String ACCOMPANIED_BY_SIGNING = "accompanied_signing";//陪同签约
    public static final String EXAMINE_AND_APPROVE_BUDGET = "examine_budget";//审核预算

    // 基地址, 以 "/" 结尾
    public static String HOST;

    // 以下地址随 HOST 变化(initHost)
    // 末尾已带查询分隔符, 调用方直接拼 "userId=" / "uid=" / "user_id=" 等
    public static String URL_ZJZX;//专家咨询 + "userId="
    public static String URL_INTERGATION;//建材家居特卖(返利) + "uid="
    public static String URL_ZXGW;//装修顾问 + "user_id="
    public static String URL_QMFX;//墙面翻新 + "user_id="
    public static String URL_LHL;//抢好礼 + "user_id="
    public static String URL_FSFW;//防水服务 + "user_id="
    public static String URL_SHAREZX;//分享装修 + "userId="
    public static String URL_COUPON;//我的优惠券 + "userId="
    public static String URL_MEQUESTION;//我的提问 + "uid="
    // 已带一个查询参数, 调用方拼 "&userId=" / "&putin=..."
    public static String YOU_JU_KE_BARGAIN_BUY;//家居特卖 + "&userId="
    public static String URL_OFFER;//免费设计报价 + "&putin=yzapp&child=渠道"
    // 路径, 调用方直接拼用户id
    public static String URL_ZXJIJIN;//装修基金 + 用户id
    // 原样使用
    public static String YOU_JU_KE_MECONTACT;//在线咨询
    public static String CONTACT_KF_SERVICE;//联系客服
    public static String URL_SHBJ;//审核报价
    public static String KBZXGS;//定制公司
    public static String URL_KFGZ;//扣罚体系
    public static String URL_HUO_LA_LA;//生活服务
    public static String URL_DESIGN;//申请免费设计
    public static String QUOTED_PRICE;//装修报价
    public static String EXPERT_DETAIL;//专家详情

    static {
        // Runs once when the class loads, so the fields are never null even if initHost is never
        // called.
        setHost(HOST_ONLINE);
    }

    /**
     * 按 SPUtil "isDebug"(false 线上 / true 线下)重新计算地址。设置了 "mall.host" 时两者都指向它。
     */
    public static void initHost() {
        // Needs the Application instance, so it must be called after BuildingMaterialApp.onCreate.
        // The value defaults to false, which means the online host.
        boolean isDebug = (boolean) SPUtil.get(BuildingMaterialApp.getInstance(), "isDebug", false);
        setHost(isDebug ? HOST_OFFLINE : HOST_ONLINE);
    }

    private static void setHost(String namedHost) {
        String host = System.getProperty("mall.host");
        // A non-empty "mall.host" property overrides both named hosts. An empty or missing
        // property falls back to namedHost.
        HOST = host != null && host.length() > 0 ? host : namedHost;

        // Each field is HOST plus a fixed path. With HOST "H/", URL_ZJZX becomes
        // "H/Ukeeper/ask_index?" and the caller appends "userId=42".
        URL_ZJZX = HOST + "Ukeeper/ask_index?";
        URL_INTERGATION = HOST + "Distributor/rebate_index?";
        URL_ZXGW = HOST + "h5/zxgw.html?";
        URL_QMFX = HOST + "h5/qmfx.html?";
        URL_LHL = HOST + "h5/lhl.html?";
        URL_FSFW = HOST + "h5/fsfw.html?";
        URL_SHAREZX = HOST + "h5/sharezx.html?";
        URL_COUPON = HOST + "h5/coupon.html?";
        URL_MEQUESTION = HOST + "h5/mequestion.html?";
        YOU_JU_KE_BARGAIN_BUY = HOST + "onsale/home?platform=app";
        URL_OFFER = HOST + "h5/offer.html?platform=app";
        URL_ZXJIJIN = HOST + "materialMall/zxjijin/";
        YOU_JU_KE_MECONTACT = HOST + "h5/mecontact.html";
        CONTACT_KF_SERVICE = HOST + "h5/kf_service.html";
        URL_SHBJ = HOST + "h5/shbj.html";
        KBZXGS = HOST + "h5/kbzxgs.html";
        URL_KFGZ = HOST + "h5/kfgz.html";
        URL_HUO_LA_LA = HOST + "h5/huolala.html";
        URL_DESIGN = HOST + "h5/design.html";
        QUOTED_PRICE = HOST + "h5/quoted_price.html";
        EXPERT_DETAIL = HOST + "Ukeeper/expert_detail";
    }

    /**
     * 优管家服务页面
     */
    public static String getUkeeper(String key) {
        // Built at call time, so it always uses the current HOST. For example,
        // getUkeeper(CHECK_ROOM) gives HOST + "Ukeeper/check_room".
        return HOST + "Ukeeper/" + key;
    }

    /**
     * 局部装修页面, 如 "bathroom" + "_qa"
     */
    public static String getUrl(String name) {
        // name has no extension. getUrl("bathroom_qa") gives HOST + "h5/partial/bathroom_qa.html".
        return HOST + "h5/partial/" + name + ".html";
    }

    /**
     * 整体装修(施工管理)页面
     */
    public static String getOverallUrl(String name) {
        return HOST + "h5/overall/" + name + ".html";
    }

    /**
     * 工装装修(配套服务)页面
     */
    public static String getFairUrl(String name) {
        return HOST + "h5/fair/" + name + ".html";
    }
}
