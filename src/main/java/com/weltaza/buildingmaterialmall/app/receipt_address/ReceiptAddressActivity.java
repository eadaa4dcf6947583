/*
 * Manages the user's delivery addresses on one screen that switches between a list and an edit
 * form. getAddressList loads rows from the server into two parallel lists, the typed AddressList
 * objects and the raw JSON rows, and every other action (save, set default, delete) ends by
 * reloading them. Region picking is a chain: each dialog choice stores that level and requests the
 * next level's children until the district level or an empty reply. All server calls go through
 * request, which sends the inherited params map, so each caller clears and refills it just before
 * calling.
 */
package com.weltaza.buildingmaterialmall.app.receipt_address;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.WrapActivity;
import com.weltaza.buildingmaterialmall.entity.AddressList;
import com.weltaza.buildingmaterialmall.retrofit.ApiConstants;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.swissgearlibrary.base.BaseRecyclerAdapter;
import com.weltaza.swissgearlibrary.base.BaseRecyclerViewHolder;
import com.weltaza.swissgearlibrary.utils.ToastUtil;
import com.weltaza.swissgearlibrary.utils.Validator;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 收货地址: 列表(AddressList)、新增/编辑(AddressSave, 地区由 getAddress 逐级选择)、设为默认(setDefault)、
 * 删除(AddressDelete)。
 * ConfirmOrderActivity 以 "fromActivity"=1、请求码 1013 打开: 点一条地址即以 RESULT_OK 返回,
 * extra "address" 为该 AddressList。
 */
public class ReceiptAddressActivity extends WrapActivity implements View.OnClickListener {

    // 地区级别
    private static final int LEVEL_PROVINCE = 0;
    /**
     * Levels double as the step index of the region chain: showRegionDialog adds one to move on
     * and stops requesting once LEVEL_DISTRICT is chosen.
     */
    private static final int LEVEL_CITY = 1;
    private static final int LEVEL_DISTRICT = 2;

    private Toolbar mReceiptAddressToolbar;
    private TextView mTvReceiptAddressTitle;
    private LinearLayout mLlAddressList;
    private TextView mTvNoAddress;
    private RecyclerView mRvAddress;
    private Button mBtnAddAddress;
    private ScrollView mSvAddressEdit;
    private EditText mEtReceiveName;
    private EditText mEtReceiveMobile;
    private TextView mTvReceiveRegion;
    private EditText mEtReceiveAddress;
    private CheckBox mCbAddressDefault;
    private Button mBtnSaveAddress;

    /**
     * 1 means the screen was opened to pick an address; any other value, including the default 0,
     * makes row taps do nothing.
     */
    private int fromActivity;
    /**
     * Refilled only in getAddressList; addressRows must keep the same length and order because the
     * adapter reads both lists by position.
     */
    private List<AddressList> addressList = new ArrayList<>();
    // 与 addressList 一一对应的原始数据, 读取 is_default 和地区id
    private List<JsonObject> addressRows = new ArrayList<>();
    private AddressAdapter adapter;

    // 正在编辑的地址, 新增时为 null
    private AddressList editingAddress;
    /**
     * Current region choice for the form; each is null until picked, and choosing a higher level
     * clears the lower ones so a city never stays under a different province.
     */
    private Region province;
    private Region city;
    private Region district;

    @Override
    public int getLayoutId() {
        return R.layout.activity_receipt_address;
    }

    private void assignViews() {
        mReceiptAddressToolbar = (Toolbar) findViewById(R.id.receipt_address_toolbar);
        mTvReceiptAddressTitle = (TextView) findViewById(R.id.tv_receipt_address_title);
        mLlAddressList = (LinearLayout) findViewById(R.id.ll_address_list);
        mTvNoAddress = (TextView) findViewById(R.id.tv_no_address);
        mRvAddress = (RecyclerView) findViewById(R.id.rv_address);
        mBtnAddAddress = (Button) findViewById(R.id.btn_add_address);
        mSvAddressEdit = (ScrollView) findViewById(R.id.sv_address_edit);
        mEtReceiveName = (EditText) findViewById(R.id.et_receive_name);
        mEtReceiveMobile = (EditText) findViewById(R.id.et_receive_mobile);
        mTvReceiveRegion = (TextView) findViewById(R.id.tv_receive_region);
        mEtReceiveAddress = (EditText) findViewById(R.id.et_receive_address);
        mCbAddressDefault = (CheckBox) findViewById(R.id.cb_address_default);
        mBtnSaveAddress = (Button) findViewById(R.id.btn_save_address);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        assignViews();
        fromActivity = getIntent().getIntExtra("fromActivity", 0);
        mBtnAddAddress.setOnClickListener(this);
        mTvReceiveRegion.setOnClickListener(this);
        mBtnSaveAddress.setOnClickListener(this);
        adapter = new AddressAdapter(addressList);
        mRvAddress.setLayoutManager(new LinearLayoutManager(this));
        mRvAddress.setAdapter(adapter);
        // The list is loaded once here; after that only a successful save, default change or
        // delete reloads it.
        getAddressList();
    }

    @Override
    public void initToolBar() {
        setSupportActionBar(mReceiptAddressToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        // Routes the toolbar arrow through onBackPressed, so it leaves the edit form before
        // leaving the screen.
        mReceiptAddressToolbar.setNavigationOnClickListener(view -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        // 编辑中返回地址列表
        if (mSvAddressEdit.getVisibility() == View.VISIBLE) {
            showList();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_address://新增地址
                showEdit(null, null);
                break;
            case R.id.tv_receive_region://选择地区
                // Picking always restarts from the province list (parent "0"); dismissing a dialog
                // keeps whatever levels are already chosen.
                getRegions("0", LEVEL_PROVINCE);
                break;
            case R.id.btn_save_address://保存
                saveAddress();
                break;
        }
    }

    /**
     * Only switches visibility and title; form fields and region choices stay as they were until
     * the next showEdit resets them.
     */
    private void showList() {
        mSvAddressEdit.setVisibility(View.GONE);
        mLlAddressList.setVisibility(View.VISIBLE);
        mTvReceiptAddressTitle.setText(R.string.receipt_address_title);
    }

    /**
     * 显示新增(address 为 null)或编辑表单
     */
    private void showEdit(AddressList address, JsonObject row) {
        editingAddress = address;
        if (address == null) {
            mTvReceiptAddressTitle.setText(R.string.receipt_address_add_title);
            mEtReceiveName.setText("");
            mEtReceiveMobile.setText("");
            mEtReceiveAddress.setText("");
            // A new address is pre-checked as default only when the user has no address yet.
            mCbAddressDefault.setChecked(addressList.isEmpty());
            province = null;
            city = null;
            district = null;
        } else {
            mTvReceiptAddressTitle.setText(R.string.receipt_address_edit_title);
            mEtReceiveName.setText(address.getReceive_name());
            mEtReceiveMobile.setText(address.getMobile());
            mEtReceiveAddress.setText(address.getAddress());
            mCbAddressDefault.setChecked(isDefault(row));
            // The ids come from the raw JSON row and the names from AddressList; a missing or
            // JSON-null key yields an empty id through rowValue.
            province = new Region(rowValue(row, ApiConstants.PROVINCE_ID), address.getProvince());
            city = new Region(rowValue(row, ApiConstants.CITY_ID), address.getCity());
            district = new Region(rowValue(row, ApiConstants.DISTRICT_ID), address.getDistrict());
        }
        showRegion();
        mLlAddressList.setVisibility(View.GONE);
        mSvAddressEdit.setVisibility(View.VISIBLE);
    }

    /**
     * Joins chosen region names with single spaces, skipping unset or empty levels; e.g. province
     * "A", city null, district "C" shows "A C", and no choice shows an empty string.
     */
    private void showRegion() {
        StringBuilder text = new StringBuilder();
        for (Region region : new Region[]{province, city, district}) {
            if (region != null && !TextUtils.isEmpty(region.name)) {
                if (text.length() > 0) {
                    text.append(" ");
                }
                text.append(region.name);
            }
        }
        mTvReceiveRegion.setText(text.toString());
    }

    /**
     * Returns "" for a null row, an absent key or a JSON null, so callers need no null checks; any
     * other value is read with getAsString.
     */
    private static String rowValue(JsonObject row, String key) {
        if (row == null || !row.has(key) || row.get(key).isJsonNull()) {
            return "";
        }
        return row.get(key).getAsString();
    }

    /**
     * Only the string "1" counts as default; a JSON number 1 also reads as "1" through
     * getAsString.
     */
    private static boolean isDefault(JsonObject row) {
        return "1".equals(rowValue(row, ApiConstants.IS_DEFAULT));
    }

    /**
     * 收货地址列表
     */
    private void getAddressList() {
        // params is shared by every request, so it is cleared first to drop keys left from an
        // earlier call.
        params.clear();
        params.put(ApiConstants.U_ID, BuildingMaterialApp.getInstance().getUser_2().getId());
        request(ApiConstants.ADDRESS_LIST, new Action1<ResponseBean>() {
            @Override
            public void call(ResponseBean bean) {
                // Both lists are cleared before parsing, so a reply with null data leaves an empty
                // list and shows the no-address text.
                addressList.clear();
                addressRows.clear();
                JsonArray rows = gson.fromJson(bean.getData(), JsonArray.class);
                if (rows != null) {
                    // The same JSON array is parsed twice, once into AddressList objects and once
                    // kept as raw objects, giving two lists with matching indexes.
                    List<AddressList> list = gson.fromJson(rows, new TypeToken<List<AddressList>>() {
                    }.getType());
                    addressList.addAll(list);
                    for (JsonElement row : rows) {
                        // Each element must be a JSON object; the raw copy keeps keys such as
                        // is_default and the region ids, which rowValue reads later.
                        addressRows.add(row.getAsJsonObject());
                    }
                }
                adapter.notifyDataSetChanged();
                mTvNoAddress.setVisibility(addressList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * 地区列表: parentId 为 "0" 时是省份, 否则是该地区的下一级。选中后继续选下一级, 到区县(或没有下一级)为止
     */
    private void getRegions(String parentId, final int level) {
        params.clear();
        params.put(ApiConstants.ID, parentId);
        request(ApiConstants.GET_ADDRESS, new Action1<ResponseBean>() {
            @Override
            public void call(ResponseBean bean) {
                List<Region> regions = gson.fromJson(bean.getData(), new TypeToken<List<Region>>() {
                }.getType());
                // An empty list means the chosen region has no children, e.g. a city without
                // districts, so the choice so far stands with district null, which saveAddress
                // accepts.
                if (regions == null || regions.isEmpty()) {
                    // 没有下一级
                    showRegion();
                } else {
                    showRegionDialog(regions, level);
                }
            }
        });
    }

    private void showRegionDialog(final List<Region> regions, final int level) {
        String[] names = new String[regions.size()];
        for (int i = 0; i < regions.size(); i++) {
            names[i] = regions.get(i).name;
        }
        // The level picks the dialog title: 0 province, 1 city, anything else district.
        int title = level == LEVEL_PROVINCE ? R.string.receipt_address_select_province
                : level == LEVEL_CITY ? R.string.receipt_address_select_city : R.string.receipt_address_select_district;
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Region region = regions.get(which);
                        // Choosing a level clears every level below it, so an old district never
                        // remains under a newly chosen province or city.
                        if (level == LEVEL_PROVINCE) {
                            province = region;
                            city = null;
                            district = null;
                        } else if (level == LEVEL_CITY) {
                            city = region;
                            district = null;
                        } else {
                            district = region;
                        }
                        showRegion();
                        // After a province (0) or city (1) the next level is requested with the
                        // chosen id; a district choice ends the chain.
                        if (level < LEVEL_DISTRICT) {
                            getRegions(region.id, level + 1);
                        }
                    }
                })
                .show();
    }

    /**
     * 保存新增或编辑的地址
     */
    private void saveAddress() {
        String receiveName = mEtReceiveName.getText().toString().trim();
        String mobile = mEtReceiveMobile.getText().toString().trim();
        String address = mEtReceiveAddress.getText().toString().trim();
        if (TextUtils.isEmpty(receiveName)) {
            ToastUtil.show(this, getString(R.string.receipt_address_input_receiver));
            return;
        }
        // Validation stops at the first failure with one toast, in the order name, mobile, region,
        // detail address.
        if (!Validator.isMobile(mobile)) {
            ToastUtil.show(this, getString(R.string.receipt_address_input_mobile));
            return;
        }
        // District may be unset because some regions return no district list; province and city
        // are required.
        if (province == null || city == null) {
            ToastUtil.show(this, getString(R.string.receipt_address_select_region));
            return;
        }
        if (TextUtils.isEmpty(address)) {
            ToastUtil.show(this, getString(R.string.receipt_address_input_detail));
            return;
        }
        params.clear();
        params.put(ApiConstants.U_ID, BuildingMaterialApp.getInstance().getUser_2().getId());
        // The id is sent only in edit mode; in add mode the key is absent because params was just
        // cleared.
        if (editingAddress != null) {
            params.put(ApiConstants.ID, editingAddress.getId());
        }
        params.put(ApiConstants.RECEIVE_NAME, receiveName);
        params.put(ApiConstants.MOBIlE, mobile);
        params.put(ApiConstants.PROVINCE_ID, province.id);
        params.put(ApiConstants.CITY_ID, city.id);
        // A missing district is sent as an empty string rather than left out.
        params.put(ApiConstants.DISTRICT_ID, district == null ? "" : district.id);
        params.put(ApiConstants.ADDRESS, address);
        params.put(ApiConstants.IS_DEFAULT, mCbAddressDefault.isChecked() ? "1" : "0");
        // Only the save shows a progress dialog; request closes it on completion or error.
        showProgressDialog();
        request(ApiConstants.ADDRESS_SAVE, new Action1<ResponseBean>() {
            @Override
            public void call(ResponseBean bean) {
                ToastUtil.show(ReceiptAddressActivity.this, getString(R.string.receipt_address_save_succeed));
                // Returns to the list and reloads it so the saved address and any changed default
                // appear.
                showList();
                getAddressList();
            }
        });
    }

    /**
     * 设为默认地址
     */
    private void setDefault(AddressList address) {
        // Shares the reload-after-success path with delete, differing only in the api name and
        // toast text.
        changeAddress(ApiConstants.SET_DEFAULT, address, R.string.receipt_address_default_succeed);
    }

    /**
     * 确认后删除地址
     */
    private void deleteAddress(final AddressList address) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.receipt_address_delete_confirm)
                .setNegativeButton(R.string.w2shop_cancel, null)
                .setPositiveButton(R.string.w2shop_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs only after the user confirms; cancel does nothing.
                        changeAddress(ApiConstants.ADDRESS_DELETE, address, R.string.receipt_address_delete_succeed);
                    }
                })
                .show();
    }

    /**
     * 对一个地址调用接口(设为默认、删除), 成功后提示并重新加载列表
     */
    private void changeAddress(String api, AddressList address, final int succeedText) {
        params.clear();
        params.put(ApiConstants.U_ID, BuildingMaterialApp.getInstance().getUser_2().getId());
        params.put(ApiConstants.ID, address.getId());
        request(api, new Action1<ResponseBean>() {
            @Override
            public void call(ResponseBean bean) {
                ToastUtil.show(ReceiptAddressActivity.this, getString(succeedText));
                // The whole list is reloaded instead of being edited locally, so is_default values
                // match the server.
                getAddressList();
            }
        });
    }

    /**
     * 以当前 params 调用接口: "200" 时交给 onSucceed, 否则提示服务端的信息; 结束时关闭进度框(若在显示)
     */
    private void request(String api, final Action1<ResponseBean> onSucceed) {
        // The call is added to compositeSubscription and composed with bindToLifecycle(); network
        // work runs on an io thread and results arrive on the main thread, so onSucceed may touch
        // views.
        compositeSubscription.add(RetrofitManager.getInstance().create(CommonService.class)
                .getData(new RequestBean.JsonMsg(api, params).toJson())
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
                        // Errors also close the dialog, since onCompleted is not called after
                        // onError.
                        dimissDialog();
                        e.printStackTrace();
                        ToastUtil.show(ReceiptAddressActivity.this, getString(R.string.net_or_service_error_please_try_again));
                    }

                    @Override
                    public void onNext(ResponseBean bean) {
                        // Any status other than the string "200" shows the server message and
                        // skips onSucceed, so lists are not reloaded after a failed change.
                        if ("200".equals(bean.getStatus())) {
                            onSucceed.call(bean);
                        } else {
                            ToastUtil.show(ReceiptAddressActivity.this, bean.getMessage());
                        }
                    }
                }));
    }

    /**
     * 地区: getAddress 返回的 {id, name}
     */
    private static class Region {
        /**
         * Gson fills these fields by name from the getAddress reply, so they must match its keys;
         * showEdit also builds one from a stored row.
         */
        String id;
        String name;

        Region(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /**
     * Non-static so rows can reach the activity's addressRows, fromActivity and action methods;
     * every position in its data needs a matching entry in addressRows.
     */
    private class AddressAdapter extends BaseRecyclerAdapter<AddressList> {

        AddressAdapter(List<AddressList> datas) {
            super(ReceiptAddressActivity.this, datas);
        }

        @Override
        protected BaseRecyclerViewHolder createViewHOldeHolder(ViewGroup parent, int viewType) {
            return new AddressViewHolder(mInflater.inflate(R.layout.item_receipt_address, parent, false));
        }

        @Override
        protected void showViewHolder(BaseRecyclerViewHolder holder, int position) {
            AddressViewHolder viewHolder = (AddressViewHolder) holder;
            final AddressList address = mDatas.get(position);
            // Reads the raw row at the same position, which depends on getAddressList filling both
            // lists from one array in one pass.
            final JsonObject row = addressRows.get(position);
            viewHolder.tvName.setText(address.getReceive_name());
            viewHolder.tvMobile.setText(address.getMobile());
            // The parts are joined with no separator, unlike the space-joined region text in the
            // form.
            viewHolder.tvAddress.setText(address.getProvince() + address.getCity() + address.getDistrict() + address.getAddress());
            if (isDefault(row)) {
                viewHolder.tvDefault.setText(R.string.receipt_address_default);
                viewHolder.tvDefault.setTextColor(getResources().getColor(R.color.colorPrimary));
                // The listener is cleared on the default row because a recycled holder may still
                // carry a set-default listener from another row.
                viewHolder.tvDefault.setOnClickListener(null);
            } else {
                viewHolder.tvDefault.setText(R.string.receipt_address_make_default);
                viewHolder.tvDefault.setTextColor(getResources().getColor(R.color.text_3d3d3d));
                viewHolder.tvDefault.setOnClickListener(v -> setDefault(address));
            }
            viewHolder.tvEdit.setOnClickListener(v -> showEdit(address, row));
            viewHolder.tvDelete.setOnClickListener(v -> deleteAddress(address));
            // The row click is attached in every mode but acts only when fromActivity is 1;
            // putting AddressList in the intent requires it to be Serializable or Parcelable.
            viewHolder.itemView.setOnClickListener(v -> {
                // 从确认订单进入时, 点地址即选中返回
                if (fromActivity == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("address", address);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    /**
     * Looks up the six row views once per inflated row.
     */
    private static class AddressViewHolder extends BaseRecyclerViewHolder {
        TextView tvName;
        TextView tvMobile;
        TextView tvAddress;
        TextView tvDefault;
        TextView tvEdit;
        TextView tvDelete;

        AddressViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_item_receive_name);
            tvMobile = (TextView) itemView.findViewById(R.id.tv_item_receive_mobile);
            tvAddress = (TextView) itemView.findViewById(R.id.tv_item_receive_address);
            tvDefault = (TextView) itemView.findViewById(R.id.tv_item_default);
            tvEdit = (TextView) itemView.findViewById(R.id.tv_item_edit);
            tvDelete = (TextView) itemView.findViewById(R.id.tv_item_delete);
        }
    }
}
