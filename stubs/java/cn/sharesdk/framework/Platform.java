/* Stand-in for the unserved ShareSDK library: one share/sign-in platform (QQ, WeChat, WeChat Moments) that behaves as on a phone
 * without the platform's app: authorize, showUser and share end in the listener's onError, unless a test has set the platform's
 * signed-in user with ShareSDK.setSignedInUser(...); then they end in onComplete. Callbacks come asynchronously on the main looper
 * (only the members the app calls, plus ShareParams/share/authorize for the app's share helper). */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private ShareParams lastShareParams;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** True only when the platform's app is "installed", i.e. a test set its signed-in user. */
    public boolean isClientValid() {
        return ShareSDK.getSignedInUser(name) != null;
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    public PlatformDb getDb() {
        return db;
    }

    /** Forgets the authorization kept in the db. */
    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    /** Fetches the signed-in user's profile; onComplete gets it as a map (see userInfo). */
    public void showUser(String account) {
        // The account argument is ignored here and the signed-in user's own profile is always
        // reported, whereas the real ShareSDK fetches another user's profile when account is
        // non-null and the signed-in user's only for null.
        ShareSDK.SignedInUser user = ShareSDK.getSignedInUser(name);
        if (user == null) {
            deliverError(ACTION_USER_INFOR);
            return;
        }
        db.fill(user);
        deliverComplete(ACTION_USER_INFOR, userInfo(user.userId, user.userName, user.icon, user.unionid));
    }

    public void share(ShareParams params) {
        lastShareParams = params;
        ShareSDK.SignedInUser user = ShareSDK.getSignedInUser(name);
        if (user == null) {
            deliverError(ACTION_SHARE);
            return;
        }
        deliverComplete(ACTION_SHARE, new HashMap<String, Object>());
    }

    /** Test hook: the params of the last share() call on this platform, or null. */
    public ShareParams getLastShareParams() {
        return lastShareParams;
    }

    void resetForTest() {
        db.clear();
        lastShareParams = null;
        listener = null;
    }

    /** The profile map showUser reports, in the platform's own keys. */
    protected abstract HashMap<String, Object> userInfo(String userId, String userName, String icon, String unionid);

    private void deliverComplete(final int action, final HashMap<String, Object> res) {
        final PlatformActionListener l = listener;
        if (l == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onComplete(Platform.this, action, res);
            }
        });
    }

    private void deliverError(final int action) {
        final PlatformActionListener l = listener;
        if (l == null) return;
        final Throwable error = new IllegalStateException(name + " client is not installed");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onError(Platform.this, action, error);
            }
        });
    }

    /** What to share: text, title, links and image, by their ShareSDK names. */
    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<>();

        public ShareParams() {
        }

        public void setTitle(String title) {
            params.put("title", title);
        }

        public String getTitle() {
            return (String) params.get("title");
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public String getTitleUrl() {
            return (String) params.get("titleUrl");
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public String getText() {
            return (String) params.get("text");
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public String getUrl() {
            return (String) params.get("url");
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public String getImageUrl() {
            return (String) params.get("imageUrl");
        }

        public void setImagePath(String imagePath) {
            params.put("imagePath", imagePath);
        }

        public String getImagePath() {
            return (String) params.get("imagePath");
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }

        public int getShareType() {
            Object t = params.get("shareType");
            return t == null ? 0 : (Integer) t;
        }

        @Override
        public String toString() {
            return params.toString();
        }
    }
}
