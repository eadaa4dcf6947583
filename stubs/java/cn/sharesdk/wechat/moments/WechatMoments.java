/* Stand-in for the unserved ShareSDK library: the WeChat Moments platform (see cn.sharesdk.framework.Platform), only the members the app calls. */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    public WechatMoments() {
        super(NAME);
    }

    @Override
    protected HashMap<String, Object> userInfo(String userId, String userName, String icon, String unionid) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("openid", userId);
        map.put("nickname", userName);
        map.put("headimgurl", icon);
        map.put("unionid", unionid);
        return map;
    }
}
