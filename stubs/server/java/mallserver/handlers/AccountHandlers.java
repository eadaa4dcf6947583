/* Back-end stand-in (test-only): the accounts of the app — log in with an SMS code, quick log in by a
   reverse SMS (the user texts the code the app shows), WeChat/QQ log in and binding a phone, the older
   register / reset-password flow. Users live in the Store (keyed by id, found by mobile); an SMS code
   is "sent" by keeping it in the Store (printed, read by tests through MallServer.lastSmsCode); a
   reverse SMS is "received" only through receiveSms(...), a test's call. */
package mallserver.handlers;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Random;

import mallserver.MallServer;
import mallserver.Reply;
import mallserver.Store;

public final class AccountHandlers {
    /** the Store collection of the SMS texts the back end "received", per sending mobile. */
    public static final String SMS_RECEIVED = "sms_received";
    /** user fields kept by the stand-in only, never sent back to the app. */
    private static final String[] PRIVATE_FIELDS = {"password", "wx_openid", "qq_openid", "unionid"};
    private static final Random RANDOM = new Random();

    private AccountHandlers() {
    }

    /** a test's call: the back end receives an SMS with this text from this mobile (the reverse-SMS login). */
    public static void receiveSms(MallServer s, String mobile, String text) {
        JsonObject sms = new JsonObject();
        sms.addProperty("content", text);
        s.store().add(SMS_RECEIVED, mobile, sms);
        System.out.println("[stand-in]   SMS received from " + mobile + ": " + text);
    }

    public static void register(MallServer s) {
        Store store = s.store();

        // 手机号+验证码登录 (mobile, code, login_from): the code must be the last one sent to the mobile;
        // a mobile seen for the first time becomes a new user. data = the user.
        s.register("Login", (params, uploads) -> {
            String mobile = text(params, "mobile");
            String code = text(params, "code");
            if (isEmpty(mobile)) {
                return Reply.fail("手机号不能为空");
            }
            if (isEmpty(code) || !code.equals(store.smsCode(mobile))) {
                return Reply.fail("验证码错误");
            }
            return Reply.ok("登录成功", out(userByMobile(store, mobile, true)));
        });

        // 短信验证码 (mobile, login_from, [relation_no, token], [machine_id], [channel]): a token, when sent,
        // must be one the stand-in gave out (sms/get_app_token).
        s.register("get_code", (params, uploads) -> {
            String mobile = text(params, "mobile");
            if (isEmpty(mobile)) {
                return Reply.fail("手机号不能为空");
            }
            String token = text(params, "token");
            if (token != null && !token.equals(store.appToken(text(params, "relation_no")))) {
                return Reply.fail("token无效,请重新获取验证码");
            }
            sendCode(store, mobile, "SMS");
            return Reply.ok("验证码已发送", null);
        });

        // 注册/语音验证码 (mobile, [yytype "1" = by voice call]): "sends" a code to the mobile.
        s.register("register_code", (params, uploads) -> {
            String mobile = text(params, "mobile");
            if (isEmpty(mobile)) {
                return Reply.fail("手机号不能为空");
            }
            sendCode(store, mobile, "1".equals(text(params, "yytype")) ? "voice" : "SMS");
            return Reply.ok("验证码已发送", null);
        });

        // 语音验证码开关 (lock): data = the back office's switch of that name ("1" = on), seed "switches".
        s.register("check_YY", (params, uploads) -> {
            JsonObject switches = s.seed().object("switches");
            String lock = text(params, "lock");
            String value = switches == null || lock == null ? null : text(switches, lock);
            return Reply.ok(value == null ? "0" : value);
        });

        // 反向短信登录 (content "YJK-code", mobile, and for a WeChat/QQ account openId, type, nickname,
        // avatar, pwd, login_from, unionid): accepted once an SMS with this text from this mobile came in.
        s.register("push_msg_code", (params, uploads) -> {
            String mobile = text(params, "mobile");
            String content = text(params, "content");
            if (isEmpty(mobile) || isEmpty(content)) {
                return Reply.fail("手机号和短信内容不能为空");
            }
            boolean received = false;
            for (JsonObject sms : store.list(SMS_RECEIVED, mobile)) {
                received |= content.equals(text(sms, "content"));
            }
            if (!received) {
                return Reply.fail("还未收到您的短信");
            }
            JsonObject user = userByMobile(store, mobile, true);
            if (!isEmpty(text(params, "openId"))) {
                bind(user, params);
            }
            return Reply.ok("登录成功", out(user));
        });

        // 第三方登录 (openId, type "wx"/"qq", nickname, avatar, [unionid], pwd, login_from): data = the user
        // bound to that account; an account bound to no user is refused with error "405".
        s.register("get_user_is_exists", (params, uploads) -> {
            String openId = text(params, "openId");
            String type = text(params, "type");
            if (isEmpty(openId) || isEmpty(type)) {
                return Reply.fail("openId和type不能为空");
            }
            JsonObject user = store.findUser(type + "_openid", openId);
            if (user == null) {
                return new Reply("400", "该账号还未关联手机号", new JsonObject()).withError("405");
            }
            return Reply.ok("登录成功", out(user));
        });

        // 第三方账号关联手机 (openId, type, nickname, avatar, mobile, pwd, login_from, [unionid]): binds the
        // account to the mobile's user (new when none); a code must have been sent to the mobile.
        s.register("set_malluser", (params, uploads) -> {
            String mobile = text(params, "mobile");
            if (isEmpty(mobile) || isEmpty(text(params, "openId")) || isEmpty(text(params, "type"))) {
                return Reply.fail("手机号、openId和type不能为空");
            }
            if (store.smsCode(mobile) == null) {
                return Reply.fail("请先获取验证码");
            }
            JsonObject user = userByMobile(store, mobile, true);
            bind(user, params);
            return Reply.ok("登录成功", out(user));
        });

        // 手机号是否可注册 (mobile): 200 when no user has it, else 400.
        s.register("check_register", (params, uploads) -> {
            String mobile = text(params, "mobile");
            if (isEmpty(mobile)) {
                return Reply.fail("手机号不能为空");
            }
            return userByMobile(store, mobile, false) == null
                    ? Reply.ok("该手机号可以注册", null) : Reply.fail("该手机号已注册");
        });

        // 注册 (mobile, code, password, login_from, machine_id, channel): data = the new user.
        s.register("register", (params, uploads) -> {
            String mobile = text(params, "mobile");
            String code = text(params, "code");
            String password = text(params, "password");
            if (isEmpty(mobile)) {
                return Reply.fail("手机号不能为空");
            }
            if (isEmpty(code) || !code.equals(store.smsCode(mobile))) {
                return Reply.fail("验证码错误");
            }
            if (password == null || password.length() < 6) {
                return Reply.fail("密码最小6位数");
            }
            if (userByMobile(store, mobile, false) != null) {
                return Reply.fail("该手机号已注册");
            }
            JsonObject user = userByMobile(store, mobile, true);
            user.addProperty("password", password);
            user.addProperty("channel", text(params, "channel"));
            return Reply.ok("注册成功", out(user));
        });

        // 重设密码 (mobile, password, login_from): the mobile's user gets the new password, which must
        // differ from the old one. data = the user.
        s.register("reset_password", (params, uploads) -> {
            String mobile = text(params, "mobile");
            String password = text(params, "password");
            JsonObject user = isEmpty(mobile) ? null : userByMobile(store, mobile, false);
            if (user == null) {
                return Reply.fail("手机号未注册");
            }
            if (password == null || password.length() < 6) {
                return Reply.fail("密码最小6位数");
            }
            if (password.equals(text(user, "password"))) {
                return Reply.fail("新密码与原密码一致");
            }
            user.addProperty("password", password);
            return Reply.ok("修改成功", out(user));
        });
    }

    /** keeps a new random 6-digit code as the mobile's last code and prints it. */
    private static void sendCode(Store store, String mobile, String how) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        store.putSmsCode(mobile, code);
        System.out.println("[stand-in]   " + how + " code for " + mobile + ": " + code);
    }

    /** the user with this mobile; a new one when there is none and create is set, else null. */
    private static JsonObject userByMobile(Store store, String mobile, boolean create) {
        synchronized (store) {
            JsonObject user = store.findUser("mobile", mobile);
            if (user == null && create) {
                user = new JsonObject();
                String id = store.nextId();
                user.addProperty("id", id);
                user.addProperty("username", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
                user.addProperty("mobile", mobile);
                user.addProperty("avatar", "");
                user.addProperty("baoming_id", "0");
                user.addProperty("is_app_vip", "0");
                store.putUser(id, user);
            }
            return user;
        }
    }

    /** binds a WeChat/QQ account (params openId, type, nickname, avatar, unionid) to the user. */
    private static void bind(JsonObject user, JsonObject params) {
        user.addProperty(text(params, "type") + "_openid", text(params, "openId"));
        if (!isEmpty(text(params, "unionid"))) {
            user.addProperty("unionid", text(params, "unionid"));
        }
        if (!isEmpty(text(params, "nickname"))) {
            user.addProperty("username", text(params, "nickname"));
        }
        if (!isEmpty(text(params, "avatar"))) {
            user.addProperty("avatar", text(params, "avatar"));
        }
    }

    /** the user as the app gets it: a copy without the stand-in's private fields. */
    private static JsonObject out(JsonObject user) {
        JsonObject o = new JsonObject();
        synchronized (user) {
            for (Map.Entry<String, JsonElement> e : user.entrySet()) {
                o.add(e.getKey(), e.getValue());
            }
        }
        for (String key : PRIVATE_FIELDS) {
            o.remove(key);
        }
        return o;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
