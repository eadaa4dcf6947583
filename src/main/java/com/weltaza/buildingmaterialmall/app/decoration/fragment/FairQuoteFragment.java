/*
 * Builds a form that requests a renovation quote for one of four kinds of premises (restaurant,
 * office, apartment, store) and opens the quote detail screen with the server's answer.
 * finishCreateView binds the views, wires clicks and loads a summary count and description;
 * tapping a type radio sets type_id, and initDetail swaps type-specific inflated layouts into two
 * frame containers. Picker dialogs write the chosen numbers into text views, and
 * getFairQuoteDetail reads those views back into the shared params map before posting the request.
 * Selection state, cached dialogs and inflated views live in fields that reset() returns to
 * defaults when the fragment is destroyed.
 */
package com.weltaza.buildingmaterialmall.app.decoration.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.reflect.TypeToken;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.decoration.DecorateQuoteDetailActivity;
import com.weltaza.buildingmaterialmall.app.decoration.dialog.AddressDialog;
import com.weltaza.buildingmaterialmall.app.decoration.dialog.OfficeDialog;
import com.weltaza.buildingmaterialmall.app.decoration.dialog.RestaurantDialog;
import com.weltaza.buildingmaterialmall.app.decoration.dialog.StoreDetailDialog;
import com.weltaza.buildingmaterialmall.app.decoration.dialog.TypeDialog;
import com.weltaza.buildingmaterialmall.app.login.LoginActivity;
import com.weltaza.buildingmaterialmall.entity.LoopViewDemo;
import com.weltaza.buildingmaterialmall.entity.QuoteMode;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.buildingmaterialmall.utils.ImageUtils;
import com.weltaza.buildingmaterialmall.utils.MyDialog;
import com.weltaza.swissgearlibrary.base.BaseFragment;
import com.weltaza.swissgearlibrary.utils.ToastUtil;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;

import me.everything.android.ui.overscroll.IOverScrollDecor;
import me.everything.android.ui.overscroll.IOverScrollState;
import me.everything.android.ui.overscroll.IOverScrollUpdateListener;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Each click listener set in setOnClick points at this fragment, so every handled tap passes
 * through the single onClick switch.
 */
public class FairQuoteFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Static, so it survives onDestroy; reset() clears the fragment's state but not this field,
     * and getInstance keeps returning the same object afterwards.
     */
    private static FairQuoteFragment instance;
    private TextView tv_description, tv_office_proscenium, tv_office_machine, tv_office_finance, tv_office_assembly, tv_office_toilet, tv_office_tea, tv_office_office;
    private TextView tv_res_detail, tv_cf_detail, tv_lt_detail, tv_wsj_detail;
    private TextView tv_apart_size, tv_apart_room_num, tv_apart_size_hint;
    private TextView tv_num;
    private EditText et_room_size, et_gw;
    private CheckBox checkBox_other, cb_dl_detail, cb_ljwy, cb_kt, cb_qt;
    private TextView tvAddress;//地址
    private AutoLinearLayout allAddress, all_gw, all_root, all_no_apart_size;
    private AutoFrameLayout aflDetail, aflCommon;
    private AutoLinearLayout allCommon;
    private TextView tv_description_ct_or_office;
    private View in_office;
    AutoLinearLayout all_size;
    private AutoLinearLayout all_office_top, all_office_bottom;
    private AutoLinearLayout all_detail, all_restaurant_detail, all_dl, all_size_part_ment;

    private AutoLinearLayout all_apart_room_num;
    private View restaurantView, storeView;
    private View officeView;
    private View apartment, apartmentView;
    private Button btn_get_quote_detail;//获取详细报价
    private RadioGroup rg_cf, rg_toilet;
    /**
     * Holds 0 or 1: set to 1 only when R.id.btn_cf_public is checked, otherwise 0;
     * getFairQuoteDetail turns 0 into dlcf=1, ggcf=0 and 1 into dlcf=0, ggcf=1.
     */
    private int type_cf = 0;

    /**
     * Same scheme as type_cf but for rg_toilet: 1 only when R.id.btn_toilet_public is checked, and
     * it drives the dlwsj and ggwsj flags.
     */
    private int type_toilet = 0;

    /**
     * Set by getFairQuoteDetail to one of four item keys, sent as the request's "type" and also
     * passed to the detail activity as the "material_type" extra.
     */
    String material_type;
    /**
     * address_id stays -1 until a district is picked in the address dialog, and the quote button
     * refuses to proceed while it is -1; type_id uses the codes in RESTAURANT..STORE and starts at
     * 2 (OFFICE), so tapping the office radio first changes nothing.
     */
    private int address_id = -1, type_id = 2;
    private AddressDialog addressDialog;

    private ScrollView sv_scrollview;
    private ImageView ivBanner;
    private RadioButton rb_office, rb_apartment, rb_store, rb_restaurant;
    private TextView tvCollectNum, tvRoomNum;

    private ArrayList<LoopViewDemo> addressList;
    private OfficeDialog officeDialog;
    private TypeDialog apartRoomDialog, restDialog;
    private ArrayList<LoopViewDemo> apartRoomList, restList;
    private TypeDialog apartSizeDialog;
    private ArrayList<LoopViewDemo> apartSizeList;

    private TypeDialog typeDialog;
    private StoreDetailDialog storeDetailDialog;
    private MyDialog myDialog;
    private RestaurantDialog restaurantDialog;

    /**
     * Clears the state and dialogs here because the static instance can be handed out again by
     * getInstance after the view is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        reset();
    }

    /**
     * Puts the selection fields back to their defaults and dismisses and drops each cached dialog,
     * so the next view creation builds new ones; addressList, apartSizeList, apartRoomList and
     * apartSizeType keep their values.
     */
    private void reset() {
        type_toilet = 0;
        type_cf = 0;
        address_id = -1;
        type_id = 2;
        if (addressDialog != null) {
            addressDialog.dismiss();
            addressDialog = null;
        }
        if (typeDialog != null) {
            typeDialog.dismiss();
            typeDialog = null;
        }
        if (storeDetailDialog != null) {
            storeDetailDialog.dismiss();
            storeDetailDialog = null;
        }


        if (officeDialog != null) {
            officeDialog.dismiss();
            officeDialog = null;
        }
        // The progress dialog is closed through dismissDialog and release rather than dismiss
        // before the reference is dropped.
        if (myDialog != null) {
            myDialog.dismissDialog();
            myDialog.release();
            myDialog = null;
        }

        if (restDialog != null) {
            restDialog.dismiss();
            restDialog = null;
        }

        if (restaurantDialog != null) {
            restaurantDialog.dismiss();
            restaurantDialog = null;
        }

        if (apartSizeDialog != null) {
            apartSizeDialog.dismiss();
            apartSizeDialog = null;
        }

        if (apartRoomDialog != null) {
            apartRoomDialog.dismiss();
            apartRoomDialog = null;
        }


        // Dropping the cached inflated layouts makes initDetail inflate fresh ones for the next
        // view hierarchy instead of reusing views attached to the destroyed one.
        if (restaurantView != null) {

            restaurantView = null;
        }
        if (storeView != null) {

            storeView = null;
        }
        if (apartment != null) {

            apartment = null;
        }
        if (apartmentView != null) {
            apartmentView = null;
        }
    }


    /**
     * Creates the shared instance lazily on the first call with a check, a lock and a second
     * check, then returns the same object on every later call.
     */
    public static FairQuoteFragment getInstance() {
        if (instance == null) {
            synchronized (ManageFragment.class) {
                if (instance == null) {
                    instance = new FairQuoteFragment();
                }
            }
        }
        return instance;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_fair_quote;
    }

    @Override
    public void finishCreateView(Bundle state) {

        sv_scrollview = (ScrollView) $(R.id.sv_scrollview);
        ivBanner = (ImageView) $(R.id.iv_banner);
        // Stretches the banner while the scroll view is pulled: with a measured height of 300 px
        // and an offset of 40, the banner becomes 340 px and the root gets a top padding of -41 so
        // the content moves up as the banner grows.
        OverScrollDecoratorHelper.setUpOverScroll(sv_scrollview).setOverScrollUpdateListener(new IOverScrollUpdateListener() {
            @Override
            public void onOverScrollUpdate(IOverScrollDecor decor, int state, float offset) {
                AutoLinearLayout.LayoutParams params = (AutoLinearLayout.LayoutParams) ivBanner.getLayoutParams();
                // Zero means the banner has not been measured yet, so its natural height is
                // captured once on the first update and reused as the baseline afterwards.
                if (viewHeight == 0) {
                    viewHeight = ivBanner.getHeight();
                }
                int iOffset = (int) offset;
                params.height = (viewHeight + iOffset);
                old_offset = iOffset;
                // Only positive offsets change the padding, so a pull at the bottom edge, where
                // the offset is negative, leaves the root layout's padding as it is.
                if (offset > 0) {
                    all_root.setPadding(0, -iOffset - 1, 0, 0);
                }
                // A height at or below the baseline is never applied directly; only when the decor
                // reports bounce-back is the banner returned to MATCH_PARENT.
                if (params.height > viewHeight) {
                    ivBanner.setLayoutParams(params);
                } else {
                    if (state == IOverScrollState.STATE_BOUNCE_BACK) {
                        AutoLinearLayout.LayoutParams params1 = (AutoLinearLayout.LayoutParams) ivBanner.getLayoutParams();
                        params1.height = (AutoLinearLayout.LayoutParams.MATCH_PARENT);
                        old_offset = 0;
                        ivBanner.setLayoutParams(params1);
                    }
                }
            }
        });
        allAddress = (AutoLinearLayout) $(R.id.all_address);
        tvAddress = (TextView) $(R.id.tv_address);
        // Parsed once and kept, since onClick also builds it lazily before the address dialog
        // needs it.
        if (addressList == null) {
            initAddressList();
        }
        all_root = (AutoLinearLayout) $(R.id.all_root);
        // Touching the root moves focus onto the root layout; returning false keeps the event
        // flowing to other handlers, so scrolling and clicks still work.
        all_root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                all_root.requestFocus();
                return false;
            }
        });
        all_gw = (AutoLinearLayout) $(R.id.all_gw);
        all_size = (AutoLinearLayout) $(R.id.all_size);

        aflDetail = (AutoFrameLayout) $(R.id.afl_detail);
        aflCommon = (AutoFrameLayout) $(R.id.afl_common);
        allCommon = (AutoLinearLayout) $(R.id.all_common);
        in_office = $(R.id.in_office);
        all_office_top = (AutoLinearLayout) $(R.id.all_office_top);
        all_office_bottom = (AutoLinearLayout) $(R.id.all_office_bottom);
        all_no_apart_size = (AutoLinearLayout) $(R.id.all_no_apart_size);
        all_dl = (AutoLinearLayout) $(R.id.all_dl);
        tv_office_proscenium = (TextView) $(R.id.tv_office_proscenium);
        tv_office_machine = (TextView) $(R.id.tv_office_machine);
        tv_office_finance = (TextView) $(R.id.tv_office_finance);
        tv_office_assembly = (TextView) $(R.id.tv_office_assembly);
        tv_office_toilet = (TextView) $(R.id.tv_office_toilet);
        tv_office_tea = (TextView) $(R.id.tv_office_tea);
        tv_office_office = (TextView) $(R.id.tv_office_office);

        btn_get_quote_detail = (Button) $(R.id.btn_get_quote_detail);
        tv_description = (TextView) $(R.id.tv_description);
        tv_num = (TextView) $(R.id.tv_num);
        et_gw = (EditText) $(R.id.et_gw);
        et_room_size = (EditText) $(R.id.et_room_size);
        checkBox_other = (CheckBox) $(R.id.checkBox_other);
        all_detail = (AutoLinearLayout) $(R.id.all_detail);
        cb_dl_detail = (CheckBox) $(R.id.cb_dl_detail);
        tv_description_ct_or_office = (TextView) $(R.id.tv_description_ct_or_office);
        rb_apartment = (RadioButton) $(R.id.rb_apartment);
        rb_restaurant = (RadioButton) $(R.id.rb_restaurant);
        rb_store = (RadioButton) $(R.id.rb_store);
        rb_office = (RadioButton) $(R.id.rb_office);
        // Forced back to office because the same fragment object may be reused with a fresh view,
        // matching the field's default.
        type_id = 2;
        setOnClick();
        getData();
    }

    private void setOnClick() {
        btn_get_quote_detail.setOnClickListener(this);
        all_office_top.setOnClickListener(this);
        all_office_bottom.setOnClickListener(this);
        all_size.setOnClickListener(this);
        all_size.setOnClickListener(this);
        allAddress.setOnClickListener(this);
        rb_apartment.setOnClickListener(this);
        rb_restaurant.setOnClickListener(this);
        rb_store.setOnClickListener(this);
        rb_office.setOnClickListener(this);
    }

    /**
     * Posts a "baojia_info" request with type 2 and shows the returned count and description;
     * params is cleared first because getFairQuoteDetail fills the same map. A non-200 status
     * leaves the text views unchanged, and a JSON error is only logged.
     */
    private void getData() {

        params.clear();
        params.put("type", 2);
        // The subscription is added to compositeSubscription and bound to the lifecycle; the work
        // runs on the io scheduler and the results are delivered on the main thread so the views
        // can be updated.
        compositeSubscription.add(RetrofitManager.getInstance().create(CommonService.class).getData(new RequestBean.JsonMsg("baojia_info", params).toJson()).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<ResponseBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ThrowableExtension.printStackTrace(e);
                ToastUtil.show(mContext, getString(R.string.net_or_service_error_please_try_again));
            }

            @Override
            public void onNext(ResponseBean responseBean) {

                // Comparing from the literal side means a null status simply fails the test
                // instead of throwing.
                if ("200".equals(responseBean.getStatus())) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseBean.getData());
                        String baojia_count = jsonObject.getString("baojia_count");
                        String baojia_info = jsonObject.getString("baojia_info");
                        tv_num.setText(baojia_count);
                        tv_description.setText(baojia_info);
                    } catch (JSONException e) {
                        ThrowableExtension.printStackTrace(e);

                    }

                }
            }
        }));
    }


    /**
     * Type radios call initDetail only when the code actually changes, so tapping the
     * already-selected type keeps the entered values; the quote button first sends users who need
     * to log in to the login screen, then requires a chosen district.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.all_office_top:
                showOfficeDialog(1);
                break;
            case R.id.all_office_bottom:
                showOfficeDialog(2);
                break;
            case R.id.all_address:
                if (addressList == null) {
                    initAddressList();
                }
                showAddressDialog();
                break;
            case R.id.rb_restaurant:
                if (type_id != 1) {
                    type_id = 1;
                    initDetail();
                }
                break;
            case R.id.rb_office:
                if (type_id != 2) {
                    type_id = 2;
                    initDetail();
                }
                break;
            case R.id.rb_apartment:
                if (type_id != 3) {
                    type_id = 3;
                    initDetail();
                }
                break;
            case R.id.rb_store:
                if (type_id != 4) {
                    type_id = 4;
                    initDetail();
                }
                break;
            case R.id.btn_get_quote_detail:
                if (BuildingMaterialApp.getInstance().isNeedLogin()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }
                if (address_id == -1) {
                    ToastUtil.show(mContext, "请选择所在区域");
                    return;
                }
                if (type_id == 0) {
                    ToastUtil.show(mContext, "请选择装修类型");
                    return;
                }
                getFairQuoteDetail();
                break;
            default:
                break;
        }
    }


    /**
     * Fills params in a fixed order: user, district and channel first, then the area checks for
     * every type except apartment, then fields specific to the type, and finally the
     * "baojia_detail" request. Each validation failure shows a toast and returns before any
     * request is sent.
     */
    private void getFairQuoteDetail() {
        params.clear();
        params.put("userId", BuildingMaterialApp.getInstance().getUser_2().getId());
        params.put("district_id", address_id);
        params.put("channel", BuildingMaterialApp.getInstance().getChannel());
        // Apartment is skipped here because it sends a size category (area_type) and its own ljwy
        // checkbox instead of a typed area.
        if (type_id != 3) {
            if (TextUtils.isEmpty(et_room_size.getText().toString().trim())) {
                ToastUtil.show(mContext, "请输入房屋面积");
                return;
            } else if (et_room_size.getText().toString().trim().startsWith(".") || Float.parseFloat(et_room_size.getText().toString().trim()) == 0) {
                ToastUtil.show(mContext, "请输入正确的房屋面积");
                return;
            } else {

                params.put("area", et_room_size.getText().toString().trim());
            }

            params.put("ljwy", checkBox_other.isChecked() ? 1 : 0);
        }


        // The four counts come from the text views that RestaurantDialog fills; those views are
        // bound by initRestaurantDetail when the restaurant type is chosen.
        if (type_id == 1) {//餐厅
            material_type = "app_restaurant_item";
            params.put("type", material_type);
            params.put("bf", tv_res_detail.getText().toString());
            params.put("cf", tv_cf_detail.getText().toString());
            params.put("lt", tv_lt_detail.getText().toString());
            params.put("wsj", tv_wsj_detail.getText().toString());
            params.put("dlkj", cb_dl_detail.isChecked() ? 1 : 0);
        } else if (type_id == 2) {
            material_type = "app_office_item";
            params.put("type", material_type);

            params.put("qt", tv_office_proscenium.getText().toString());
            if (TextUtils.isEmpty(et_gw.getText().toString().trim())) {
                ToastUtil.show(mContext, "请输入工位数量");
                return;
            }
            params.put("gw", et_gw.getText().toString().trim());
            params.put("jf", tv_office_machine.getText().toString());
            params.put("cwj", tv_office_finance.getText().toString());
            params.put("hys", tv_office_assembly.getText().toString());
            params.put("wsj", tv_office_toilet.getText().toString());
            params.put("csj", tv_office_tea.getText().toString());
            params.put("dlbgs", tv_office_office.getText().toString());
        } else if (type_id == 3) {
            material_type = "app_house_item";
            params.put("type", material_type);
            params.put("area_type", apartSizeType);
            params.put("room_count", tv_apart_room_num.getText().toString());//房间套数

            params.put("ljwy", cb_ljwy.isChecked() ? 1 : 0);

            params.put("kt", cb_kt.isChecked() ? 1 : 0);
            params.put("qt", cb_qt.isChecked() ? 1 : 0);
            // Exactly one flag of each pair is 1: type_toilet 0 gives dlwsj=1, ggwsj=0 and 1 gives
            // dlwsj=0, ggwsj=1; the kitchen pair below follows type_cf the same way.
            params.put("dlwsj", type_toilet == 0 ? 1 : 0);
            params.put("ggwsj", type_toilet == 0 ? 0 : 1);

            params.put("dlcf", type_cf == 0 ? 1 : 0);
            params.put("ggcf", type_cf == 0 ? 0 : 1);
        } else if (type_id == 4) {
            material_type = "app_store_item";
            params.put("type", material_type);
            params.put("sy", tvCollectNum.getText().toString());
            params.put("dlkj", tvRoomNum.getText().toString());
        }

        // One progress dialog is created lazily and reused for later requests until reset()
        // releases it.
        if (myDialog == null) {
            myDialog = new MyDialog(mContext);
        }
        myDialog.showDialog();
        // The progress dialog is closed both in onCompleted and in onError, so it goes away
        // whether or not the request succeeds.
        RetrofitManager.getInstance().create(CommonService.class).getData(new RequestBean.JsonMsg("baojia_detail", params).toJson()).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<ResponseBean>() {
            @Override
            public void onCompleted() {

                myDialog.dismissDialog();
            }

            @Override
            public void onError(Throwable e) {
                ThrowableExtension.printStackTrace(e);
                myDialog.dismissDialog();
            }

            @Override
            public void onNext(ResponseBean responseBean) {
                // On status "200" the data is parsed into a QuoteMode and passed to the detail
                // activity with "type" 2 and the premises' item key; any other status shows the
                // server's message.
                if ("200".equals(responseBean.getStatus())) {
                    QuoteMode quote_mode = gson.fromJson(responseBean.getData(), new TypeToken<QuoteMode>() {
                    }.getType());
                    Intent intent = new Intent(mContext, DecorateQuoteDetailActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("material_type", material_type);
                    intent.putExtra("quote_detail_data", quote_mode);
                    startActivity(intent);
                } else {
                    ToastUtil.show(mContext, responseBean.getMessage());
                }
            }
        });
    }

    /**
     * One dialog serves both office rows, and setType is called before every show to pick the
     * half: type 1 fills front desk, finance, meeting room and office; type 2 fills machine room,
     * toilet and tea room, with numFour not used.
     */
    private void showOfficeDialog(final int type) {
        if (officeDialog == null) {
            officeDialog = new OfficeDialog(mContext) {
                @Override
                public void setSelectedItem(int type, int numOne, int numTwo, int numThree, int numFour) {

                    if (type == 1) {
                        tv_office_proscenium.setText(numOne + "");
                        tv_office_finance.setText(numTwo + "");
                        tv_office_assembly.setText(numThree + "");
                        tv_office_office.setText(numFour + "");
                    } else {
                        tv_office_machine.setText(numOne + "");
                        tv_office_toilet.setText(numTwo + "");
                        tv_office_tea.setText(numThree + "");
                    }
                }
            };
        }
        officeDialog.setType(type);
        officeDialog.showDialog();
    }

    /**
     * Parses a list of id/name pairs from the address.json content returned by ImageUtils.getJson
     * with Gson.
     */
    private void initAddressList() {
        String json = ImageUtils.getJson(mContext, "address.json");
        addressList = gson.fromJson(json, new TypeToken<ArrayList<LoopViewDemo>>() {
        }.getType());
    }

    /**
     * First returns the form to its common state, then adds the layout for the current type.
     * aflDetail holds one fixed child plus at most one added view, and aflCommon holds at most the
     * apartment form as a second child. Removing the old view first matters because a cached View
     * can have only one parent, and adding it again while attached throws.
     */
    private void initDetail() {
        all_detail.setVisibility(View.VISIBLE);
        all_dl.setVisibility(View.GONE);
        in_office.setVisibility(View.GONE);
        // Index 1 is the view added by the previous call, since index 0 is the layout's own child.
        if (aflDetail.getChildCount() > 1) {
            aflDetail.removeViewAt(1);
        }
        allCommon.setVisibility(View.VISIBLE);
        if (aflCommon.getChildCount() == 2) {
            aflCommon.removeView(apartment);
        }
        if (type_id == RESTAURANT) {
            all_dl.setVisibility(View.VISIBLE);
            cb_dl_detail.setVisibility(View.VISIBLE);
            all_gw.setVisibility(View.GONE);
            tv_description_ct_or_office.setText("独立空间（仓库等）");
            all_no_apart_size.setVisibility(View.VISIBLE);
            if (restaurantView == null) {
                restaurantView = LayoutInflater.from(mContext).inflate(R.layout.detail_restaurant, null);
            }
            // Re-running the init on a cached view rebinds the same fields and listeners, so the
            // dialogs keep writing into the views shown now.
            initRestaurantDetail(restaurantView);
            aflDetail.addView(restaurantView);

        } else if (type_id == STORE) {
            all_no_apart_size.setVisibility(View.VISIBLE);
            if (storeView == null) {
                storeView = LayoutInflater.from(mContext).inflate(R.layout.detail_store, null);
            }
            initStoreDetail(storeView);
            aflDetail.addView(storeView);
        } else if (type_id == APARTMENT) {
            all_no_apart_size.setVisibility(View.GONE);
            if (apartment == null) {
                apartment = LayoutInflater.from(mContext).inflate(R.layout.apartment, null);
            }
            allCommon.setVisibility(View.GONE);
            initApartment(apartment);
            aflCommon.addView(apartment);
            if (apartmentView == null) {
                apartmentView = LayoutInflater.from(mContext).inflate(R.layout.detail_apartment, null);
            }
            initApartmentDetail(apartmentView);
            aflDetail.addView(apartmentView);

        } else if (type_id == OFFICE) {
            all_dl.setVisibility(View.VISIBLE);
            all_gw.setVisibility(View.VISIBLE);
            cb_dl_detail.setVisibility(View.GONE);
            tv_description_ct_or_office.setText("工位数量");
            all_no_apart_size.setVisibility(View.VISIBLE);
            in_office.setVisibility(View.VISIBLE);
        }

    }

    //公寓初始化 apartment
    private void initApartment(View apartment) {
        // Binds the apartment form's controls; the pickers build their lists on first click, and
        // those lists are kept for later opens.
        all_size_part_ment = (AutoLinearLayout) apartment.findViewById(R.id.all_size_part_ment);
        all_apart_room_num = (AutoLinearLayout) apartment.findViewById(R.id.all_apart_room_num);
        tv_apart_size = (TextView) apartment.findViewById(R.id.tv_apart_size);
        tv_apart_room_num = (TextView) apartment.findViewById(R.id.tv_apart_room_num);
        cb_ljwy = (CheckBox) apartment.findViewById(R.id.cb_ljwy);
        cb_qt = (CheckBox) apartment.findViewById(R.id.cb_qt);
        tv_apart_size_hint = (TextView) apartment.findViewById(R.id.tv_apart_size_hint);
        all_size_part_ment.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                if (apartSizeList == null) {
                    apartSizeList = new ArrayList<>();
                    // Two size categories with ids 1 and 2; the id becomes apartSizeType and is
                    // sent as area_type.
                    apartSizeList.add(new LoopViewDemo(1, "20以下"));
                    apartSizeList.add(new LoopViewDemo(2, "20-30"));
                }
                showApartSizeDialog();
            }
        });
        all_apart_room_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (apartRoomList == null) {
                    apartRoomList = new ArrayList<>();
                    // Runs i from 1 to 29, so the list holds 29 entries and list index n has id
                    // n+1.
                    for (int i = 1; i < 30; i++) {
                        apartRoomList.add(new LoopViewDemo(i, i + "套"));
                    }
                }
                showApartRoomDialog();
            }
        });
    }

    /**
     * Writes the chosen entry's id, not its label: picking index 4 shows "5", which
     * getFairQuoteDetail sends as room_count.
     */
    private void showApartRoomDialog() {
        if (apartRoomDialog == null) {
            apartRoomDialog = new TypeDialog(getActivity()) {
                @Override
                public void setSelectedItem(int index) {
                    tv_apart_room_num.setText(apartRoomList.get(index).getId() + "");
                }
            };
        }
        apartRoomDialog.showDialog(apartRoomList);
    }

    // 公寓初始化 apartment dialog
    private int apartSizeType = 2;

    /**
     * Updates the labels only when the picked id differs from the current one: id 1 shows "20"
     * with a hint ending in "m²", any other id shows "20-30" with " m²". The title is set once
     * when the dialog is first created.
     */
    private void showApartSizeDialog() {
        if (apartSizeDialog == null) {
            apartSizeDialog = new TypeDialog(getActivity()) {
                @Override
                public void setSelectedItem(int index) {
                    if (apartSizeType != apartSizeList.get(index).getId()) {
                        apartSizeType = apartSizeList.get(index).getId();

                        if (apartSizeType == 1) {
                            tv_apart_size.setText("20");
                            tv_apart_size_hint.setText("  以下 m²");
                        } else {
                            tv_apart_size.setText("20-30");
                            tv_apart_size_hint.setText(" m²");
                        }
                    }
                }
            };
            apartSizeDialog.setHintTitle("请选择房屋面积");
        }
        apartSizeDialog.showDialog(apartSizeList);
    }

    /**
     * Binds the kitchen and toilet radio groups, whose listeners keep type_cf and type_toilet in
     * step with the checked button, and the cb_kt checkbox read by getFairQuoteDetail.
     */
    private void initApartmentDetail(View apartmentView) {
        rg_cf = (RadioGroup) apartmentView.findViewById(R.id.rg_cf);
        cb_kt = (CheckBox) apartmentView.findViewById(R.id.cb_kt);
        rg_cf.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                if (i == R.id.btn_cf_public) {
                    type_cf = 1;
                } else {
                    type_cf = 0;
                }
            }
        });

        rg_toilet = (RadioGroup) apartmentView.findViewById(R.id.rg_toilet);
        rg_toilet.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                if (i == R.id.btn_toilet_public) {
                    type_toilet = 1;
                } else {
                    type_toilet = 0;
                }
            }
        });
    }

    /**
     * Binds the four restaurant count views and opens the restaurant picker when their row is
     * tapped.
     */
    private void initRestaurantDetail(View restaurantView) {
        all_restaurant_detail = (AutoLinearLayout) restaurantView.findViewById(R.id.all_restaurant_detail);
        tv_res_detail = (TextView) restaurantView.findViewById(R.id.tv_res_detail);
        tv_cf_detail = (TextView) restaurantView.findViewById(R.id.tv_cf_detail);
        tv_lt_detail = (TextView) restaurantView.findViewById(R.id.tv_lt_detail);
        tv_wsj_detail = (TextView) restaurantView.findViewById(R.id.tv_wsj_detail);
        all_restaurant_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRestaurantDialog();
            }
        });
    }

    /**
     * Created once and reused; its callback writes the four picked numbers as plain integers into
     * the views that getFairQuoteDetail sends as bf, cf, lt and wsj.
     */
    private void showRestaurantDialog() {
        if (restaurantDialog == null) {
            restaurantDialog = new RestaurantDialog(mContext) {
                @Override
                public void setSelectedItem(int resNumber, int cfNumber, int ltNumber, int wsjNumber) {
                    tv_res_detail.setText(resNumber + "");
                    tv_cf_detail.setText(cfNumber + "");
                    tv_lt_detail.setText(ltNumber + "");
                    tv_wsj_detail.setText(wsjNumber + "");
                }
            };

        }
        restaurantDialog.showDialog();
    }

    /**
     * The click listener is on the whole inflated store view, so a tap anywhere in it opens the
     * picker.
     */
    private void initStoreDetail(View storeView) {
        tvCollectNum = (TextView) storeView.findViewById(R.id.tv_collect_num);
        tvRoomNum = (TextView) storeView.findViewById(R.id.tv_room_num);
        storeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStoreDetailDialog();
            }
        });
    }

    /**
     * The picked counts become the texts sent as sy and dlkj.
     */
    private void showStoreDetailDialog() {
        if (storeDetailDialog == null) {
            storeDetailDialog = new StoreDetailDialog(mContext) {
                @Override
                public void setSelectedItem(int collectNum, int roomNum) {
                    tvCollectNum.setText(collectNum + "");
                    tvRoomNum.setText(roomNum + "");
                }
            };
        }
        storeDetailDialog.showDialog();
    }

    /**
     * The dialog is built with the addressList it sees on first use; a selection shows the name
     * and stores the id that getFairQuoteDetail sends as district_id.
     */
    private void showAddressDialog() {

        if (addressDialog == null) {
            addressDialog = new AddressDialog(getActivity(), addressList) {
                @Override
                public void setSelectedItem(int index) {
                    tvAddress.setText(addressList.get(index).getName());
                    address_id = addressList.get(index).getId();
                }
            };
        }
        addressDialog.showDialog();
    }

    /**
     * old_offset holds the last integer overscroll offset and is set to 0 on bounce-back;
     * viewHeight is the banner's natural height, 0 until the first overscroll update measures it.
     */
    int old_offset = 0;
    int viewHeight = 0;

    /**
     * These codes are the values onClick stores in type_id and that initDetail and
     * getFairQuoteDetail branch on.
     */
    private final int RESTAURANT = 1, OFFICE = 2, APARTMENT = 3, STORE = 4;

}
