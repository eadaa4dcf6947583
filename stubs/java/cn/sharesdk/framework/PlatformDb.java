/* Stand-in for the unserved ShareSDK library: the signed-in user's data a Platform keeps after authorize/showUser (user id, name, icon, token), only the members the app calls. */
package cn.sharesdk.framework;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {
    private final Map<String, String> data = new HashMap<>();

    PlatformDb() {
    }

    /** Fills the db from the signed-in user (stand-in). */
    void fill(ShareSDK.SignedInUser user) {
        data.clear();
        data.put("userID", user.userId);
        data.put("nickname", user.userName);
        data.put("icon", user.icon);
        data.put("token", user.token);
        if (user.unionid != null) {
            data.put("unionid", user.unionid);
        }
    }

    void clear() {
        data.clear();
    }

    public String getUserId() {
        return data.get("userID");
    }

    public String getUserName() {
        return data.get("nickname");
    }

    public String getUserIcon() {
        return data.get("icon");
    }

    public String getToken() {
        return data.get("token");
    }

    /** The db as a JSON object text (keys userID, nickname, icon, token and, for WeChat, unionid). */
    public String exportData() {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, String> e : data.entrySet()) {
                json.put(e.getKey(), e.getValue());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
