/*
 * Shows the signed-in user's shopping cart, which is loaded from the server, and lets the user
 * change quantities, tick items, delete items, switch to edit mode, browse coupons and go to
 * checkout. Each time the screen resumes, initData fetches the "shopcart_list" response into
 * cartEntity, and fillView then pushes that list to the adapter and refreshes the shipping banner
 * and totals. Each row action (quantity, selection, delete) sends its own request built in the
 * inherited params map, which is cleared first, and a successful reply calls initData again. The
 * screen is therefore always redrawn from server state, never from local edits. The inherited
 * params map, compositeSubscription and gson are shared by every request method here.
 */
package com.weltaza.buildingmaterialmall.app.shopping_cart;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.AnyThread;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding.view.RxView;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.WrapActivity;
import com.weltaza.buildingmaterialmall.app.autotrophy.ProprietaryProductsActivity;
import com.weltaza.buildingmaterialmall.app.buy.order.ConfirmOrderActivity;
import com.weltaza.buildingmaterialmall.app.favorable.FavorableDialog;
import com.weltaza.buildingmaterialmall.app.product.ProductActivity;
import com.weltaza.buildingmaterialmall.app.product.product_details.ProductDetailsActivity;
import com.weltaza.buildingmaterialmall.entity.GoodsCouponsMode;
import com.weltaza.buildingmaterialmall.entity.ShoppingCartEntity;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.swissgearlibrary.base.BaseRecyclerAdapter;
import com.weltaza.swissgearlibrary.base.BaseRecyclerViewHolder;
import com.weltaza.swissgearlibrary.utils.L;
import com.weltaza.swissgearlibrary.utils.ToastUtil;
import com.weltaza.swissgearlibrary.widgets.Keyboard.CustomerKeyboardDialogFragment;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ShoppingCartActivity extends WrapActivity implements View.OnClickListener {

    private Button btnAddItem;
    private AutoRelativeLayout arlCoupon;
    private Button btnGetFavorable;
    private TextView mTvGoPlay;
    private TextView mTvTotalPrice;
    private TextView mTvVipTotalPrice;
    private TextView mTvCompile;
    private Toolbar mToolBar;
    private AppCompatButton mBtnGoShopping;
    private AutoLinearLayout mLlNoShopping;
    private TextView mTvShoppingTitle;
    private RecyclerView mRvShoppingList;
    private AutoRelativeLayout mLlShoppingList;
    private TextView mGoAddShopping;

    private ShoppingCartAdapter adapter;
    /**
     * Holds the most recent coupon list parsed from a "goods_coupons_list" reply; each successful
     * fetch replaces it before it is handed to the coupon dialog.
     */
    ArrayList<GoodsCouponsMode> data = new ArrayList<>();
    private CustomerKeyboardDialogFragment keyboardDialogFragment;
    private String holderShopingNum;
    /**
     * Starts as an empty instance rather than null. It is replaced by each successful cart fetch
     * and read by fillView, the edit toggle and checkout.
     */
    private ShoppingCartEntity cartEntity=new ShoppingCartEntity();
    private ChangeNumberDialog numberDialog;
    /**
     * The initial, empty list given to the adapter; fillView later swaps in the fetched list
     * through setmDatas.
     */
    private List<ShoppingCartEntity.ListBean> mOldDatas = new ArrayList<>();
    /**
     * 2 is normal mode, where the button reads 编辑 and tapping a row opens product details. 1 is
     * edit mode, where the button reads 完成 and a row tap does nothing.
     */
    private int COMPILE_INDEX = 2;//当前为已完成状态 ，再次点击则编辑
    private Boolean ACTION_DONE = false;
    private FavorableDialog favorableDialog;
    private Boolean Keyboard = false;
    /**
     * Reset at the start of every checkout tap and set when a selected item asks for more than its
     * stock.
     */
    private Boolean noStock = false;

    @Override
    public void initViews(Bundle savedInstanceState) {
        initView();

    }

    @Override
    public void initToolBar() {
        // The toolbar's navigation icon closes the cart screen.
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                out();
            }
        });
    }

    @AnyThread
    private void out() {
        finish();
    }

    /**
     * Binds the views, sets up the list, and wires per-row actions through the adapter's item
     * callback plus the screen-level buttons to onClick.
     */
    public void initView() {
        btnAddItem = (Button) findViewById(R.id.btn_add_item);
        arlCoupon = (AutoRelativeLayout) findViewById(R.id.all_coupon);
        btnGetFavorable = (Button) findViewById(R.id.btn_get_favorable);
        mTvGoPlay = (TextView) findViewById(R.id.tv_go_play);
        mTvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
        mTvVipTotalPrice = (TextView) findViewById(R.id.tv_vip_total_price);
        mTvCompile = (TextView) findViewById(R.id.tv_compile);
        mToolBar = (Toolbar) findViewById(R.id.tool_bar);
        mBtnGoShopping = (AppCompatButton) findViewById(R.id.btn_go_shopping);
        mLlNoShopping = (AutoLinearLayout) findViewById(R.id.include_no_shopping);
        mTvShoppingTitle = (TextView) findViewById(R.id.tv_shopping_title);
        mRvShoppingList = (RecyclerView) findViewById(R.id.rv_shopping_list);
        mLlShoppingList = (AutoRelativeLayout) findViewById(R.id.include_shopping_list);
        mGoAddShopping = (TextView) findViewById(R.id.go_add_shopping);
        adapter = new ShoppingCartAdapter(this, mOldDatas);
        mRvShoppingList.setLayoutManager(new LinearLayoutManager(this));
        ((SimpleItemAnimator) mRvShoppingList.getItemAnimator()).setSupportsChangeAnimations(false);
        mRvShoppingList.setAdapter(adapter);
        // All per-row handlers are created inside this callback from the holder and model it
        // receives. Each handler captures that model, so it acts on the entry bound when the
        // callback ran.
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<ShoppingCartEntity.ListBean>() {
            @Override
            public void onItemClick(BaseRecyclerViewHolder holder, int position, final ShoppingCartEntity.ListBean model) {
                final ShoppingCartAdapter.ViewHolder viewHolder = (ShoppingCartAdapter.ViewHolder) holder;
                // throttleFirst keeps only the first tap in each one-second window, so a double
                // tap opens details once. Rows flagged is_gift "1" and rows in edit mode ignore
                // the tap.
                RxView.clicks(viewHolder.itemView).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if(COMPILE_INDEX == 1){

                        }else{
                            if("1".equals(model.getIs_gift())){

                            }else{
                                Intent intent = new Intent(ShoppingCartActivity.this,ProductDetailsActivity.class);
                                intent.putExtra("id",model.getGoods_id());
                                intent.putExtra("url",model.getGoods_url());
                                startActivity(intent);
                            }
                        }
                    }
                });

                viewHolder.mTvDeleteSp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteShopCart(model);//确认是否删除 id
                    }
                });

                //点击chebox
                viewHolder.mCbSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isChecked is read after the click has already toggled the box, so the
                        // new state is sent: "1" for ticked, "0" for cleared.
                        changeShopcartChoose(viewHolder.mCbSelect.isChecked()?"1":"0",model);
                    }
                });
                // Tapping the quantity opens ChangeNumberDialog prefilled with the current text.
                // Entries with gift_available "1" only get a toast, because gift quantities cannot
                // be edited.
                RxView.clicks(viewHolder.mEtNum)
                        .throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if ("1".equals(model.getGift_available())){
                            ToastUtil.show(ShoppingCartActivity.this, "赠品无法编辑数量", Gravity.CENTER);
                        }else{
                            numberDialog = ChangeNumberDialog.newInstance(
                                    ShoppingCartActivity.this, viewHolder.mEtNum.getText().toString());
                            numberDialog.setChangeNumListener(new ChangeNumberDialog.ChangeNumListener() {
                                @Override
                                public void changeClick(String num) {
                                    L.d("数量:"+num);
                                    // The chosen value goes straight to the server. The row
                                    // changes only after the reload that a successful reply
                                    // triggers.
                                    modifyShopcart(""+num,model,viewHolder);

                                }
                            });
                            numberDialog.show(getFragmentManager(), "ChangeNumberDialog");
                        }


                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });


                RxView.clicks(viewHolder.mBtAdd).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // An empty field is refilled from the model's cart_num instead of being
                        // parsed, since Integer.parseInt("") would throw.
                        if(viewHolder.mEtNum.getText().toString().length()>0){
                            int number = Integer.parseInt(viewHolder.mEtNum.getText().toString());
                            number += 1;
                            // For example, a field showing "3" sends "4". The field itself is not
                            // touched here and updates from the reload.
                            modifyShopcart(""+number,model,viewHolder);
                        }else{
                            viewHolder.mEtNum.setText(model.getCart_num().trim());
                        }
                    }
                });

                RxView.clicks(viewHolder.mBtReduce).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if(viewHolder.mEtNum.getText().toString().length()>0){
                            int number = Integer.parseInt(viewHolder.mEtNum.getText().toString());
                            // Decrementing never goes below 1: "5" sends "4" and "1" sends "1"
                            // again. Removing an item goes only through delete.
                            if (number > 1){
                                number -= 1;
                            }else {
                                number = 1;
                            }
                            modifyShopcart(""+number,model,viewHolder);
                        }else{
                            viewHolder.mEtNum.setText(model.getCart_num().trim());
                        }
                    }
                });
            }

            @Override
            public void onItemLongClick(BaseRecyclerViewHolder holder, int position, ShoppingCartEntity.ListBean model) {

            }
        });


        mTvCompile.setOnClickListener(this);
        mToolBar.setOnClickListener(this);
        mBtnGoShopping.setOnClickListener(this);
        mTvShoppingTitle.setOnClickListener(this);
        mGoAddShopping.setOnClickListener(this);
        btnAddItem.setOnClickListener(this);
        btnGetFavorable.setOnClickListener(this);
        mTvGoPlay.setOnClickListener(this);
    }

    /**
     * Sends a new quantity for one cart entry. A 200 reply reloads the whole cart. A 400 reply
     * puts the sent number in the field and shows the server's message. A request failure restores
     * the model's last known cart_num.
     */
    private void modifyShopcart(final String number,
                               final ShoppingCartEntity.ListBean model,final ShoppingCartAdapter.ViewHolder view) {
        // params is a shared inherited map. Clearing it stops keys left over from an earlier
        // request, such as is_selected, from being sent with this one.
        params.clear();
        params.put("uid", BuildingMaterialApp.getInstance().getUser_2().getId());
        params.put("cart_id",model.getCart_id());
        params.put("cart_num", ""+number);
        compositeSubscription.add(RetrofitManager.getInstance()
                .create(CommonService.class)
                .getData(new RequestBean.JsonMsg("modify_shopcart",params).toJson())
                .observeOn(AndroidSchedulers.mainThread())
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<ResponseBean>() {
                    @Override
                    public void call(ResponseBean responseBean) {
                        if("200".equals(responseBean.getStatus())){
                            L.d(responseBean.toString());
                            initData();
                        }else if("400".equals(responseBean.getStatus())){
                            view.mEtNum.setText(number);
                            ToastUtil.show(ShoppingCartActivity.this,responseBean.getMessage(),Gravity.CENTER);
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.mEtNum.setText(model.getCart_num());
                        ToastUtil.show(ShoppingCartActivity.this,"数据请求失败,请稍后再试",Gravity.CENTER);
                    }
                }));

    }

    /**
     * Sends the ticked state of one entry. The cart is reloaded after any reply, whatever its
     * status, so a change the server refused is reverted on screen. On a request failure only a
     * toast appears, and the checkbox keeps its local state.
     */
    private void changeShopcartChoose(@NotNull String selected,@NotNull ShoppingCartEntity.ListBean model){
        params.clear();
        params.put("uid", BuildingMaterialApp.getInstance().getUser_2().getId());
        params.put("cart_id",model.getCart_id());
        params.put("is_selected", selected);
        compositeSubscription.add(RetrofitManager.getInstance()
                .create(CommonService.class)
                .getData(new RequestBean.JsonMsg("change_shopcart_choose",params).toJson())
                .observeOn(AndroidSchedulers.mainThread())
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<ResponseBean>() {
                    @Override
                    public void call(ResponseBean responseBean) {
                        if("200".equals(responseBean.getStatus())){
                            L.d(responseBean.toString());
                        }else if("400".equals(responseBean.getStatus())){
                            ToastUtil.show(ShoppingCartActivity.this,responseBean.getMessage(),Gravity.CENTER);
                        }
                        initData();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.show(ShoppingCartActivity.this,"数据请求失败,请稍后再试");
                    }
                }));

    }
    /**
     * Asks for confirmation first. Only the positive button sends the delete; the negative button
     * just closes the dialog.
     */
    private void deleteShopCart(@NotNull final ShoppingCartEntity.ListBean model){
        AlertDialog.Builder builder= new AlertDialog.Builder(ShoppingCartActivity.this);
                builder.setMessage("确认从购物车删除此产品嘛？");
                builder.setTitle("提示");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                            deleteShopCartData(model);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create().show();

    }

    /**
     * Deletes one cart entry by cart_id. A 200 reply starts a reload. fillView then runs at once
     * on the current cartEntity, so the list shows its pre-delete contents until the reload reply
     * arrives.
     */
    private void deleteShopCartData(ShoppingCartEntity.ListBean model) {
        params.clear();
        params.put("uid", BuildingMaterialApp.getInstance().getUser_2().getId());
        params.put("cart_id",model.getCart_id());
        compositeSubscription.add(RetrofitManager.getInstance()
                .create(CommonService.class)
                .getData(new RequestBean.JsonMsg("delete_shopcart",params).toJson())
                .observeOn(AndroidSchedulers.mainThread())
                .throttleFirst(2000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<ResponseBean>() {
                    @Override
                    public void call(ResponseBean responseBean) {
                        if("200".equals(responseBean.getStatus())){
                            initData();
                        }else if("400".equals(responseBean.getStatus())){
                            ToastUtil.show(ShoppingCartActivity.this,""+responseBean.getMessage());
                        }
                        fillView();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.show(ShoppingCartActivity.this,"数据请求失败,请稍后再试");
                    }
                }));
    }

    /**
     * Fetches the cart. uid is added only when a user is logged in, so a guest request carries no
     * uid. The reply is parsed into cartEntity only on 200, and fillView runs after any reply but
     * not after a request failure.
     */
    public void initData() {
        params.clear();
        if (!BuildingMaterialApp.getInstance().isNeedLogin()) {
            params.put("uid", BuildingMaterialApp.getInstance().getUser_2().getId());
        }

        compositeSubscription.add(RetrofitManager.getInstance()
                .create(CommonService.class)
                .getData(new RequestBean.JsonMsg("shopcart_list",params).toJson())
                .observeOn(AndroidSchedulers.mainThread())
                .throttleFirst(2000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<ResponseBean>() {
                    @Override
                    public void call(ResponseBean responseBean) {
                        if("200".equals(responseBean.getStatus())){
                            cartEntity = gson.fromJson(responseBean.getData(),
                                    new TypeToken<ShoppingCartEntity>() {}.getType());
                            // The coupon strip is shown only when couponsList has text, which
                            // becomes its description; otherwise the strip is hidden.
                            if(!TextUtils.isEmpty(cartEntity.getCouponsList())){
                                arlCoupon.setVisibility(View.VISIBLE);
                                TextView desc = (TextView) findViewById(R.id.tv_description_money);
                                desc.setText(cartEntity.getCouponsList());
                            }else{
                                arlCoupon.setVisibility(View.GONE);
                            }
                        }else if("400".equals(responseBean.getStatus())){
                            ToastUtil.show(ShoppingCartActivity.this,""+responseBean.getMessage());
                        }

                        fillView();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.show(ShoppingCartActivity.this,"数据请求失败,请稍后再试");
                        L.e("购物车获取失败:" + "\n" + throwable.toString());

                    }
                }));
    }

    @SuppressLint("SetTextI18n")
    private void fillView() {
        if (cartEntity == null || cartEntity.getList() == null || cartEntity.getList().size() <= 0) {
            mLlNoShopping.setVisibility(View.VISIBLE);
            mLlShoppingList.setVisibility(View.GONE);
            mTvCompile.setVisibility(View.GONE);
        } else {
            if (cartEntity.getList().size() > 0) {
                mLlNoShopping.setVisibility(View.GONE);
                mLlShoppingList.setVisibility(View.VISIBLE);
                mTvCompile.setVisibility(View.VISIBLE);
                adapter.setmDatas(cartEntity.getList());
                adapter.notifyDataSetChanged();
                // IsFreeShipping "1" means the threshold is met; with a condition of 99 the banner
                // reads 自营商品满99元已包邮 and the add-items link is hidden. "0" shows the threshold, the
                // VIP threshold and the remaining amount, plus the link. Any other value leaves
                // the banner unchanged.
                if("1".equals(cartEntity.getIsFreeShipping())){
                    mTvShoppingTitle.setText("自营商品满"+cartEntity.getSaveFreightCondition()+"元已包邮");
                    mTvShoppingTitle.setVisibility(View.VISIBLE);
                    mGoAddShopping.setVisibility(View.GONE);
                }else if("0".equals(cartEntity.getIsFreeShipping())){
                    mTvShoppingTitle.setText("自营商品满"+ cartEntity.getSaveFreightCondition()+ "元包邮(会员需半价满"
                             + cartEntity.getVipSaveFreightCondition() + "),您还差 "+ cartEntity.getChange_from_money_paid() +" 元");
                    mGoAddShopping.setVisibility(View.VISIBLE);
                    mTvShoppingTitle.setVisibility(View.VISIBLE);
                }
                // getTotalPrice is trimmed directly, so a null total here would throw.
                mTvTotalPrice.setText("￥" + cartEntity.getTotalPrice().trim());

                // Guests and users whose is_app_vip is "0" never see the VIP price line.
                if (BuildingMaterialApp.getInstance().isNeedLogin() || "0".equals(BuildingMaterialApp.getInstance().getUser_2().getIs_app_vip())) {
                    mTvVipTotalPrice.setVisibility(View.GONE);
                } else {
                    mTvVipTotalPrice.setText("(会员可优惠￥" + cartEntity.getVip_totalPrice() + ")");
                    mTvVipTotalPrice.setVisibility(View.GONE);
                }
            }

        }

    }

    @Override
    protected void onResume() {
        L.d("onResume");
        initData();

        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The Observable.create body runs synchronously when subscribe() is called, so
            // navigation happens right away on the click thread.
            case R.id.btn_go_shopping:
                //跳转到产品页面
                compositeSubscription.add(
                        Observable.create(new Observable.OnSubscribe<Void>() {
                            @Override
                            public void call(Subscriber<? super Void> subscriber) {
                                startActivity(new Intent(ShoppingCartActivity.this,
                                        ProductActivity.class));
                            }
                        }).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe()
                );
                break;
            // The add-items link in the banner and the add-item button open the same self-operated
            // products screen.
            case R.id.go_add_shopping:
            case R.id.btn_add_item:
                //跳转到自营商品页面
                compositeSubscription.add(
                        Observable.create(new Observable.OnSubscribe<Void>() {
                            @Override
                            public void call(Subscriber<? super Void> subscriber) {
                                startActivity(new Intent(ShoppingCartActivity.this,
                                        ProprietaryProductsActivity.class));
                            }
                        }).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe()
                );
                break;
            case R.id.btn_get_favorable:
                getGoodsCouponsList();
                break;
            // Checkout walks the cart in order. The first selected entry whose cart_num exceeds
            // goods_stock stops the loop with a stock toast; otherwise every selected entry's
            // cart_id is collected.
            case R.id.tv_go_play:
                //选择的产品去结算
                compositeSubscription.add(
                        Observable.create(new Observable.OnSubscribe<Void>() {
                            @Override
                            public void call(Subscriber<? super Void> subscriber) {
                                noStock = false;
                                ArrayList<String> cartList = new ArrayList<>();
                                // For example: A is selected, 2 wanted, stock 5; B is not
                                // selected; C is selected, 3 wanted, stock 1. A is collected, then
                                // C sets noStock and nothing is opened. If only A were selected,
                                // cart_list would be [A]. If nothing were selected, the
                                // choose-items toast appears.
                                for(ShoppingCartEntity.ListBean model : cartEntity.getList()){
                                    // cart_num and goods_stock must both be integer strings,
                                    // because parseInt throws on anything else.
                                    if (Integer.parseInt(model.getCart_num()) > Integer.parseInt(model.getGoods_stock())&&
                                            "1".equals(model.getCart_is_selected())){

                                        noStock = true;
                                        break;
                                    }else if("1".equals(model.getCart_is_selected())){
                                        cartList.add(model.getCart_id());
                                    }
                                }

                                // The stock check takes priority over the empty-selection check,
                                // and ConfirmOrderActivity receives only the collected cart ids.
                                if(noStock){
                                    ToastUtil.show(ShoppingCartActivity.this,"库存不足,请修改商品数量~~",Gravity.CENTER);
                                }else if(cartList.size() < 1){
                                    ToastUtil.show(ShoppingCartActivity.this,"请选择宝贝呦~~",Gravity.CENTER);
                                }else{
                                    Intent intent = new Intent(ShoppingCartActivity.this,ConfirmOrderActivity.class);
                                    intent.putStringArrayListExtra("cart_list",cartList);
                                    startActivity(intent);
                                }


                            }
                        })
                                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                                .subscribe()
                );
                break;
            case R.id.tv_compile:
                // Flips between the two modes and rebinds every row so the adapter can redraw them
                // for the new mode. This reads cartEntity's list, so it must be non-null at that
                // point.
                if (COMPILE_INDEX == 2) {
                    // Clearing holderShopingNum on entering edit mode gives each edit session a
                    // blank value.
                    holderShopingNum = "";
                    mTvCompile.setText("完成");
                    COMPILE_INDEX = 1;
                    adapter.setGroupEdit(COMPILE_INDEX);
                    adapter.notifyItemRangeChanged(0, cartEntity.getList().size());
                } else if (COMPILE_INDEX == 1) {
                    mTvCompile.setText("编辑");
                    COMPILE_INDEX = 2;
                    adapter.setGroupEdit(COMPILE_INDEX);
                    adapter.notifyItemRangeChanged(0, cartEntity.getList().size());
                }
                break;
        }
    }

    /**
     * Loads coupons for the user with goodsId 0 while a progress dialog shows. Both completion and
     * failure dismiss the progress dialog. The coupon dialog is created on first use and reused
     * after that.
     */
    private void getGoodsCouponsList() {
        params.clear();
        showProgressDialog();
        params.put("userId", BuildingMaterialApp.getInstance().getUser_2().getId());
        params.put("goodsId", 0);
        compositeSubscription.add(RetrofitManager.getInstance()
                .create(CommonService.class)
                .getData(new RequestBean.JsonMsg("goods_coupons_list", params).toJson())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBean>() {
                    @Override
                    public void onCompleted() {
                        dimissDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dimissDialog();
                        e.printStackTrace();
                        ToastUtil.show(ShoppingCartActivity.this,
                                getString(R.string.net_or_service_error_please_try_again));
                    }

                    @Override
                    public void onNext(ResponseBean responseBean) {
                        if ("200".equals(responseBean.getStatus())){
                            data = gson.fromJson(responseBean.getData(),new TypeToken<ArrayList<GoodsCouponsMode>>(){}.getType());

                            // A null parse result, for example from an empty data field, shows the
                            // no-coupons toast instead of opening the dialog.
                            if(data!=null){
                                if (favorableDialog == null) {
                                    favorableDialog = new FavorableDialog(ShoppingCartActivity.this);
                                }
                                favorableDialog.showDialog(data);
                            }else{
                                ToastUtil.show(ShoppingCartActivity.this,"暂无优惠券可用");
                            }
                        }else{
                            ToastUtil.show(ShoppingCartActivity.this,responseBean.getMessage());
                        }

                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (favorableDialog != null){
            if (favorableDialog.isShowing()){
                favorableDialog.dismiss();
            }
            favorableDialog = null;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_shopping_cart;
    }
}
