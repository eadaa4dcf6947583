/*
 * Binds a list of Order entities to order rows, turning each order's status id into visible action
 * buttons, colors and click handlers, and sends taps either to other screens or to RxBus events.
 * OrderAdapter creates an OrderViewHolder per row, and its setData fills in the texts and the
 * product image. It then runs the one status branch that configures the main action button, the
 * refund button and the delete icon. Each button gets a fresh MyOnclickListener carrying a numeric
 * action code and the bound order, or a MyOnDeleteListener for deletable orders. Confirm-receipt
 * and delete share one lazily created HintDialog, and on confirmation they post the order on RxBus
 * under "confirmReceipt" or "deleteOrder" for subscribers outside this adapter.
 */
package com.weltaza.buildingmaterialmall.app.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.buy.PayWayActivity;
import com.weltaza.buildingmaterialmall.entity.Order;
import com.weltaza.buildingmaterialmall.widgets.HintDialog;
import com.weltaza.swissgearlibrary.rxbus.RxBus;
import com.weltaza.swissgearlibrary.utils.MoneySimpleFormat;

public class OrderAdapter extends RecyclerArrayAdapter<Order> {
    /**
     * Kept from the constructor and used for Glide, resource lookups, dialogs and startActivity.
     * Calling startActivity without FLAG_ACTIVITY_NEW_TASK needs an Activity context, so callers
     * are expected to pass one.
     */
    private Context context;
    /**
     * One dialog is shared by all rows and by both listener types. It is created on first use and
     * reconfigured on every tap, so at most one confirm prompt exists at a time.
     */
    private HintDialog mHintDialog = null;

    public OrderAdapter(Context cxt) {
        super(cxt);
        this.context = cxt;
    }
    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same row layout, because viewType is ignored.
        return new OrderAdapter.OrderViewHolder(parent);
    }

    class OrderViewHolder extends BaseViewHolder<Order>{
        private TextView orderNo;
        private TextView orderStatus;
        private TextView orderMoney;
        private Button btn_order_list_do;
        private ImageView imgDelete;
        private ImageView imgOrder;
        private TextView tvOrderTime;
        private TextView preParePrice;
        private TextView btnCheckLogistics;
        private TextView btnApplyRefund;
        private TextView titleOrderNo, titleOrderMoney, titleOrderStatus;
        /**
         * Looks up the row's child views once per holder through the library's $ finder, and
         * setData reuses these references on every rebind.
         */
        private void assignViews() {
            tvOrderTime = $(R.id.tv_order_time);
            imgDelete = $(R.id.img_delete);
            imgOrder = $(R.id.img_order);
            orderNo = $(R.id.order_no);
            orderStatus = $(R.id.order_status);
            orderMoney = $(R.id.order_money);
            btn_order_list_do = $(R.id.btn_order_list_do);
            preParePrice = $(R.id.tv_prepare_price);
            btnCheckLogistics = $(R.id.btn_check_logistics);
            btnApplyRefund = $(R.id.btn_apply_refund);
        }
        public OrderViewHolder(ViewGroup parent) {
            // The super call inflates list_item_order before assignViews runs, because the lookups
            // need the inflated views.
            super(parent, R.layout.list_item_order);
            assignViews();
        }
        @Override
        public void setData(Order o) {
            if (o.getExpress_tag() == 1) {
                btnCheckLogistics.setVisibility(View.VISIBLE);
            } else if (o.getExpress_tag() == 0) {
                btnCheckLogistics.setVisibility(View.GONE);
            }
            // Listeners are created anew on each bind, so a recycled row acts on the order it
            // currently shows rather than the one it was first built for. The refund listener is
            // attached for every status, but the branches below hide or disable the button
            // wherever refunds don't apply.
            btnCheckLogistics.setOnClickListener(new MyOnclickListener(0, o));
            btnApplyRefund.setOnClickListener(new MyOnclickListener(4, o));
            tvOrderTime.setText(o.getCreatedate());
            orderNo.setText(o.getNo());
            orderStatus.setText(o.getStatus());
            orderMoney.setText(MoneySimpleFormat.getMoneyType(o.getPrice()));
            // The price hint is shown only for orders whose Down_payment is "10" and hidden for
            // all others, so a recycled row never keeps a hint from a previous order.
            if ("10".equals(o.getDown_payment())) {
                preParePrice.setVisibility(View.VISIBLE);
            } else {
                preParePrice.setVisibility(View.GONE);
            }
            // The image is loaded through Glide using the adapter context. The order's image path
            // is appended straight onto a fixed host prefix with no separator added, and the
            // placeholder shows until the load completes.
            Glide.with(context)
                    .load("http://img.mall.example/product" + o.getImage())
                    .placeholder(R.mipmap.btn_tp)
                    .centerCrop()
                    .into(imgOrder);
            // The status id is trimmed before comparison, so a padded value such as " 1" still
            // matches; it must not be null, because trim is called on it. Every branch below sets
            // the main button, the refund button, the status color and the delete icon, so
            // rebinding a row from one listed status to another leaves no leftovers. For example,
            // status "1" yields a red pay button with action code 2, which opens PayWayActivity.
            if ("1".equals(o.getStatus_id().trim())) // 待付款
            {
                btnApplyRefund.setVisibility(View.GONE);
                btn_order_list_do.setVisibility(View.VISIBLE);
                orderStatus.setTextColor(Color.parseColor("#f22f2f"));
                btn_order_list_do.setText("立即付款");
                btn_order_list_do.setTextColor(context.getResources().getColor(R.color.f22d2d));
                btn_order_list_do.setBackgroundResource(R.drawable.selector_text_btn_red);
                btn_order_list_do.setOnClickListener(new MyOnclickListener(2, o));
                imgDelete.setVisibility(View.GONE);
            } else if ("2".equals(o.getStatus_id().trim())) {
                // Here only order_type 11 offers a refund. setEnabled(true) undoes the disabled
                // state that a recycled row may carry from statuses 8 to 11.
                if (o.getOrder_type() == 11) {
                    btnApplyRefund.setVisibility(View.VISIBLE);
                    btnApplyRefund.setText("申请退款");
                    btnApplyRefund.setTextColor(Color.BLACK);
                    btnApplyRefund.setBackgroundResource(R.drawable.selector_text_btn_black);
                    btnApplyRefund.setEnabled(true);
                } else {
                    btnApplyRefund.setVisibility(View.GONE);
                }
                btn_order_list_do.setVisibility(View.VISIBLE);
                orderStatus.setTextColor(context.getResources().getColor(R.color.black));
                btn_order_list_do.setText(R.string.check_order);
                btn_order_list_do.setTextColor(context.getResources().getColor(R.color.black));
                btn_order_list_do.setBackgroundResource(R.drawable.selector_text_btn_black);
                // Action code 1 opens the order details screen.
                btn_order_list_do.setOnClickListener(new MyOnclickListener(1, o));
                imgDelete.setVisibility(View.GONE);
            } else if ("3".equals(o.getStatus_id().trim())) {// 待收货
                // 申请退款
                if (o.getOrder_type() == 11) {
                    // Same refund rule as status 2: only order_type 11 shows an enabled refund
                    // button, re-enabled in case the row was last bound to a status between 8 and
                    // 11.
                    btnApplyRefund.setVisibility(View.VISIBLE);
                    btnApplyRefund.setText("申请退款");
                    btnApplyRefund.setTextColor(Color.BLACK);
                    btnApplyRefund.setBackgroundResource(R.drawable.selector_text_btn_black);
                    btnApplyRefund.setEnabled(true);
                } else {
                    btnApplyRefund.setVisibility(View.GONE);
                }

                orderStatus.setTextColor(context.getResources().getColor(R.color.black));
                btn_order_list_do.setVisibility(View.VISIBLE);
                btn_order_list_do.setText("确认收货");
                btn_order_list_do.setTextColor(context.getResources().getColor(R.color.f22d2d));
                btn_order_list_do.setBackgroundResource(R.drawable.selector_text_btn_red);
                // Action code 3 opens a confirmation dialog instead of navigating. The receipt is
                // only acted on when a subscriber handles the RxBus event.
                btn_order_list_do.setOnClickListener(new MyOnclickListener(3, o));
                imgDelete.setVisibility(View.GONE);
            } else if ("4".equals(o.getStatus_id().trim())) {
                btnApplyRefund.setVisibility(View.GONE);
                btn_order_list_do.setVisibility(View.VISIBLE);
                orderStatus.setTextColor(context.getResources().getColor(R.color.black));
                btn_order_list_do.setText("查看订单");
                btn_order_list_do.setTextColor(context.getResources().getColor(R.color.black));
                btn_order_list_do.setBackgroundResource(R.drawable.selector_text_btn_black);
                btn_order_list_do.setOnClickListener(new MyOnclickListener(1, o));
                imgDelete.setVisibility(View.GONE);
            } else if ("5".equals(o.getStatus_id().trim())) {// 可删除的订单
                btnApplyRefund.setVisibility(View.GONE);
                btn_order_list_do.setVisibility(View.VISIBLE);
                btn_order_list_do.setVisibility(View.VISIBLE);
                orderStatus.setTextColor(context.getResources().getColor(R.color.black));
                btn_order_list_do.setTextColor(context.getResources().getColor(R.color.black));
                btn_order_list_do.setBackgroundResource(R.drawable.selector_text_btn_black);
                btn_order_list_do.setOnClickListener(new MyOnclickListener(1, o));
                btn_order_list_do.setText("查看订单");
                // This is the only branch that shows the delete icon and attaches
                // MyOnDeleteListener. Every other branch hides the icon, so a delete listener left
                // over on a recycled row can't be tapped.
                imgDelete.setVisibility(View.VISIBLE);
                imgDelete.setOnClickListener(new MyOnDeleteListener(o));
            } else if ("8".equals(o.getStatus_id().trim())) { // 退货处理中
                // For statuses 8 to 11 the refund button becomes a disabled red status label on a
                // plain background. A disabled view delivers no clicks, so the refund listener
                // attached earlier doesn't fire.
                btnApplyRefund.setVisibility(View.VISIBLE);
                btnApplyRefund.setText("退货处理中");
                btnApplyRefund.setTextColor(Color.RED);
                btnApplyRefund.setEnabled(false);
                btnApplyRefund.setBackgroundResource(R.drawable.selector_text_btn_null);
                btn_order_list_do.setVisibility(View.VISIBLE);
                orderStatus.setTextColor(context.getResources().getColor(R.color.black));
                btn_order_list_do.setText("查看订单");
                btn_order_list_do.setTextColor(context.getResources().getColor(R.color.black));
                btn_order_list_do.setBackgroundResource(R.drawable.selector_text_btn_black);
                btn_order_list_do.setOnClickListener(new MyOnclickListener(1, o));
                imgDelete.setVisibility(View.GONE);
            } else if ("9".equals(o.getStatus_id().trim())) { // 退货失败
                // Same label treatment as status 8, differing only in the text shown.
                btnApplyRefund.setVisibility(View.VISIBLE);
                btnApplyRefund.setText("退货失败");
                btnApplyRefund.setTextColor(Color.RED);
                btnApplyRefund.setEnabled(false);
                btnApplyRefund.setBackgroundResource(R.drawable.selector_text_btn_null);
                btn_order_list_do.setVisibility(View.VISIBLE);
                orderStatus.setTextColor(context.getResources().getColor(R.color.black));
                btn_order_list_do.setText("查看订单");
                btn_order_list_do.setTextColor(context.getResources().getColor(R.color.black));
                btn_order_list_do.setBackgroundResource(R.drawable.selector_text_btn_black);
                btn_order_list_do.setOnClickListener(new MyOnclickListener(1, o));
                imgDelete.setVisibility(View.GONE);
            } else if ("10".equals(o.getStatus_id().trim())) { // 同意退货
                // Same label treatment as status 8, differing only in the text shown.
                btnApplyRefund.setVisibility(View.VISIBLE);
                btnApplyRefund.setText("同意退货");
                btnApplyRefund.setTextColor(Color.RED);
                btnApplyRefund.setEnabled(false);
                btnApplyRefund.setBackgroundResource(R.drawable.selector_text_btn_null);
                btn_order_list_do.setVisibility(View.VISIBLE);
                orderStatus.setTextColor(context.getResources().getColor(R.color.black));
                btn_order_list_do.setText("查看订单");
                btn_order_list_do.setTextColor(context.getResources().getColor(R.color.black));
                btn_order_list_do.setBackgroundResource(R.drawable.selector_text_btn_black);
                btn_order_list_do.setOnClickListener(new MyOnclickListener(1, o));
                imgDelete.setVisibility(View.GONE);
            } else if ("11".equals(o.getStatus_id().trim())) { // 已退货成功
                // Same label treatment as status 8, differing only in the text shown.
                btnApplyRefund.setVisibility(View.VISIBLE);
                btnApplyRefund.setText("退货成功");
                btnApplyRefund.setTextColor(Color.RED);
                btnApplyRefund.setEnabled(false);
                btnApplyRefund.setBackgroundResource(R.drawable.selector_text_btn_null);
                btn_order_list_do.setVisibility(View.VISIBLE);
                orderStatus.setTextColor(context.getResources().getColor(R.color.black));
                btn_order_list_do.setText("查看订单");
                btn_order_list_do.setTextColor(context.getResources().getColor(R.color.black));
                btn_order_list_do.setBackgroundResource(R.drawable.selector_text_btn_black);

                btn_order_list_do.setOnClickListener(new MyOnclickListener(1, o));
                imgDelete.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Dispatches a tap by the action code fixed at bind time: 0 opens the logistics page, 1 the
     * order details, 2 payment, 3 confirm receipt and 4 the refund request. Any other code does
     * nothing.
     */
    class MyOnclickListener implements View.OnClickListener {
        private int type;
        private Order order;
        public MyOnclickListener(int type, Order order) {
            this.type = type;
            this.order = order;
        }
        @Override
        public void onClick(View v) {
            switch (type) {
                case 0:
                    Intent intent = new Intent(context, CheckLogisticsActivity.class);
                    // The logistics screen receives the order's express URL plus a localized title
                    // string.
                    intent.putExtra("url", order.getExpress_url());
                    intent.putExtra("title", context.getString(R.string.check_logistics));
                    context.startActivity(intent);
                    break;
                case 1:
                    // 查看订单
                    Intent detailIntent = new Intent(context, OrderDetailsActivity.class);
                    detailIntent.putExtra("order_id", order.getId());
                    // The status id is passed as the order holds it, untrimmed, unlike the trimmed
                    // comparison in setData.
                    detailIntent.putExtra("status_id", order.getStatus_id());
                    context.startActivity(detailIntent);
                    break;
                case 2:
                    // 立即付款
                    Intent orderIntent = new Intent(context, PayWayActivity.class);
                    orderIntent.putExtra("order_id", order.getId());
                    orderIntent.putExtra("type", "0");
                    context.startActivity(orderIntent);
                    break;

                case 3:
                    // Lazy creation is shared with MyOnDeleteListener. A dialog that is already
                    // showing, for example from another row, is dismissed before it is retitled
                    // and given new listeners.
                    if (mHintDialog == null) {
                        mHintDialog = new HintDialog(context);
                    }
                    if (mHintDialog.isShowing()) {
                        mHintDialog.dismiss();
                    }
                    // The confirm callback captures this listener's order, so the event carries
                    // the order of the row that was tapped. The callback dismisses the prompt
                    // first and then posts.
                    mHintDialog.setTitleText("确认收货吗").setDefultCancelListener().setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mHintDialog.dismiss();
                            RxBus.get().post("confirmReceipt",order);
                        }
                    }).show();
                    break;

                case 4:
                    // 申请退款
                    Intent applyIntent = new Intent(context, ApplyRefundActivity.class);
                    // The key here is "orderId", not the "order_id" used for the details and
                    // payment screens, so the refund screen must read this key.
                    applyIntent.putExtra("orderId", order.getId());
                    context.startActivity(applyIntent);
                    break;

            }

        }
    }
    /**
     * Only status 5 rows attach this listener. It asks for confirmation and then posts the order
     * under "deleteOrder", leaving removal of the row to whoever subscribes.
     */
    class MyOnDeleteListener implements View.OnClickListener {

        private Order order;

        public MyOnDeleteListener(Order order) {
            this.order = order;
        }

        @Override
        public void onClick(View v) {

            // Uses the same shared dialog and the same reset steps as action code 3, so a
            // confirm-receipt prompt still open is closed before the delete prompt replaces it.
            if (mHintDialog == null) {
                mHintDialog = new HintDialog(context);
            }
            if (mHintDialog.isShowing()) {
                mHintDialog.dismiss();
            }
            mHintDialog.setTitleText("确认删除这个订单吗").setDefultCancelListener().setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHintDialog.dismiss();
                    // The posted order is the one captured at bind time, so the event names the
                    // row whose icon was tapped.
                    RxBus.get().post("deleteOrder",order);
                }
            }).show();
        }
    }
}
