/*
 * Shows fixed refund instructions as styled text, plus a button that submits a refund request for
 * one order. A tap posts "orders_back" with the current user's id and the orderId read from the
 * launching intent. On status "200" it shows a success toast and closes the screen; on "400" it
 * shows the server's message; any other status gives no feedback. A network error shows a generic
 * toast and leaves the screen open, so the request can be sent again.
 */
package com.weltaza.buildingmaterialmall.app.order;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.swissgearlibrary.base.BaseActivity;
import com.weltaza.swissgearlibrary.utils.ToastUtil;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ApplyRefundActivity extends BaseActivity implements View.OnClickListener {

   private TextView btnApplyRefund;
   /**
    * Taken from the "orderId" intent extra; if the extra is absent it stays null and is sent that
    * way.
    */
   private String orderId;
   private Toolbar toolbar;
   private  TextView tv_one,tv_two,tv_three,tv_four,tv_five;

   @Override
   public int getLayoutId() {
      return R.layout.activity_apply_refund;
   }

   @Override
   public void initToolBar() {
      //不需要
   }

   @Override
   public void initViews(Bundle savedInstanceState) {
      btnApplyRefund = (TextView) findViewById(R.id.btn_apply_refund);
      toolbar= (Toolbar) findViewById(R.id.refund_tool_bar);
      tv_one= (TextView) findViewById(R.id.tv_refund_one);
      tv_two= (TextView) findViewById(R.id.tv_refund_two);
      tv_three= (TextView) findViewById(R.id.tv_refund_three);
      tv_four= (TextView) findViewById(R.id.tv_refund_four);
      tv_five= (TextView) findViewById(R.id.tv_refund_five);
      // The font tags become colored spans, so each bullet and the contact id appear in their own
      // colors while the rest keeps the TextView's default color.
      Spanned span_one=Html.fromHtml("<font color='#00C24F'>• </font>添加客服微信客服小安："+"<font color='#FF9933'>service_demo01 </font>");
      Spanned span_two=Html.fromHtml("<font color='#00C24F'>• </font>填写退款原因并提供订单截图（或收货商品截图）");
      Spanned span_three=Html.fromHtml("<font color='#00C24F'>• </font>" +"客服人员进行审核");
      Spanned span_four=Html.fromHtml("<font color='#00C24F'>• </font>" +"审核通过，退款将以发红包形式退还");
      Spanned span_five=Html.fromHtml("客服小安（搜微信号："+"<font color='#FF9933'>service_demo01 </font>"+"）");
      tv_one.setText(span_one);
      tv_two.setText(span_two);
      tv_three.setText(span_three);
      tv_four.setText(span_four);
      tv_five.setText(span_five);
      // Read once during setup; every button tap sends this same value.
      orderId = getIntent().getStringExtra("orderId");

      btnApplyRefund.setOnClickListener(this);
      toolbar.setNavigationOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            finish();
         }
      });
   }

   @Override
   public void onClick(View v) {
      switch (v.getId()){
         // The apply button is the only view registered with this listener.
         case R.id.btn_apply_refund:
            applyRefund(orderId);
            break;

      }

   }


   private void applyRefund(String id) {
      // Clearing the shared map means only userId and orderId go into this request body.
      params.clear();
      params.put("userId", BuildingMaterialApp.getInstance().getUser_2().getId());
      params.put("orderId", id);
      // Bound to the activity lifecycle; the request runs on an io thread, and the toasts and
      // finish run on the main thread.
      Subscription subscription = RetrofitManager.getInstance().create(CommonService.class).getData(new RequestBean.JsonMsg("orders_back", params).toJson())
              .compose(bindToLifecycle())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribeOn(Schedulers.io())
              .subscribe(new Subscriber<ResponseBean>() {
                 @Override
                 public void onError(Throwable e) {
                    // The activity stays open after a failure, so the user can tap the button
                    // again.
                    e.printStackTrace();
                    ToastUtil.show(ApplyRefundActivity.this,getString(R.string.net_crash));
                 }

                 @Override
                 public void onCompleted() {

                 }

                 @Override
                 public void onNext(ResponseBean responseBean) {
                    if ("200".equals(responseBean.getStatus())) {
                       ToastUtil.show(ApplyRefundActivity.this,"申请成功");
                       // Closing here returns the user to the previous screen once the server
                       // accepts the request.
                       finish();
                    }else if("400".equals(responseBean.getStatus())){
                       ToastUtil.show(ApplyRefundActivity.this,responseBean.getMessage());
                    }
                 }
              });
      // Tracked in the inherited compositeSubscription together with any other requests this
      // activity makes.
      compositeSubscription.add(subscription);

   }
}
