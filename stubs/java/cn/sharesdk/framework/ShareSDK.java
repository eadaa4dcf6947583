/* Stand-in for the unserved ShareSDK library: hands out the platforms by name and keeps, for tests, each platform's signed-in
 * user on this "phone" (none by default: no QQ or WeChat app). Test hooks: setSignedInUser(...), reset().
 * Only the members the app calls, plus initSDK for the Application. */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> platforms = new HashMap<>();
    private static final Map<String, SignedInUser> signedInUsers = new HashMap<>();
    private static Context context;

    private ShareSDK() {
    }

    public static void initSDK(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    /** One platform object per name (QQ.NAME, Wechat.NAME, WechatMoments.NAME). */
    public static synchronized Platform getPlatform(String name) {
        Platform p = platforms.get(name);
        if (p == null) {
            if (QQ.NAME.equals(name)) {
                p = new QQ();
            } else if (Wechat.NAME.equals(name)) {
                p = new Wechat();
            } else if (WechatMoments.NAME.equals(name)) {
                p = new WechatMoments();
            } else {
                return null;
            }
            platforms.put(name, p);
        }
        return p;
    }

    /** Test hook: the platform's app is installed and signed in as this user (WeChat's unionid = userId). */
    public static synchronized void setSignedInUser(String platformName, String userId, String userName, String icon) {
        // In real WeChat the unionid differs from the openid and is shared across one developer's
        // apps, so a test that needs the two to differ must use the five-argument form.
        setSignedInUser(platformName, userId, userName, icon, userId);
    }

    /** Test hook: as above, with WeChat's unionid given. */
    public static synchronized void setSignedInUser(String platformName, String userId, String userName, String icon, String unionid) {
        signedInUsers.put(platformName, new SignedInUser(userId, userName, icon, unionid));
    }

    /** Test hook: no platform app signed in any more, and every platform forgets its db, listener and last share. */
    public static synchronized void reset() {
        signedInUsers.clear();
        for (Platform p : platforms.values()) {
            p.resetForTest();
        }
    }

    /** WeChat Moments goes through the WeChat app, so a WeChat user also serves it. */
    static synchronized SignedInUser getSignedInUser(String platformName) {
        SignedInUser user = signedInUsers.get(platformName);
        if (user == null && WechatMoments.NAME.equals(platformName)) {
            user = signedInUsers.get(Wechat.NAME);
        }
        return user;
    }

    static final class SignedInUser {
        final String userId;
        final String userName;
        final String icon;
        final String unionid;
        final String token;

        SignedInUser(String userId, String userName, String icon, String unionid) {
            this.userId = userId;
            this.userName = userName;
            this.icon = icon;
            this.unionid = unionid;
            // The token here is built from the user id, whereas the real ShareSDK keeps the access
            // token the platform issued at authorization.
            this.token = "token-" + userId;
        }
    }
}
