/*
 * Shows one order fetched from the server and lets the user pay for it, confirm its receipt or
 * cancel it. initViews reads the order id and status from the launching Intent, sets up the bottom
 * bar from that status, then getOrderDetail requests "OrderItem". A 200 reply is parsed into
 * orderDetails, the goods fill the list, and a header and footer are added whose views are built
 * from that object when the list creates them. Taps on the bottom bar or the cancel link go
 * through one reused HintDialog to confirmReceipt or cancelOrder, which post "transfer_order" with
 * a target status and close the screen on success. A countdown shown in the header for status "1"
 * orders is cancelled in onDestroy.
 */
package com.weltaza.buildingmaterialmall.app.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.Constant;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.buy.PayWayActivity;
import com.weltaza.buildingmaterialmall.app.service_customer.ServiceCustomerActivity;
import com.weltaza.buildingmaterialmall.entity.OrderDetails;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.buildingmaterialmall.widgets.HintDialog;
import com.weltaza.swissgearlibrary.base.BaseActivity;
import com.weltaza.swissgearlibrary.rxbus.RxBus;
import com.weltaza.swissgearlibrary.utils.DateUtil;
import com.weltaza.swissgearlibrary.utils.L;
import com.weltaza.swissgearlibrary.utils.MoneySimpleFormat;
import com.weltaza.swissgearlibrary.utils.TextHelper;
import com.weltaza.swissgearlibrary.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 订单详情界面 ：
 * 1,代付款，待收货，待发货，待评价
 * 2，免费的虚拟商品，无收货地址
 */
public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar orderDetailToolbar;
    private EasyRecyclerView recyclerView;
    private RelativeLayout rlPayment;
    private TextView tvRealPay;
    private TextView tvToPay;
    private TextView tvTitleRealPay;
    private TextView tvCancelOrder;

    /**
     * Both come from the launching Intent and are replaced by "" when absent, so later trim() and
     * equals() calls never see null.
     */
    private String order_id;
    private String status_id;
    private OrderDetailsAdapter adapter;
    /**
     * Working copy of the goods; the adapter is filled separately from orderDetails.getGoods(), so
     * clearing this list does not clear the adapter.
     */
    private List<OrderDetails.GoodsBean> goodsList;
    /**
     * Two alternative header layouts: headType2 carries the payment countdown and headType1 the
     * plain status text; only one is made visible.
     */
    private LinearLayout headType1, headType2;
    private TextView tvOrderStatus, tvOrderStatusDfk, tvOrderStatusDfkTime;
    private ImageView imgOrderStatus, imgOrderStatusDfk, imgAddress;
    private TextView tvUserName, tvUserPhone, tvAddress;
    private RelativeLayout rvUserInfo;
    /**
     * Created only when the header is built for a status "1" order, so it can stay null; onDestroy
     * checks for that.
     */
    private CountDownTimer countDownTimer;
    /**
     * Null until the first successful detail reply; the header, the footer and onClick all read
     * it, and onClick returns early while it is null.
     */
    private OrderDetails orderDetails;
    private TextView tvFavorablePrice, tvTitleTotalPrice, tvTotalPrice, tvTitleRedLuckyMoneyDeduction;
    private TextView tvRedLuckyMoneyDeduction, tvTitleRealPayment, tvRealPayment, tvTitleOrderNo, tvOrderNo;
    private TextView tvTitleOrderTime, tvPreparePrice, tvOrderTime, tv_carriage, tv_vip_hint, tv_vip_price, tv_credits_price;
    private LinearLayout llContactCustomerService, llCallPhone;
    private RelativeLayout rl_message;
    private TextView tv_message;
    /**
     * Created on first use and shared by the confirm-receipt and cancel-order prompts; each prompt
     * overwrites its title and confirm listener before showing.
     */
    private HintDialog mHintDialog = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_details;
    }

    /**
     * 绑定界面控件
     */
    private void assignViews() {
        // Binds only views in the activity layout; header and footer views are bound later, when
        // the list inflates them.
        orderDetailToolbar = (Toolbar) findViewById(R.id.order_detail_toolbar);
        recyclerView = (EasyRecyclerView) findViewById(R.id.rv_order_details);
        rlPayment = (RelativeLayout) findViewById(R.id.rl_payment);
        tvRealPay = (TextView) findViewById(R.id.tv_real_pay);
        tvToPay = (TextView) findViewById(R.id.tv_to_pay);
        tvTitleRealPay = (TextView) findViewById(R.id.tv_title_real_pay);
        tvCancelOrder = (TextView) findViewById(R.id.tv_cancel_order);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Must run first because the status branch below sets visibility on these views.
        assignViews();
        //获取订单ID，及订单状态
        order_id = getIntent().getStringExtra("order_id");
        status_id = getIntent().getStringExtra("status_id");
        // Normalising null to "" here lets every later status comparison call trim() without a
        // null check.
        status_id = status_id == null ? "" : status_id;
        order_id = order_id == null ? "" : order_id;
        //根据订单状态，确定是否显示支付栏
        if ("1".equals(status_id.trim())) {//待付款
            rlPayment.setVisibility(View.VISIBLE);
            tvToPay.setOnClickListener(this);
        } else if ("3".equals(status_id.trim())) {//代收货
            rlPayment.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the hidden amount's space, so the button stays
            // where it is for unpaid orders.
            tvRealPay.setVisibility(View.INVISIBLE);
            tvTitleRealPay.setVisibility(View.INVISIBLE);
            tvToPay.setText("确认收货");
            tvToPay.setOnClickListener(this);
        }else {//已发货 , 待评价， 已完成
            rlPayment.setVisibility(View.GONE);
        }
        //创建初始数据集合
        goodsList = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OrderDetailsAdapter(this,order_id);
        // The list is empty here; setAdapterWithProgress shows a progress view until items are
        // added from the reply.
        adapter.addAll(goodsList);
        recyclerView.setAdapterWithProgress(adapter);
        //获取订单数据
        getOrderDetail();
    }

    @Override
    public void initToolBar() {
        // The navigation icon just closes the screen without refreshing anything.
        orderDetailToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 获取订单数据
     */
    private void getOrderDetail() {
        // params is a shared map reused by every request in this class, so it is cleared to drop
        // keys such as "status" left from an earlier call.
        params.clear();
        params.put("uid", BuildingMaterialApp.getInstance().getUser_2().getId());
        params.put("order_id", order_id + "");
        // The request runs on an io thread and is observed on the main thread, so the callbacks
        // below may touch views; bindToLifecycle ties it to the activity's lifecycle.
        Subscription subscription = RetrofitManager.getInstance().create(CommonService.class).getData(new RequestBean.JsonMsg("OrderItem", params).toJson())
                .compose(this.<ResponseBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(new Subscriber<ResponseBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                L.i(e.getMessage());
                ToastUtil.show(OrderDetailsActivity.this, "获取订单详情失败");
            }

            @Override
            public void onNext(ResponseBean s) {
                // A missing body and the literal text "null" are both treated as failure before
                // the status code is looked at.
                if (s.getData() == null || "null".equalsIgnoreCase(s.getData())) {
                    ToastUtil.show(OrderDetailsActivity.this, "获取订单详情失败");
                    return;
                }
                L.i("返回数据:" + s.toString());
                if ("200".equals(s.getStatus())) {
                    // Gson parses the data string into OrderDetails; a body that parses to null is
                    // reported as failure.
                    orderDetails = gson.fromJson(s.getData(), new TypeToken<OrderDetails>() {
                    }.getType());
                    if (orderDetails == null) {
                        ToastUtil.show(OrderDetailsActivity.this, "获取订单详情失败");
                        return;
                    }
                    // Adapter items and goodsList are both emptied before refilling, so the goods
                    // are not added twice.
                    adapter.clear();
                    goodsList.clear();
                    // orderDetails is known to be non-null here; getGoods() must not return null
                    // either.
                    goodsList.addAll(orderDetails.getGoods());
                    // Header and footer must be added after orderDetails is assigned, because
                    // their onCreateView methods read it.
                    addHeadAndFoot();
                    // The cancel link appears only for status "1" from the Intent and only after a
                    // successful load, when orderDetails is non-null and the cancel handler can
                    // act on it.
                    if ("1".equals(status_id.trim())) {
                        tvCancelOrder.setVisibility(View.VISIBLE);
                        tvCancelOrder.setOnClickListener(OrderDetailsActivity.this);
                    }
                    // The adapter receives the status from the reply, not the one from the Intent.
                    adapter.setStatus_id(orderDetails.getStatus_id());
                    adapter.addAll(orderDetails.getGoods());
                } else {
                    ToastUtil.show(OrderDetailsActivity.this, "获取订单详情失败");
                }
            }
        });
        compositeSubscription.add(subscription);
    }

    /**
     * 添加头部和脚部
     */
    @SuppressWarnings("deprecation")
    private void addHeadAndFoot() {
        // The header is built from orderDetails when the list first creates it; onBindView is
        // empty, so its content is set only at creation.
        adapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                // Inflated with a null parent, so the root layout parameters in the XML are not
                // applied.
                LinearLayout view = (LinearLayout) LayoutInflater.from(OrderDetailsActivity.this).inflate(R.layout.list_item_order_details_head, null);
                //绑定头部
                assignHeadViews(view);
                //待付款
                if ("1".equals(orderDetails.getStatus_id().trim())) {
                    headType2.setVisibility(View.VISIBLE);
                    headType1.setVisibility(View.GONE);
                    // The bottom bar's amount is filled here, inside header creation, rather than
                    // in the reply handler.
                    tvRealPay.setText(MoneySimpleFormat.getMoneyType(orderDetails.getAmount()));

                    // getEx_time() holds seconds; for example 90 gives a 90000 ms timer that ticks
                    // every 1000 ms.
                    countDownTimer = new CountDownTimer(orderDetails.getEx_time() * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Each tick decrements the stored seconds and formats the new value,
                            // so with 90 the first tick stores and shows 89.
                            orderDetails.setEx_time(orderDetails.getEx_time() - 1);
                            String dhms = DateUtil.secondToDHMS(orderDetails.getEx_time());
                            tvOrderStatusDfkTime.setText("剩" + dhms + "自动关闭");
                        }

                        @Override
                        public void onFinish() {
                            // When time runs out the screen closes and a toast says the order is
                            // closed; no request is sent from here.
                            finish();
                            ToastUtil.show(OrderDetailsActivity.this, "订单已关闭");
                        }
                    }.start();

                } else {
                    headType2.setVisibility(View.GONE);
                    headType1.setVisibility(View.VISIBLE);
                    tvOrderStatus.setText(orderDetails.getStatus());
                    setStatusImg(imgOrderStatus, orderDetails.getStatus_id());
                }
                //设置收货人、电话、地址
                tvUserName.setText(orderDetails.getConsignee());
                tvUserPhone.setText(orderDetails.getMobile());
                // The server address may contain the HTML entity &nbsp;, which is replaced with a
                // plain space before display.
                String replaced = orderDetails.getAccept_address().replace("&nbsp;", " ");

                tvAddress.setText(replaced);

                return view;
            }

            @Override
            public void onBindView(View headerView) {

            }
        });
        // Like the header, the footer is filled once in onCreateView; onBindView does nothing.
        adapter.addFooter(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                LinearLayout view = (LinearLayout) LayoutInflater.from((OrderDetailsActivity.this))
                        .inflate(R.layout.list_item_order_details_foot, null);
                //绑定尾部
                assignFootViews(view);
                //设置金额
                tvTotalPrice.setText(MoneySimpleFormat.getMoneyType(orderDetails.getPrice()));
                // Only orders with is_pre equal to 1 get the fixed amount; others keep the
                // layout's default text.
                if (orderDetails.getIs_pre() == 1) {
                    tvPreparePrice.setText("¥ 10.00");
                }
                tv_carriage.setText(MoneySimpleFormat.getMoneyType(orderDetails.getCarriage()));
                // Deductions are shown as a "-" prefix on the formatted amount; for example a
                // coupon price of 5 shows as "-" plus the formatted 5.
                tvFavorablePrice.setText("-" + MoneySimpleFormat.getMoneyType(orderDetails.getCoupon_price()));
                TextHelper.setText(tvRedLuckyMoneyDeduction, "-" + MoneySimpleFormat.getMoneyType(orderDetails.getDiscount_price()));
                tvRealPayment.setText(MoneySimpleFormat.getMoneyType(orderDetails.getAmount()));
                tvOrderNo.setText(orderDetails.getNo());
                tvOrderTime.setText(orderDetails.getCreatedate());
                tv_credits_price.setText("-" + MoneySimpleFormat.getMoneyType(orderDetails.getFailure_goods_money()));
                llContactCustomerService.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(OrderDetailsActivity.this, ServiceCustomerActivity.class);
                        startActivity(intent);
                    }
                });
                llCallPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still places the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL);    //系统拨打电话界面
                        Uri data = Uri.parse("tel:" + Constant.SERVICE_TEL);
                        intent.setData(data);
                        startActivity(intent);                //开始执行意图
                    }
                });

                return view;
            }

            @Override
            public void onBindView(View footerView) {

            }
        });
    }

    /**
     * 绑定头部
     */
    private void assignHeadViews(LinearLayout headerView) {
        // Reads orderDetails, so it may only be called after a successful reply has set it.
        headType1 = (LinearLayout) headerView.findViewById(R.id.head_type1);
        tvOrderStatus = (TextView) headerView.findViewById(R.id.tv_order_status);
        imgOrderStatus = (ImageView) headerView.findViewById(R.id.img_order_status);

        headType2 = (LinearLayout) headerView.findViewById(R.id.head_type2);
        tvOrderStatusDfk = (TextView) headerView.findViewById(R.id.tv_order_status_dfk);
        tvOrderStatusDfkTime = (TextView) headerView.findViewById(R.id.tv_order_status_dfk_time);
        imgOrderStatusDfk = (ImageView) headerView.findViewById(R.id.img_order_status_dfk);

        rvUserInfo = (RelativeLayout) headerView.findViewById(R.id.rv_user_info);
        tvUserName = (TextView) headerView.findViewById(R.id.tv_user_name);
        tvUserPhone = (TextView) headerView.findViewById(R.id.tv_user_phone);
        imgAddress = (ImageView) headerView.findViewById(R.id.img_address);
        tvAddress = (TextView) headerView.findViewById(R.id.tv_address);

        // Orders flagged as virtual hide the consignee block, since they have no delivery address.
        if (orderDetails.getIs_virtual_product() == 1) {//虚拟类商品
            rvUserInfo.setVisibility(View.GONE);
        }
        
        rl_message = (RelativeLayout) headerView.findViewById(R.id.buyer_message);

        // The buyer's note row is shown only when the note is non-empty, and its text view is
        // looked up only in that case.
        if(!TextUtils.isEmpty(orderDetails.getBeizhu())){
            rl_message.setVisibility(View.VISIBLE);
            tv_message = (TextView) rl_message.findViewById(R.id.tv_message);
            tv_message.setText(orderDetails.getBeizhu());
        } else {
            rl_message.setVisibility(View.GONE);
        }

    }

    /**
     * 绑定尾部控件
     */
    @SuppressWarnings("deprecation")
    private void assignFootViews(LinearLayout footerView) {
        // Binds footer views into fields so the footer's onCreateView can fill them right after
        // this call.
        tvFavorablePrice = (TextView) footerView.findViewById(R.id.tv_favorable_price);
        tvTitleTotalPrice = (TextView) footerView.findViewById(R.id.tv_title_total_price);
        tvTotalPrice = (TextView) footerView.findViewById(R.id.tv_total_price);
        tvTitleRedLuckyMoneyDeduction = (TextView) footerView.findViewById(R.id.tv_title_red_lucky_money_deduction);
        tvRedLuckyMoneyDeduction = (TextView) footerView.findViewById(R.id.tv_red_lucky_money_deduction);
        tvTitleRealPayment = (TextView) footerView.findViewById(R.id.tv_title_real_payment);
        tvRealPayment = (TextView) footerView.findViewById(R.id.tv_real_payment);
        llContactCustomerService = (LinearLayout) footerView.findViewById(R.id.ll_contact_customer_service);
        llCallPhone = (LinearLayout) footerView.findViewById(R.id.ll_call_phone);
        tvTitleOrderNo = (TextView) footerView.findViewById(R.id.tv_title_order_no);
        tvOrderNo = (TextView) footerView.findViewById(R.id.tv_order_no);
        tvTitleOrderTime = (TextView) footerView.findViewById(R.id.tv_title_order_time);
        tvOrderTime = (TextView) footerView.findViewById(R.id.tv_order_time);
        tvPreparePrice = (TextView) footerView.findViewById(R.id.tv_price);
        tv_carriage = (TextView) footerView.findViewById(R.id.tv_carriage);
        tv_vip_hint = (TextView) footerView.findViewById(R.id.tv_vip_hint);
        tv_vip_price = (TextView) footerView.findViewById(R.id.tv_vip_price);
        tv_credits_price = (TextView) footerView.findViewById(R.id.tv_credits_price);
    }

    /**
     * 根据订单状态显示头部布局的右边图片
     */
    private void setStatusImg(ImageView imgView, String orderStatus) {
        // Statuses are trimmed before matching; "5", "8", "9" and "11" all use the same image, and
        // any other value, such as "1", leaves the image unchanged.
        if ("2".equals(orderStatus.trim())) {//待发货
            imgView.setImageResource(R.mipmap.btn_dfh);
        } else if ("3".equals(orderStatus.trim())) {//代收货
            imgView.setImageResource(R.mipmap.btn_dsh);
        } else if ("4".equals(orderStatus.trim())) {//代评价
            imgView.setImageResource(R.mipmap.btn_dpj);
        } else if ("5".equals(orderStatus.trim())) {//已取消
            imgView.setImageResource(R.mipmap.btn_quxiao1);
        } else if ("8".equals(orderStatus.trim()) || "9".equals(orderStatus.trim()) || "11".equals(orderStatus.trim())) {
            //已完成
            imgView.setImageResource(R.mipmap.btn_quxiao1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_to_pay:
                // Taps before the detail reply arrives are ignored.
                if (orderDetails == null) return;
                // The action follows the server's status, not the status_id the bar was set up
                // from.
                if ("1".equals(orderDetails.getStatus_id().trim())) {//待付款
                    // Records a Baidu Mobile Stats event before opening the payment screen.
                    StatService.onEvent(this, "立即支付", "eventLabel", 1);
                    Intent intent = new Intent(this, PayWayActivity.class);
                    intent.putExtra("order_id", order_id);
                    // Type "0" is passed along with the order id; what it selects is decided by
                    // PayWayActivity.
                    intent.putExtra("type", "0");
                    startActivity(intent);
                } else if ("3".equals(orderDetails.getStatus_id().trim())) { //确认收货
                    if (mHintDialog == null) {
                        mHintDialog = new HintDialog(OrderDetailsActivity.this);
                    }
                    // Dismissing a showing dialog first lets it be re-titled and re-wired before
                    // show() is called again.
                    if (mHintDialog.isShowing()) {
                        mHintDialog.dismiss();
                    }
                    mHintDialog.setTitleText("确认收货?")
                            .setDefultCancelListener()
                            .setConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mHintDialog.dismiss();
                                    // The dialog is closed before the request starts, so a second
                                    // confirm tap cannot fire the request again.
                                    confirmReceipt();
                                }
                            })
                            .show();
                }

                break;
            case R.id.tv_cancel_order://取消订单
                // Same reuse pattern as confirm receipt; the confirm listener is replaced with one
                // that calls cancelOrder.
                if (mHintDialog == null) {
                    mHintDialog = new HintDialog(OrderDetailsActivity.this);
                }
                if (mHintDialog.isShowing()) {
                    mHintDialog.dismiss();
                }

                mHintDialog.setTitleText("确认取消这个订单吗")
                        .setDefultCancelListener()
                        .setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mHintDialog.dismiss();
                                cancelOrder();
                            }
                        })
                        .show();
                break;
        }
    }

    /**
     * 确认收货
     */
    private void confirmReceipt() {
        // Sends action "transfer_order" keyed by user_id, while the detail request used the key
        // uid.
        params.clear();
        params.put("user_id", BuildingMaterialApp.getInstance().getUser_2().getId());
        params.put("order_id", order_id);
        // Status "4" is the target state sent for a confirmed receipt.
        params.put("status", "4");

        Subscription subscription = RetrofitManager.getInstance().create(CommonService.class).getData(new RequestBean.JsonMsg("transfer_order", params).toJson())
                .compose(this.<ResponseBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(new Subscriber<ResponseBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                ToastUtil.show(OrderDetailsActivity.this, "操作失败");
            }

            @Override
            public void onNext(ResponseBean s) {
                L.i("确认收货返回数据：" + s.getData());
                // Only status "200" counts as success; any other status shows a generic failure
                // toast and keeps the screen open.
                if ("200".equals(s.getStatus().trim())) {
                    ToastUtil.show(getApplicationContext(), "确认收货成功");
                    //发布刷新订单状态页面
                    RxBus.get().post("reload", "3");
                    finish();
                } else {
                    ToastUtil.show(getApplicationContext(), "操作失败");
                }
            }
        });
        compositeSubscription.add(subscription);
    }

    /**
     * 取消订单
     */
    private void cancelOrder() {
        // Same request shape as confirmReceipt; only the target status differs.
        params.clear();
        params.put("user_id", BuildingMaterialApp.getInstance().getUser_2().getId());
        params.put("order_id", order_id);
        // Status "5" is the target state for cancelling; setStatusImg also maps "5" to the
        // cancelled image.
        params.put("status", "5");

        Subscription subscription = RetrofitManager.getInstance().create(CommonService.class).getData(new RequestBean.JsonMsg("transfer_order", params).toJson())
                .compose(this.<ResponseBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(new Subscriber<ResponseBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                ToastUtil.show(OrderDetailsActivity.this, "操作失败");
            }

            @Override
            public void onNext(ResponseBean s) {
                L.i("取消订单返回数据：" + s.getData());
                if ("200".equals(s.getStatus().trim())) {
                    ToastUtil.show(getApplicationContext(), "取消订单成功");
                    // On success the screen closes without posting any refresh event.
                    finish();
                } else {
                    ToastUtil.show(getApplicationContext(), "操作失败");
                }
            }
        });
        compositeSubscription.add(subscription);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks, so onFinish cannot call finish() or show a toast after
        // the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

}
