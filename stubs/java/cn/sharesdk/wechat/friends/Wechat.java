/* Stand-in for the unserved ShareSDK library: the WeChat (friends) platform (see cn.sharesdk.framework.Platform), only the members the app calls. */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat() {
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
