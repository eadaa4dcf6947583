/* Back-end stand-in (test-only): the two SMS endpoints (paths sms/get_app_token and sms/get_t_code,
   form field "params"), speaking the app's own MD5Utlis encoding. */
package mallserver.handlers;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weltaza.buildingmaterialmall.utils.md5.MD5Utlis;

import java.util.Random;
import java.util.UUID;

import mallserver.MallServer;
import mallserver.Reply;
import mallserver.Store;

public final class SmsHandlers {
    private static final Random RANDOM = new Random();

    private SmsHandlers() {
    }

    public static void register(MallServer s) {
        Store store = s.store();

        // params {"relation_no": device id} -> data = MD5Utlis.encode({"relation_no":..,"token":..})
        s.register("sms/get_app_token", (params, uploads) -> {
            String relationNo = text(params, "relation_no");
            if (relationNo == null || relationNo.isEmpty()) {
                return Reply.fail("relation_no不能为空");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            store.putAppToken(relationNo, token);
            JsonObject appToken = new JsonObject();
            appToken.addProperty("relation_no", relationNo);
            appToken.addProperty("token", token);
            return Reply.ok(MD5Utlis.encode(appToken.toString()));
        });

        // params {"encrypt_str": MD5Utlis.encode({relation_no, token, plat_form, mobile, login_from,
        // [is_channel], channel})} -> "sends" a random 6-digit code to the mobile (printed, and kept
        // for MallServer.lastSmsCode).
        s.register("sms/get_t_code", (params, uploads) -> {
            String encrypted = text(params, "encrypt_str");
            if (encrypted == null || encrypted.isEmpty()) {
                return Reply.fail("encrypt_str不能为空");
            }
            JsonObject p = new JsonParser().parse(MD5Utlis.decode(encrypted)).getAsJsonObject();
            System.out.println("[stand-in]   decoded " + p);
            String relationNo = text(p, "relation_no");
            String token = text(p, "token");
            if (token == null || relationNo == null || !token.equals(store.appToken(relationNo))) {
                return Reply.fail("token无效,请重新获取验证码");
            }
            String mobile = text(p, "mobile");
            if (mobile == null || mobile.isEmpty()) {
                return Reply.fail("手机号不能为空");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            store.putSmsCode(mobile, code);
            System.out.println("[stand-in]   SMS code for " + mobile + ": " + code);
            return Reply.ok("验证码已发送", null);
        });
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
