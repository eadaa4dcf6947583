/*
 * A dialog with two buttons that both close it; the look button also posts the tag
 * HomeMaintenanceActivity.tishi on the RxBus for any subscriber listening for it.
 */
package com.weltaza.buildingmaterialmall.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.swissgearlibrary.rxbus.RxBus;

/**
 * 居家维修预约成功的提示: "查看预约" 发出 RxBus "HomeMaintenanceActivity.tishi"(打开已预约的服务)，
 * "知道了" 只关闭
 */
public class VipTishiDialog extends Dialog implements View.OnClickListener {

    public VipTishiDialog(Context context) {
        super(context, R.style.dialog_style);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_vip_tishi);
        findViewById(R.id.btn_vip_tishi_close).setOnClickListener(this);
        findViewById(R.id.btn_vip_tishi_look).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissed first, so the dialog is already closing when the bus event is posted.
        dismiss();
        if (v.getId() == R.id.btn_vip_tishi_look) {
            RxBus.get().post("HomeMaintenanceActivity.tishi", "");
        }
    }
}
