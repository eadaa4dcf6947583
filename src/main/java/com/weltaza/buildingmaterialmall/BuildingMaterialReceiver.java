/*
 * Handles JPush broadcasts and routes each one by its action string to logging or to page
 * navigation. onReceive picks the branch, receivingNotification only logs the arriving
 * notification's fields, and openNotification parses the extra JSON into ExtrasEntity with Gson
 * and starts an activity. A title in the extras wins over a type, and a type wins over the
 * message-center fallback. The parsed entity and the last built Intent are kept in fields and
 * overwritten on each opened notification.
 */
package com.weltaza.buildingmaterialmall;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.weltaza.buildingmaterialmall.app.common_fragment.ActivityCommonFragment;
import com.weltaza.buildingmaterialmall.app.home.MainActivity;
import com.weltaza.buildingmaterialmall.app.message_center.MessageCenterActivity;
import com.weltaza.buildingmaterialmall.app.seckill.SeckillDetailsActivity;
import com.weltaza.swissgearlibrary.manager.ActivityManager;
import com.weltaza.swissgearlibrary.utils.L;

public class BuildingMaterialReceiver extends BroadcastReceiver {

    private NotificationManager nm;
    private Intent intent;
    private Gson gson = new Gson();
    private static final String TAG = "极光推送";
    private ExtrasEntity extrasEntit;

    /**
     * Compares the action against four fixed JPush action strings; any other action is only logged
     * as unhandled, and only an opened notification starts a page.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (nm == null) {
            nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        Bundle bundle = intent.getExtras();
        L.d(TAG, "onReceive - " + intent.getAction() + ", extras: ");

        // Registration, custom messages and received notifications only produce log lines here.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            L.d(TAG, "JPush用户注册成功");
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent
                .getAction())) {
            L.d(TAG, "接受到推送下来的自定义消息");
            L.d("收到了自定义消息。消息内容是：" + bundle.getString("cn.jpush.android.MESSAGE"));
            L.d("收到了自定义消息。extra是：" + bundle.getString("cn.jpush.android.EXTRA"));
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent
                .getAction())) {
            L.d(TAG, "接受到推送下来的通知");
            receivingNotification(context, bundle);
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent
                .getAction())) {
            L.d(TAG, "用户点击打开了通知");
            // Navigation happens only here, when the user taps the notification, not when it
            // arrives.
            openNotification(context, bundle);
        } else {
            L.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * 打开通知 跳转到指定页面
     *
     * @param context
     * @param bundle
     */
    private void openNotification(Context context, Bundle bundle) {
        String messageExtras = bundle.getString("cn.jpush.android.EXTRA");
        // Gson fills ExtrasEntity by matching JSON keys to field names, so keys other than title,
        // type, status_id and webUrl are ignored.
        extrasEntit = gson.fromJson(messageExtras, ExtrasEntity.class);
        // Any non-null title takes this branch even when a type is also present. For example,
        // {"title":"a","type":"0"} opens MainActivity or the common fragment, never the seckill
        // page.
        if (extrasEntit.getTitle() != null) {
            //判断MainActivity有没有打开
            if (!ActivityManager.getInstance().isContains(MainActivity.class)) {
                //MainActivity没打开的时候
                Intent intentFirst = new Intent(context, MainActivity.class);
                // The new-task flag is needed because the receiver's Context is not an Activity.
                // Without it, startActivity from here can fail.
                intentFirst.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentFirst.putExtra("source", 1221);
                context.startActivity(intentFirst);
            } else {
                //MainActivity已打开时，打开一元购页面
                Intent intent00 = new Intent(context, ActivityCommonFragment.class);
                intent00.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // ActivityCommonFragment is given the "show" extra with the value
                // "showOneYuanBuy", which is meant to open the one-yuan-buy page.
                intent00.putExtra("show", "showOneYuanBuy");
                context.startActivity(intent00);
            }
        } else if (extrasEntit.getType() != null) {
            // Trimming lets " 1 " match "1". A type other than "0" or "1" matches no case, so no
            // page is opened.
            switch (extrasEntit.getType().trim()) {
                case "1":
                    //跳转到消息中心  活动中心
                    intent = new Intent(context, MessageCenterActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case "0":
                    //秒杀爆款
                    L.d("跳转爆款秒杀");
                    intent = new Intent(context, SeckillDetailsActivity.class);
                    // webUrl is null when the JSON has no webUrl key, and it is still passed on as
                    // "url".
                    intent.putExtra("url", extrasEntit.getWebUrl());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
            }
        }else{
            // Neither a title nor a type was present, so the message center is the default target.
            L.d("消息中心");
            intent = new Intent(context, MessageCenterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 接收到通知
     *
     * @param context
     * @param bundle
     */
    private void receivingNotification(Context context, Bundle bundle) {
        // Reads the title, alert text and extra JSON from the bundle only to log them; nothing is
        // shown or stored.
        String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
        L.d(TAG, " title : " + title);
        String message = bundle.getString("cn.jpush.android.ALERT");
        L.d(TAG, "message : " + message);
        String extras = bundle.getString("cn.jpush.android.EXTRA");
        L.d(TAG, "extras : " + extras);
    }

    /**
     * Holds the notification's extra JSON fields. status_id is filled by Gson but not read in this
     * receiver.
     */
    class ExtrasEntity {
        private String title;
        private String type;
        private String status_id;
        private String webUrl;

        public ExtrasEntity() {
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getStatus_id() {
            return status_id;
        }

        public void setStatus_id(String status_id) {
            this.status_id = status_id;
        }

        public String getWebUrl() {
            return webUrl;
        }

        public void setWebUrl(String webUrl) {
            this.webUrl = webUrl;
        }
    }
}
