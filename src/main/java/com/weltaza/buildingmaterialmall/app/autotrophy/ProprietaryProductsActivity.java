/*
 * Shows a two-column grid of goods under a banner header, loaded page by page from the add_on_item
 * request, with a cart badge whose count comes from cart_count. initViews wires the views, builds
 * the adapter around a ProprietaryContractImpl, sets up the grid and loads page 1, and onResume
 * fetches the badge count again. Page 1 replaces the shown list, while load-more follows next_page
 * from the last parsed page and adds to the end. Every list change goes through refreshData, which
 * diffs the adapter's list against the new one. The adapter's cart action calls back into
 * upDateMessageNum to raise the badge.
 */
package com.weltaza.buildingmaterialmall.app.autotrophy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sch.rfview.AnimRFRecyclerView;
import com.sch.rfview.manager.AnimRFGridLayoutManager;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.WrapActivity;
import com.weltaza.buildingmaterialmall.app.login.LoginActivity;
import com.weltaza.buildingmaterialmall.app.shopping_cart.ShoppingCartActivity;
import com.weltaza.buildingmaterialmall.entity.ProprietaryMode;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.RetryWhenNetworkException;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.swissgearlibrary.utils.ToastUtil;
import com.weltaza.swissgearlibrary.widgets.refreshLayout.RefreshLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProprietaryProductsActivity extends WrapActivity implements View.OnClickListener {
    private ImageButton ibBack;
    private AutoRelativeLayout arlShoppingCart;
    private AnimRFRecyclerView mRecyclerView;
    /**
     * The list last handed to the adapter. A page-1 load replaces it, and load-more replaces it
     * with a longer copy. The item decoration reads its size at layout time.
     */
    private ArrayList<ProprietaryMode.ProprietaryGoodMode> datas=new ArrayList<>();
    /**
     * The last parsed page, null until the first successful parse. The error handlers use it to
     * tell a blank screen from one that already shows goods, and its paging fields drive
     * load-more.
     */
    private ProprietaryMode proprietaryMode;
    private ProprietaryAdapter adapter;
    private ImageView iv_hander;
    private AutoLinearLayout all_error;
    private Button btn_refresh;
    /**
     * Banner image url from the latest page-1 response, loaded into the header image.
     */
    private String bannerUrl="";
    private TextView tv_message_num;
    /**
     * Local cart count behind the badge: getMessageCount sets it from the server and
     * upDateMessageNum adds one to it.
     */
    private int num;


    @Override
    public int getLayoutId() {
        return R.layout.activity_proprietary_products;
    }

    @Override
    public void initToolBar() {
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        all_error = (AutoLinearLayout) findViewById(R.id.all_error);
        arlShoppingCart = (AutoRelativeLayout) findViewById(R.id.arl_shopping_cart);
        // refreshLayout is declared by the superclass and must be set here before the pull
        // listener and the first load use it.
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        ibBack.setOnClickListener(this);
        arlShoppingCart.setOnClickListener(this);
        mRecyclerView=(AnimRFRecyclerView)findViewById(R.id.mRecyclerView);
        tv_message_num = findViewById(R.id.tv_message_num);
        btn_refresh = (Button) findViewById(R.id.btn_refresh);
        btn_refresh.setOnClickListener(this);
        // Pulling down reloads page 1; the refresh indicator is ended in onCompleted or onError.
        setRefresListener(() -> getProprietaryGoods());
        // The adapter starts with the same empty list object as datas.
        adapter = new ProprietaryAdapter(datas, this,new ProprietaryContractImpl(this));
        // The grid and iv_hander must exist before the first load, because its response puts the
        // banner into iv_hander and diffs against the adapter.
        initRecycle();
        getProprietaryGoods();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen comes back, so the badge picks up cart changes made on other
        // screens, such as the cart screen.
        getMessageCount();
    }

    @SuppressLint("WrongConstant")
    public void upDateMessageNum() {
        ToastUtil.show(this, getString(R.string.add_shopping_cart_suss_hint), Gravity.CENTER);

        tv_message_num.setVisibility(View.VISIBLE);
        // The count is raised before it is shown: with num at 99 it becomes 100 and the badge
        // reads 99+.
        ++num;
        if (num>99)
            tv_message_num.setText("99+");
        else
            tv_message_num.setText(num+"");
        // Grows the badge to 1.4 times its size, around its own centre, over 700 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.4f, 1.0f, 1.4f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(700);
        tv_message_num.startAnimation(scaleAnimation);
    }
    private void getMessageCount() {
        // params is a map shared with the page loaders, so it is cleared first to drop keys such
        // as page left by an earlier request.
        params.clear();
        params.put("uid", BuildingMaterialApp.getInstance().getUser_2().getId());
        RetrofitManager.getInstance().create(CommonService.class).getData(new RequestBean.JsonMsg("cart_count", params).toJson())
                .compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(new Subscriber<ResponseBean>() {
            @Override
            public void onCompleted() {

            }

            // Errors are ignored here, and the badge keeps its last value.
            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(ResponseBean responseBean) {
                if ("200".equals(responseBean.getStatus())) {
                    try {
                        // data holds a JSON object whose count field is the cart total. A missing
                        // or non-integer count throws JSONException before num is set, so num and
                        // the badge stay as they were.
                        JSONObject object = new JSONObject(responseBean.getData());
                        num = object.getInt("count");
                        // A count of zero or less hides the badge and sets num to 0, so later
                        // increments start from zero.
                        if (num>0){
                            tv_message_num.setVisibility(View.VISIBLE);
                            if (num>99){
                                tv_message_num.setText("99+");
                            }else{
                                tv_message_num.setText(num+"");
                            }
                        }else{
                            num = 0;
                            tv_message_num.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void initRecycle() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_view,null);

        iv_hander =(ImageView) headerView.findViewById(R.id.iv_hander);
        View footerView = LayoutInflater.from(this).inflate(R.layout.footer_view,null);

        // The decoration below treats odd positions as the left column and even positions above 0
        // as the right column.
        mRecyclerView.setLayoutManager(new AnimRFGridLayoutManager(this,2));
        // Position 0 is the header; grid items get side spacing by column and bottom spacing except on the last row
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // For example, position 1 gets left 22 and right 0, and position 2 gets left 10
                // and right 22. The outer edges get 22, and the gap between the columns adds up to
                // 10.
                if (parent.getChildLayoutPosition(view)%2==0&&parent.getChildLayoutPosition(view)!=0) {
                    outRect.left=10;
                    outRect.right=22;
                }else if (parent.getChildLayoutPosition(view)%2==1){
                    outRect.left=22;
                }
                if (parent.getChildLayoutPosition(view)==0) {
                    outRect.bottom=22;
                }else if (datas.size()%2==0?((parent.getAdapter().getItemCount() - parent.getChildLayoutPosition(view)) > 3):((parent.getAdapter().getItemCount() - parent.getChildLayoutPosition(view)) > 2)){
                    outRect.bottom=10;

                }
            }
        });
        mRecyclerView.addHeaderView(headerView);
        mRecyclerView.setScaleRatio(1.8F);
        mRecyclerView.setHeaderImage((ImageView) headerView.findViewById(R.id.iv_hander));
        mRecyclerView.addFootView(footerView);
        mRecyclerView.setColor(Color.GREEN, Color.RED);
        mRecyclerView.setHeaderImageDurationMillis(300);
        mRecyclerView.setHeaderImageMinAlpha(0.6F);
        mRecyclerView.setAdapter(adapter);
        // Only load-more is used; this view's own refresh is turned off below, and pull-to-refresh
        // goes through refreshLayout.
        mRecyclerView.setLoadDataListener(new AnimRFRecyclerView.LoadDataListener() {


            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                getProprietaryMoreGoods();
            }
        });
        mRecyclerView.setRefreshEnable(false);
    }

    private void getProprietaryGoods() {
        params.clear();
        // Always page 1; later pages go through getProprietaryMoreGoods.
        params.put("page",1);
        // datas keeps the list the adapter shows until a successful response replaces it.
        Subscription subscription = RetrofitManager.getInstance().create(CommonService.class).getData(new RequestBean.JsonMsg("add_on_item", params).toJson())
                .compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(new Subscriber<ResponseBean>() {
                    @Override
                    public void onCompleted() {
                        refreshLayout.refreshComplete();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        refreshLayout.refreshComplete();

                        // The error screen replaces the list only when nothing has loaded yet.
                        // Otherwise the earlier goods stay and only the toast appears.
                        if (proprietaryMode==null) {
                            refreshLayout.setVisibility(View.GONE);
                            all_error.setVisibility(View.VISIBLE);
                        }
                        ToastUtil.show(ProprietaryProductsActivity.this,getString(R.string.net_or_service_error_please_try_again) );
                    }

                    @Override
                    public void onNext(ResponseBean responseBean) {
                        if ("200".equals(responseBean.getStatus())) {
                            proprietaryMode=gson.fromJson(responseBean.getData(), ProprietaryMode.class);
                            // A 200 response with an empty or missing list shows the error screen,
                            // as a failed first load does.
                            if (proprietaryMode!=null&&proprietaryMode.getList()!=null&& proprietaryMode.getList().size() > 0) {
                                refreshLayout.setVisibility(View.VISIBLE);
                                all_error.setVisibility(View.GONE);
                                bannerUrl=  proprietaryMode.getBanner();
                                Glide.with(ProprietaryProductsActivity.this).load(bannerUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .skipMemoryCache(true)
                                        .into(iv_hander);
                                // The parsed list becomes datas, and the diff runs from the
                                // adapter's old list to it.
                                datas= proprietaryMode.getList();
                                refreshData(datas);
                            }else{
                                refreshLayout.setVisibility(View.GONE);
                                all_error.setVisibility(View.VISIBLE);
                            }
                        }else if ("400".equals(responseBean.getStatus())) {
                            if (proprietaryMode==null) {
                                refreshLayout.setVisibility(View.GONE);
                                all_error.setVisibility(View.VISIBLE);
                            }
                            ToastUtil.show(ProprietaryProductsActivity.this,responseBean.getMessage());
                        }
                    }
                });
        compositeSubscription.add(subscription);
    }
    private void getProprietaryMoreGoods() {
        params.clear();
        // has_other_page equal to 1 means next_page can be requested. Any other value shows a
        // no-more toast and ends the load-more indicator.
        if (proprietaryMode.getHas_other_page()==1) {
            params.put("page", proprietaryMode.getNext_page());
            // Unlike the page-1 request, this one goes through RetryWhenNetworkException.
            Subscription subscription = RetrofitManager.getInstance().create(CommonService.class).getData(new RequestBean.JsonMsg("add_on_item", params).toJson())
                    .retryWhen(new RetryWhenNetworkException())
                    .compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io()).subscribe(new Subscriber<ResponseBean>() {
                        @Override
                        public void onCompleted() {
                            mRecyclerView.loadMoreComplate();
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            throwable.printStackTrace();
                            mRecyclerView.loadMoreComplate();
                            ToastUtil.show(ProprietaryProductsActivity.this,getString(R.string.net_or_service_error_please_try_again));
                        }

                        @Override
                        public void onNext(ResponseBean responseBean) {
                            // Unlike the first page, the status is not checked here; a null
                            // parse keeps the previous paging state.
                            ProprietaryMode mode = gson.fromJson(responseBean.getData(), ProprietaryMode.class);
                            if (mode == null) return;
                            proprietaryMode = mode;
                            if (proprietaryMode != null && proprietaryMode.getList() != null && proprietaryMode.getList().size() > 0) {
                                // Appended to a copy, so the diff sees the adapter's list and the longer one.
                                datas = new ArrayList<>(datas);
                                datas.addAll(proprietaryMode.getList());
                                refreshData(datas);
                            }
                        }
                    });
            compositeSubscription.add(subscription);
        }else {
            ToastUtil.show(this, getString(R.string.no_more_hint));
            mRecyclerView.loadMoreComplate();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_back:
                this.finish();
                break;
            case R.id.btn_refresh:
                // The retry button on the error screen reloads both the goods and the badge count.
                getProprietaryGoods();
                getMessageCount();
                break;
            case R.id.arl_shopping_cart:
                // Opening the cart needs a logged-in user; without one the login screen opens
                // instead.
                if (BuildingMaterialApp.getInstance().isNeedLogin()) {
                    this.startActivity(new Intent(this, LoginActivity.class));
                }else {

                    this.startActivity(new Intent(this, ShoppingCartActivity.class));
                }
                break;
        }
    }

    public void refreshData(ArrayList<ProprietaryMode.ProprietaryGoodMode> newDatas){
        // DiffCallBack compares the adapter's current list with the new one, and move detection is
        // on. The new list must be a different object from the adapter's, or the diff would
        // compare a list with itself. The adapter gets the new list only after the updates are
        // dispatched.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffCallBack(adapter.getData(),newDatas),true);
        diffResult.dispatchUpdatesTo(adapter);
        adapter.setData(newDatas);
    }

}
