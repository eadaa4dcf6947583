/* Stand-in for the unserved ShareSDK library: the QQ platform (see cn.sharesdk.framework.Platform), only the members the app calls. */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ() {
        super(NAME);
    }

    @Override
    protected HashMap<String, Object> userInfo(String userId, String userName, String icon, String unionid) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("nickname", userName);
        map.put("figureurl_qq_2", icon);
        return map;
    }
}
