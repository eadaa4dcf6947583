/*
 * Shows one status tab's order list and runs the order actions for that tab. Each instance gets a
 * status filter from getInstance and reloads the list from the server on every onResume. It also
 * registers on RxBus so that posts tagged "getOrderList", "deleteOrder" and "confirmReceipt"
 * trigger the matching request. Each request reuses the base class's shared params map and
 * compositeSubscription, does its network work on the io scheduler and delivers results on the
 * main thread. A successful delete or confirm triggers another list fetch, so the adapter and
 * orderList are always replaced together.
 */
package com.weltaza.buildingmaterialmall.app.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.entity.Order;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.swissgearlibrary.base.BaseFragment;
import com.weltaza.swissgearlibrary.rxbus.RxBus;
import com.weltaza.swissgearlibrary.rxbus.annotation.Subscribe;
import com.weltaza.swissgearlibrary.rxbus.annotation.Tag;
import com.weltaza.swissgearlibrary.utils.L;
import com.weltaza.swissgearlibrary.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderFragment extends BaseFragment {
    /**
     * Kept in the same order as the adapter's data, so a clicked position indexes it directly.
     */
    private List<Order> orderList;
    private EasyRecyclerView recyclerView;
    private OrderAdapter adapter;
    /**
     * The tab's status filter, sent as "status_id" in every list request.
     */
    private int status_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered before the view is built and unregistered in onDestroyView, so the tagged
        // handlers run only while this fragment's view exists.
        RxBus.get().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_order;
    }

    private void assignViews() {
        recyclerView = (EasyRecyclerView) $(R.id.rv_order);
    }


    @Override
    public void finishCreateView(Bundle savedInstanceState) {
        // Must run first, because the lines below use recyclerView.
        assignViews();
        orderList = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new OrderAdapter(activity);
        // Starts with an empty list; setAdapterWithProgress shows the progress view until the
        // first fetch fills or clears it.
        adapter.addAll(orderList);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(activity, OrderDetailsActivity.class);
                // Reads the order id and status id that OrderDetailsActivity needs from the list
                // entry at the clicked position.
                intent.putExtra("order_id", orderList.get(position).getId());
                intent.putExtra("status_id", orderList.get(position).getStatus_id());
                startActivity(intent);
            }
        });
        recyclerView.setAdapterWithProgress(adapter);
    }

    /**
     * The tab position itself becomes the status filter, so tab 2 requests orders with status_id
     * "2".
     */
    public static OrderFragment getInstance(int position) {
        OrderFragment fragment = new OrderFragment();
        fragment.status_id = position;
        return fragment;
    }

    @Subscribe(tags = {@Tag("getOrderList")})
    public void getOrderList(String status_id) {
        // params is shared by every request in this fragment, so clearing it keeps keys such as
        // "order_id" from a delete out of the list query.
        params.clear();
        params.put("uid", BuildingMaterialApp.getInstance().getUser_2().getId());
        params.put("status_id", "" + this.status_id);
        // Work is subscribed on io and results are observed on the main thread, so adapter and
        // toast calls in the callbacks run on the UI thread; bindToLifecycle ends the stream with
        // the fragment.
        Subscription subscribe = RetrofitManager.getInstance().create(CommonService.class).getData(new RequestBean.JsonMsg("OrderList", params).toJson())
                .compose(this.<ResponseBean>bindToLifecycle()).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ToastUtil.show(activity,getString(R.string.net_or_service_error_please_try_again));
                        // Swaps the progress view for the list, so the screen does not stay on
                        // loading after a failure.
                        recyclerView.showRecycler();
                    }

                    @Override
                    public void onNext(ResponseBean bean) {
                        L.i("返回数据:"+bean.toString());
                        // A null body or the literal text "null" leaves the list unchanged and
                        // does not post "stopRefresh".
                        if (bean.getData() != null) {
                            if (!"null".equalsIgnoreCase(bean.getData())) {
                                if ("200".equals(bean.getStatus())) {
                                    // Replaces the list reference along with the adapter contents,
                                    // which keeps click positions pointing at the right orders.
                                    orderList = gson.fromJson(bean.getData(), new TypeToken<List<Order>>() {
                                    }.getType());
                                    adapter.clear();
                                    adapter.addAll(orderList);
                                } else {
                                    ToastUtil.show(activity,bean.getMessage());
                                    recyclerView.showRecycler();
                                }
                                //无论成功还是失败，都要停止刷新
                                RxBus.get().post("stopRefresh", "");
                            }
                        }
                    }
                });
        // Added so the base class can manage the subscription together with the others.
        compositeSubscription.add(subscribe);
    }

    @Subscribe(tags = {@Tag("deleteOrder")})
    public void deleteOrder(Order order) {
        // Cleared so list-query keys like "uid" and "status_id" are not sent with the delete.
        params.clear();
        params.put("user_id", BuildingMaterialApp.getInstance().getUser_2().getId());
        params.put("order_id", order.getId() + "");//订单id
        params.put("status", 0 + "");//操作类型: 0表示删除订单
        Subscription subscribe = RetrofitManager.getInstance().create(CommonService.class)
                .getData(new RequestBean.JsonMsg("transfer_order", params).toJson())
                .compose(this.<ResponseBean>bindToLifecycle()).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBean>() {
                    @Override
                    public void onCompleted() {}
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ToastUtil.show(activity,"请求失败");
                    }
                    @Override
                    public void onNext(ResponseBean bean) {
                        L.i("返回数据:"+bean.getData());
                        if (bean.getData() != null) {
                            if (!"null".equalsIgnoreCase(bean.getData())) {
                                if ("200".equals(bean.getStatus())) {
                                    // After a successful delete, the tab's list is fetched again
                                    // instead of the row being removed locally.
                                    getOrderList(status_id+"");
                                    ToastUtil.show(activity,"删除成功");
                                } else if ("400".equals(bean.getStatus())){
                                    ToastUtil.show(activity,"请求失败");
                                }
                            }
                        }
                    }
                });
        compositeSubscription.add(subscribe);
    }

    @Subscribe(tags = {@Tag("confirmReceipt")})
    public void confirmReceipt(Order order) {
        params.clear();
        params.put("user_id", BuildingMaterialApp.getInstance().getUser_2().getId());
        params.put("order_id", order.getId());
        // The same "transfer_order" call as deleteOrder, with status "4" for confirming receipt
        // instead of "0".
        params.put("status", "4");

        Subscription subscribe = RetrofitManager.getInstance().create(CommonService.class)
                .getData(new RequestBean.JsonMsg("transfer_order", params).toJson())
                .compose(this.<ResponseBean>bindToLifecycle()).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ToastUtil.show(activity,"操作失败");
                    }

                    @Override
                    public void onNext(ResponseBean bean) {
                        L.i("确认收货返回数据："+bean.getData());
                        // Unlike the other handlers, this one does not check the data field; any
                        // status other than "200" after trimming counts as a failure.
                        if ("200".equals(bean.getStatus().trim())){
                            ToastUtil.show(getApplicationContext(), "确认收货成功");
                            // After a confirmed receipt, the list is fetched again.
                            getOrderList(status_id+"");
                        } else {
                            ToastUtil.show(getApplicationContext(), "操作失败");
                        }
                    }
                });

        compositeSubscription.add(subscribe);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first display, so changes made in the details screen
        // show up when the user returns.
        getOrderList(status_id+"");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView.
        RxBus.get().unregister(this);
    }

    public int getStatus_id() {
        return status_id;
    }

    /**
     * Changes only the filter for later fetches; the list already shown is not reloaded.
     */
    public void setStatus_id(int status_id) {
        this.status_id = status_id;
    }
}
