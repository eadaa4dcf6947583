/*
 * Collects an order's number, amount, date, settlement type, area/mall/distributor choice and two
 * photos (the order image and the payment proof), then uploads them as one multipart request.
 * Submitting runs sureData, then requestPermission and compressPictures; each compression reports
 * to onCompressEnd, which counts results and calls commint once the expected number has arrived.
 * In edit mode, initViews loads the saved order through getEditorData, and on submit the
 * isFrist/isSecond flags record which image changed, so only those images are compressed and
 * waited for. Photo actions arrive as RxBus-tagged methods that open GalleryFinal with one of two
 * configs and result callbacks, one per image list. Area, mall and distributor ids use -1 for "not
 * chosen", and picking a higher level resets the lower ones.
 */
package com.weltaza.buildingmaterialmall.app.intergation;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.google.gson.reflect.TypeToken;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.WrapActivity;
import com.weltaza.buildingmaterialmall.app.me.SubmitImageAdapter;
import com.weltaza.buildingmaterialmall.entity.EditorInfo;
import com.weltaza.buildingmaterialmall.entity.ImageIdInfo;
import com.weltaza.buildingmaterialmall.entity.IntergationAreaInfo;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.buildingmaterialmall.utils.GlideImageLoader;
import com.weltaza.buildingmaterialmall.utils.GlidePauseOnScrollListener;
import com.weltaza.buildingmaterialmall.utils.LGImgCompressor;
import com.weltaza.buildingmaterialmall.utils.MyDialog;
import com.weltaza.buildingmaterialmall.widgets.DialogSelectImage;
import com.weltaza.buildingmaterialmall.widgets.OrderDialogSelelctImage;
import com.weltaza.buildingmaterialmall.widgets.SweetAlertDialog2;
import com.weltaza.buildingmaterialmall.widgets.TimePickerView;
import com.weltaza.swissgearlibrary.rxbus.annotation.Subscribe;
import com.weltaza.swissgearlibrary.rxbus.annotation.Tag;
import com.weltaza.swissgearlibrary.rxbus.thread.EventThread;
import com.weltaza.swissgearlibrary.utils.L;
import com.weltaza.swissgearlibrary.utils.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 提交积分订单的界面
 */
public class IntergationSubmitActivity extends WrapActivity implements LGImgCompressor.CompressListener, View.OnClickListener {
    private Toolbar toolbar;
    private TextView tv_title;
    /**
     * Request code for the write-storage permission that must be granted before images are
     * compressed.
     */
    private static final int CAMERA_REQESTCODE = 100;
    private EditText ed_intergation_number;
    private EditText ed_intergation_orderprice;
    private TextView tv_intergation_time;
    private Spinner spinner;
    private EditText ed_intergation_price;
    private RecyclerView recyclerView;
    private SubmitImageAdapter imageAdapter;
    /**
     * Adapter for the payment-proof grid, backed by mOrderList; imageAdapter plays the same role
     * for mPhotoList.
     */
    private SubmintImageOrderAdapter orderAdapter;

    /**
     * Order-image list shown in the first grid. While it holds fewer than MAX_SIZE real photos,
     * its last element is an empty PhotoInfo that the adapter shows as the add tile.
     */
    private List<PhotoInfo> mPhotoList = new ArrayList<>();
    /**
     * Payment-proof list, kept under the same trailing-placeholder rule as mPhotoList.
     */
    private List<PhotoInfo> mOrderList = new ArrayList<>();
    /**
     * Rebuilt by compressPictures with just the images to compress, order image first and payment
     * proof second; that order decides which part map each compressed file goes into.
     */
    private List<PhotoInfo> mTotalList = new ArrayList<>();

    private ArrayAdapter<String> adapter;
    /**
     * Spinner entries: index 0 is the prompt, 1 is full payment and 2 is deposit. getEditorData
     * selects by these indices, so their order must not change.
     */
    private ArrayList<String> data_list;
    private TextView bt_intergation_submit;
    /**
     * GalleryFinal request codes; the result callbacks treat REQUEST_CODE_CAMERA differently from
     * every other code.
     */
    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;
    private final int REQUEST_CODE_CROP = 1002;
    private final int REQUEST_CODE_EDIT = 1003;

    /**
     * Request code for the camera permission; its result reopens the camera or shows
     * openCameraRequest.
     */
    private static final int TAKE_PHOTO_REQUEST_CODE = 1;// 拍照
    /**
     * Two GalleryFinal configs, one per image list. Each is built with its own list passed as the
     * pre-selected photos.
     */
    private FunctionConfig functionConfig;
    private FunctionConfig OrderfunctionConfig;
    private GlideImageLoader imageLoader;
    private GlideImageLoader OrderimageLoader;
    /**
     * Each grid holds at most this many photos, so with 1 a list is either one placeholder or one
     * real photo.
     */
    private static int MAX_SIZE = 1;
    private TimePickerView pvTime;
    /**
     * Text of the spinner item last reported as selected; commint maps it to pay_type and sureData
     * compares it with the prompt.
     */
    private String item;
    private DialogSelectImage selelctImage;
    private OrderDialogSelelctImage orderselelctImage;

    /**
     * Initial placeholders that give each grid its add tile before any photo is picked.
     */
    private PhotoInfo photoInfo;
    private PhotoInfo orderInfo;
    /**
     * Scratch file and body reused for each image while compressPictures builds the upload parts.
     */
    private File file;
    private RequestBody requestBody;
    /**
     * Progress dialog created in compressPictures and dismissed in commint's result or error
     * handler.
     */
    private MyDialog myDialog;
    //压缩过后的图片路径
    private String picture;
    /**
     * Number of compression results received so far; onCompressEnd compares it with 1 or 2 to
     * decide when to upload.
     */
    private int bodyNum = 0;
    private int orderNum = 0;
    /**
     * bodyList holds the order-image part and orderList the payment-proof part, each keyed by a
     * part name that embeds the file name.
     */
    private Map<String, RequestBody> bodyList = new HashMap<>();
    private Map<String, RequestBody> picList = new HashMap<>();
    private Map<String, RequestBody> orderList = new HashMap<>();
    /**
     * -1 means "not chosen"; sureData refuses to submit while any of the three ids is -1.
     */
    private int dis_id = -1;
    private int mall_id = -1;
    private int area_id = -1;
    /**
     * Read from the "editor" intent extra. It switches the request action, the success navigation
     * and the set of images that get compressed.
     */
    private boolean isEditor = false;
    private LinearLayout ll_intergation_qu;
    private LinearLayout ll_intergation_market;
    private LinearLayout ll_intergation_shoper;
    private LinearLayout ll_intergation_money;
    private String json;
    private MarketPopupWindow marketPopupWindow;
    private AreaPopupWindow areaPopupWindow;
    private ShoperPopupWindow shoperPopupWindow;
    private TextView tv_intergation_qu;
    private TextView tv_intergation_market;
    private TextView tv_intergation_shoper;
    /**
     * Counts deposit selections. At 0, choosing deposit keeps any amount already in the field (for
     * example one loaded in edit mode); after any earlier full-payment or deposit selection it
     * clears the field.
     */
    private int type = 0;
    private List<String> name = new ArrayList<>();
    private List<RequestBody> body = new ArrayList<>();
    /**
     * Area hierarchy from the server: each area holds its malls and each mall its distributors.
     * data_mall and data_dis are narrowed to the current area and mall.
     */
    private ArrayList<IntergationAreaInfo> data_area;
    private ArrayList<IntergationAreaInfo.MallListBean> data_mall;
    private ArrayList<IntergationAreaInfo.MallListBean.DistributorListBean> data_dis;
    /**
     * Id of the order being edited; commint sends it back only in edit mode.
     */
    private int mat_order_id;
    /**
     * In edit mode, isFrist marks that the order image changed and isSecond that the payment proof
     * changed. Submit sets them, and compressPictures and onCompressEnd read them.
     */
    private boolean isFrist = false;
    private boolean isSecond = false;
    private int QU;
    private int MARKET;
    /**
     * Image paths the server returned for the edited order; submit compares the current first
     * entries with them to detect which images changed.
     */
    private String order_img;
    private String pay_img;
    private RequestBody orderrequestBody;
    private File pay_file;
    private String pay_picture;
    private RecyclerView intergation_order;
    /**
     * Records which grid asked for the camera, so a granted permission reopens it with the
     * matching config and callback.
     */
    private boolean isOrderCamera = false;

    /**
     * Binds the views, attaches click listeners, sets the numeric keyboards and fills the
     * settlement spinner.
     */
    private void initViewId() {
        toolbar = (Toolbar) findViewById(R.id.intergationsubmit_toolbar);
        tv_title = (TextView) findViewById(R.id.tv_intergationsubmit_title);
        ed_intergation_number = (EditText) findViewById(R.id.ed_intergation_number);
        tv_intergation_time = (TextView) findViewById(R.id.tv_intergation_time);
        spinner = (Spinner) findViewById(R.id.spinner_intergation);
        ed_intergation_price = (EditText) findViewById(R.id.ed_intergation_price);
        ed_intergation_orderprice = (EditText) findViewById(R.id.ed_intergation_orderprice);
        recyclerView = (RecyclerView) findViewById(R.id.intergation_recycleview);
        bt_intergation_submit = (TextView) findViewById(R.id.bt_intergation_submit);
        ll_intergation_qu = (LinearLayout) findViewById(R.id.ll_intergation_qu);
        ll_intergation_market = (LinearLayout) findViewById(R.id.ll_intergation_market);
        ll_intergation_shoper = (LinearLayout) findViewById(R.id.ll_intergation_shoper);
        tv_intergation_qu = (TextView) findViewById(R.id.tv_intergaion_qu);
        tv_intergation_market = (TextView) findViewById(R.id.tv_intergaion_market);
        tv_intergation_shoper = (TextView) findViewById(R.id.tv_intergation_shoper);
        ll_intergation_money = (LinearLayout) findViewById(R.id.ll_intergation_money);
        intergation_order = (RecyclerView) findViewById(R.id.intergation_order);

        bt_intergation_submit.setOnClickListener(this);
        tv_intergation_time.setOnClickListener(this);
        ll_intergation_qu.setOnClickListener(this);
        ll_intergation_market.setOnClickListener(this);
        ll_intergation_shoper.setOnClickListener(this);

        // Decimal numeric keyboard for the order number, the deposit amount and the total amount.
        ed_intergation_number.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        ed_intergation_orderprice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        ed_intergation_price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        data_list = new ArrayList<>();
        data_list.add("请选择结算方式");
        data_list.add("全款");
        data_list.add("定金");
        //适配器
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, data_list);
        //加载适配器
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // item is stored for commint and sureData. Full payment hides the deposit row;
                // deposit shows it.
                item = adapter.getItem(i);
                if ("全款".equals(item)) {
                    ll_intergation_money.setVisibility(View.GONE);
                    type = 1;
                } else if ("定金".equals(item)) {
                    // Deposit branch: trace with type 0, where the field keeps its text and type
                    // becomes 1; any later deposit selection (type already above 0) clears the
                    // field so a stale amount is not resent.
                    if (type == 0) {
                        ll_intergation_money.setVisibility(View.VISIBLE);
                        type = type + 1;
                    } else if (type > 0) {
                        ll_intergation_money.setVisibility(View.VISIBLE);
                        ed_intergation_orderprice.setText("");
                    }

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_intergation_submit;
    }

    @Override
    public void initToolBar() {

    }


    @Override
    public void initViews(Bundle savedInstanceState) {
        //判断是否为编辑
        isEditor = getIntent().getExtras().getBoolean("editor", false);
        if (isEditor) {
            //  是编辑就获取数据
            getEditorData(getIntent().getExtras().getString("id"));
        }
        initViewId();
        // GalleryFinal.init is static, so the second call replaces the core config set by the
        // first. addPicture and addOrderPicture re-init with their own config before opening a
        // picker.
        initGallery(MAX_SIZE);
        initOrder(MAX_SIZE);
        // Seed each list with an empty PhotoInfo so each grid starts with its add tile.
        photoInfo = new PhotoInfo();
        orderInfo = new PhotoInfo();
        mPhotoList.add(photoInfo);
        mOrderList.add(orderInfo);
        imageAdapter = new SubmitImageAdapter(this, mPhotoList);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Three-column grid. The same setup is repeated in getEditorData when it rebinds the
        // grids.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(imageAdapter);

        orderAdapter = new SubmintImageOrderAdapter(this, mOrderList);
        intergation_order.setItemAnimator(new DefaultItemAnimator());
        intergation_order.setLayoutManager(new GridLayoutManager(this, 3));
        intergation_order.setAdapter(orderAdapter);


    }

    /**
     * Loads the saved order with the "upload_mall_order_edit" action and fills the form with it.
     * Only status "200" changes anything; the progress dialog closes on completion or error.
     */
    private void getEditorData(String order) {
        // params is a shared map reused by every request, so it is cleared first to drop keys left
        // from an earlier call.
        params.clear();
        params.put("user_id", BuildingMaterialApp.getInstance().getUser_2().getId());
        params.put("mat_order_id", order);
        showProgressDialog();
        // The request runs on the io scheduler and its result is delivered on the main thread,
        // where it touches the views.
        Subscription subscribe = RetrofitManager.getInstance().create(CommonService.class)
                .getData(new RequestBean.JsonMsg("upload_mall_order_edit", params).toJson())
                .compose(this.<ResponseBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBean>() {
                    @Override
                    public void onCompleted() {
                        dimissDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.i("数据加载失败！");
                        dimissDialog();
                        ToastUtil.show(IntergationSubmitActivity.this, "请检查网络");
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ResponseBean bean) {
                        L.d("编辑信息", bean.toString());
                        if ("200".equals(bean.getStatus())) {
                            EditorInfo editorInfo = gson.fromJson(bean.getData(), EditorInfo.class);
                            ed_intergation_number.setText(editorInfo.getOrder_no());
                            ed_intergation_price.setText(editorInfo.getTotal_price());
                            if (editorInfo.getPrice() != null) {
                                ed_intergation_orderprice.setText(editorInfo.getPrice());
                            }
                            // The server's pay_type "1"/"2" maps to spinner index 1 (full payment)
                            // or 2 (deposit); any other value leaves the prompt selected.
                            if ("1".equals(editorInfo.getPay_type())) {
                                spinner.setSelection(1, true);
                            } else if ("2".equals(editorInfo.getPay_type())) {
                                spinner.setSelection(2, true);
                            }
                            tv_intergation_qu.setText(editorInfo.getArea_name());
                            tv_intergation_market.setText(editorInfo.getMall_name());
                            tv_intergation_shoper.setText(editorInfo.getDealer_name());
                            tv_intergation_time.setText(editorInfo.getOrder_date());
                            // These ids must parse as integers. Setting them lets sureData pass
                            // without the user re-picking area, mall and distributor.
                            mat_order_id = Integer.parseInt(editorInfo.getMat_order_id());
                            area_id = Integer.parseInt(editorInfo.getArea_id());
                            mall_id = Integer.parseInt(editorInfo.getMall_id());
                            dis_id = Integer.parseInt(editorInfo.getDistributor_id());
                            // Loads the area hierarchy without opening a popup (argument 0).
                            // Because area_id and mall_id are now set, initAreaData narrows
                            // data_mall and data_dis to the saved choice.
                            initAreaData(0);

                            // Each list is replaced by a single entry holding the server path.
                            // order_img and pay_img keep those paths so submit can tell whether
                            // the user replaced an image.
                            mPhotoList.clear();
                            PhotoInfo photoInfo = new PhotoInfo();
                            order_img = editorInfo.getOrder_img();
                            photoInfo.setPhotoPath(order_img);
                            mPhotoList.add(photoInfo);
                            mOrderList.clear();
                            PhotoInfo orderInfo = new PhotoInfo();
                            pay_img = editorInfo.getPay_img();
                            orderInfo.setPhotoPath(pay_img);
                            mOrderList.add(orderInfo);

                            // The grids are rebound to new adapters over the refilled lists.
                            imageAdapter = new SubmitImageAdapter(IntergationSubmitActivity.this, mPhotoList);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setLayoutManager(new GridLayoutManager(IntergationSubmitActivity.this, 3));
                            recyclerView.setAdapter(imageAdapter);

                            orderAdapter = new SubmintImageOrderAdapter(IntergationSubmitActivity.this, mOrderList);
                            intergation_order.setItemAnimator(new DefaultItemAnimator());
                            intergation_order.setLayoutManager(new GridLayoutManager(IntergationSubmitActivity.this, 3));
                            intergation_order.setAdapter(orderAdapter);
                        }
                    }
                });
        compositeSubscription.add(subscribe);
    }

    /**
     * Fetches the area → mall → distributor hierarchy. With i == 1 it then opens the area popup;
     * with 0 it only stores and narrows the data.
     */
    private void initAreaData(final int i) {
        params.clear();
        Subscription subscribe = RetrofitManager.getInstance().create(CommonService.class)
                .getData(new RequestBean.JsonMsg("get_mall_list", params).toJson())
                .compose(this.<ResponseBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        L.i("数据加载失败！");
                        ToastUtil.show(IntergationSubmitActivity.this, "获取商家信息失败");
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ResponseBean bean) {
                        L.i("数据Data:" + bean.getData());
                        if ("200".equals(bean.getStatus())) {
                            data_area = gson.fromJson(bean.getData(), new TypeToken<ArrayList<IntergationAreaInfo>>() {
                            }.getType());
                            // Narrows to the saved selection. Example: with area_id 3 and mall_id
                            // 7, it finds area 3, sets data_mall to that area's malls, finds mall
                            // 7 and sets data_dis to its distributors. If there is no match, the
                            // previous values are kept.
                            if (area_id != -1) {
                                for (int j = 0; j < data_area.size(); j++) {
                                    if (data_area.get(j).getArea_id() == area_id) {
                                        data_mall = data_area.get(j).getMall_list();
                                        for (int k = 0; k < data_mall.size(); k++) {
                                            if (data_mall.get(k).getMall_id() == mall_id) {
                                                data_dis = data_mall.get(k).getDistributor_list();
                                                break;
                                            }
                                        }
                                        break;
                                    }

                                }
                            }
                            if (i == 1) {
                                // Picking an area resets mall and distributor to -1 with their
                                // prompt labels, and narrows data_mall to the chosen area's malls.
                                areaPopupWindow = new AreaPopupWindow(IntergationSubmitActivity.this, data_area) {
                                    @Override
                                    public void getQu(String area, int postion) {
                                        setBackgroundAlpha(1.0f);
                                        tv_intergation_qu.setText(area);
                                        area_id = data_area.get(postion).getArea_id();
                                        mall_id = -1;
                                        dis_id = -1;
                                        tv_intergation_market.setText("请选择商场");
                                        tv_intergation_shoper.setText("请选择您购买的商家");
                                        data_mall = data_area.get(postion).getMall_list();
                                    }
                                };
                                areaPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        setBackgroundAlpha(1.0f);
                                    }
                                });
                                areaPopupWindow.showPopupWindow(ll_intergation_qu);
                                // Dims the window while the popup is open; both getQu and the
                                // dismiss listener restore full alpha.
                                setBackgroundAlpha(0.5f);
                            }

                        } else {
                            ToastUtil.show(IntergationSubmitActivity.this, bean.getMessage());
                        }
                    }
                });
        compositeSubscription.add(subscribe);
    }

    /**
     * Sends the form as a JSON body plus the two part maps. map carries the order image as "file"
     * and order carries the payment proof as "pay_file"; either map is empty when that image was
     * not compressed.
     */
    private void commint(final Map<String, RequestBody> map, final Map<String, RequestBody> order) {
        params.clear();
        if (isEditor) {
            // Only an edit carries the order id, so the server updates that order instead of
            // creating one.
            params.put("mat_order_id", mat_order_id);
        }
        params.put("user_id", BuildingMaterialApp.getInstance().getUser_2().getId());
        params.put("order_no", ed_intergation_number.getText().toString().trim());
        params.put("total_price", ed_intergation_price.getText().toString().trim());
        params.put("area_id", area_id);
        params.put("distributor_id", dis_id);
        params.put("mall_id", mall_id);
        params.put("order_date", tv_intergation_time.getText().toString().trim());
        // pay_type is 1 for full payment and 2 for deposit. When the prompt is still selected the
        // key is left out, but sureData blocks that case first.
        if ("全款".equals(item)) {
            params.put("pay_type", 1);
        } else if ("定金".equals(item)) {
            params.put("pay_type", 2);
        }
        // price is sent only for a deposit with a non-empty amount; a full payment never sends it,
        // even if the hidden field still holds text.
        if (!TextUtils.isEmpty(ed_intergation_orderprice.getText().toString().trim())) {
            if ("定金".equals(item)) {
                params.put("price", ed_intergation_orderprice.getText().toString().trim());
            }
        }

        // A new order uses the "upload_mall_order" action and an edit uses
        // "upload_mall_order_save".
        if (isEditor == false) {
            json = new RequestBean.JsonMsg("upload_mall_order", params).toJson();
        } else if (isEditor == true) {
            json = new RequestBean.JsonMsg("upload_mall_order_save", params).toJson();
        }

        Subscription subscribe = RetrofitManager.getInstance().create(CommonService.class)
                .upLoad1(RequestBody.create(null, json), map, order)
                .compose(this.<ResponseBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<ResponseBean>() {
                    @Override
                    public void call(ResponseBean bean) {
                        L.d("上报业主" + bean.toString());
                        // myDialog exists only if the compression path ran, so it is dismissed
                        // only when it was created.
                        if (myDialog != null) {
                            myDialog.dismissDialog();
                        }
                        if ("200".equals(bean.getStatus())) {
                            ToastUtil.show(IntergationSubmitActivity.this, "上传成功");
                            List<ImageIdInfo> imageIdInfos = gson.fromJson(bean.getData(), new TypeToken<List<ImageIdInfo>>() {
                            }.getType());
                            // After a new order the app opens IntergationShowActivity and closes
                            // this screen; after an edit it only closes.
                            if (isEditor == false) {
                                startActivity(new Intent(IntergationSubmitActivity.this, IntergationShowActivity.class));
                                finish();
                            } else if (isEditor == true) {
                                finish();
                                isEditor = false;
                            }
                        } else if ("400".equals(bean.getStatus())) {
                            ToastUtil.show(IntergationSubmitActivity.this, bean.getMessage());
                            imageAdapter.notifyDataSetChanged();
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // 编辑时图片未改动会直接提交，此时没有创建进度框
                        if (myDialog != null) {
                            myDialog.dismissDialog();
                        }
                        throwable.printStackTrace();
                        ToastUtil.show(IntergationSubmitActivity.this, "请检查网络或者重新上传");
                        imageAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Builds the order-image picker config, with mPhotoList as the pre-selection and at most
     * MAX_SIZE photos, and installs it globally in GalleryFinal. The parameter shadows the static
     * field, and callers pass that field.
     */
    private void initGallery(int MAX_SIZE) {
        ThemeConfig theme_config = new ThemeConfig.Builder()
                .setTitleBarBgColor(Color.rgb(0x00, 0xC2, 0x4F))
                .setCheckSelectedColor(Color.rgb(0x00, 0xC2, 0x4F))
                .setFabNornalColor(Color.rgb(0x00, 0xC2, 0x4F))
                .build();
        FunctionConfig.Builder functionConfigBuilder = new FunctionConfig.Builder();
        functionConfigBuilder.setMutiSelectMaxSize(MAX_SIZE);
        functionConfigBuilder.setSelected(mPhotoList);//传入已选连接
        functionConfig = functionConfigBuilder.build();
        GlidePauseOnScrollListener mPauseOnScrollListener = new GlidePauseOnScrollListener(false, true);
        imageLoader = new GlideImageLoader();
        CoreConfig coreConfig = new CoreConfig.Builder(this, imageLoader, theme_config)
                .setFunctionConfig(functionConfig)
                .setPauseOnScrollListener(mPauseOnScrollListener)
                .setNoAnimcation(false)
                .build();
        GalleryFinal.init(coreConfig);
    }

    /**
     * Same setup as initGallery, but for the payment-proof list; the config is kept in
     * OrderfunctionConfig and installed globally.
     */
    private void initOrder(int MAX_SIZE) {
        ThemeConfig theme_config = new ThemeConfig.Builder()
                .setTitleBarBgColor(Color.rgb(0x00, 0xC2, 0x4F))
                .setCheckSelectedColor(Color.rgb(0x00, 0xC2, 0x4F))
                .setFabNornalColor(Color.rgb(0x00, 0xC2, 0x4F))
                .build();
        FunctionConfig.Builder orderfunctionConfigBuilder = new FunctionConfig.Builder();
        orderfunctionConfigBuilder.setMutiSelectMaxSize(MAX_SIZE);
        orderfunctionConfigBuilder.setSelected(mOrderList);//传入已选连接

        OrderfunctionConfig = orderfunctionConfigBuilder.build();
        GlidePauseOnScrollListener mPauseOnScrollListener = new GlidePauseOnScrollListener(false, true);
        OrderimageLoader = new GlideImageLoader();
        CoreConfig coreConfig = new CoreConfig.Builder(this, OrderimageLoader, theme_config)
                .setFunctionConfig(OrderfunctionConfig)
                .setPauseOnScrollListener(mPauseOnScrollListener)
                .setNoAnimcation(false)
                .build();
        GalleryFinal.init(coreConfig);


    }

    /**
     * Compression writes files, so write permission is needed before compressPictures. If it
     * is missing, the result arrives in onRequestPermissionsResult under CAMERA_REQESTCODE.
     */
    private void requestPermission() {

        // When the permission is already granted, compression starts right away; otherwise it
        // waits for onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {


            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_REQESTCODE);
        } else {
            compressPictures();

        }
    }

    /**
     * 压缩已选图片并放入上传列表
     */
    private void compressPictures() {
        // Resets the counter and both part maps so results and parts from an earlier attempt do
        // not mix into this upload.
        bodyNum = 0;
        bodyList.clear();
        orderList.clear();
        // The dialog stays up until commint's result or error handler dismisses it.
        myDialog = new MyDialog(this);
        myDialog.showDialog();
        ToastUtil.show(this, "开始压缩图片");
        L.d("图片数量" + TextUtils.isEmpty(mPhotoList.get(mPhotoList.size() - 1).getPhotoPath()));
        // Drops an empty trailing placeholder so it is not compressed. sureData has already
        // ensured that each first entry has a path, so a list is not emptied here.
        if (TextUtils.isEmpty(mPhotoList.get(mPhotoList.size() - 1).getPhotoPath())) {
            mPhotoList.remove(mPhotoList.size() - 1);
        }
        if (TextUtils.isEmpty(mOrderList.get(mOrderList.size() - 1).getPhotoPath())) {
            mOrderList.remove(mOrderList.size() - 1);
        }
        // A new order compresses both images, order image first. An edit compresses only the
        // changed ones according to isFrist/isSecond. The case where neither changed never reaches
        // this method, because onClick calls commint directly.
        if (isEditor == false) {
            mTotalList.clear();
            mTotalList.addAll(mPhotoList);
            mTotalList.addAll(mOrderList);
        } else if (isEditor == true) {
            mTotalList.clear();
            if (isFrist == true && isSecond == false) {
                mTotalList.addAll(mPhotoList);
            } else if (isFrist == false && isSecond == true) {
                mTotalList.addAll(mOrderList);
            } else if (isFrist == true && isSecond == true) {
                mTotalList.addAll(mPhotoList);
                mTotalList.addAll(mOrderList);
            }

        }
        // Items are emitted on the io scheduler but handled on the main thread. Compression is
        // started for each item, and the output path is derived from the input path at once, so
        // the part is built before compression finishes. OkHttp reads a file body only when the
        // request is written, which happens after onCompressEnd has counted every result.
        Observable.from(mTotalList).
                observeOn(AndroidSchedulers.mainThread()).
                subscribeOn(Schedulers.io()).
                subscribe(new Observer<PhotoInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(PhotoInfo photoInfo) {
                        L.d("图片ID" + photoInfo.getPhotoId() + " path" + photoInfo.getPhotoPath());
                        LGImgCompressor.getInstance(IntergationSubmitActivity.this).
                                withListener(IntergationSubmitActivity.this).
                                starCompress(photoInfo.getPhotoPath(), 720, 1080, 500);
                        picture = LGImgCompressor.getOutputFilePath(photoInfo.getPhotoPath());
                        L.d("图片输出 " + picture);
                        if (isEditor == false) {
                            file = new File(picture);
                            requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
                            // The map is chosen by arrival order. For [order.jpg, pay.jpg],
                            // order.jpg finds bodyList empty and becomes "file", then pay.jpg
                            // finds one entry and becomes "pay_file".
                            if (bodyList.size() == 0) {
                                bodyList.put("file\";filename=\"" + file.getName(), requestBody);
                            } else {
                                orderList.put("pay_file\";filename=\"" + file.getName(), requestBody);
                            }
                        } else if (isEditor == true) {
                            // Edit cases: only the order image changed gives a "file" part; only
                            // the proof changed gives a "pay_file" part; both changed uses the
                            // same arrival-order rule as a new order.
                            if (isFrist == true && isSecond == false) {
                                file = new File(picture);
                                requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
                                bodyList.put("file\";filename=\"" + file.getName(), requestBody);
                            } else if (isFrist == false && isSecond == true) {
                                file = new File(picture);
                                requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
                                orderList.put("pay_file\";filename=\"" + file.getName(), requestBody);
                            } else if (isFrist == true && isSecond == true) {
                                file = new File(picture);
                                requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
                                if (bodyList.size() == 0) {
                                    bodyList.put("file\";filename=\"" + file.getName(), requestBody);
                                } else {
                                    orderList.put("pay_file\";filename=\"" + file.getName(), requestBody);
                                }
                            }
                        }
                    }
                });


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The storage result either starts compression or explains why it cannot.
        if (requestCode == CAMERA_REQESTCODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                compressPictures();
            } else {
                Toast.makeText(this, "需要允许写入权限来压缩图片", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == TAKE_PHOTO_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The camera config and callback follow whichever tile started the request.
                if (isOrderCamera) {
                    GalleryFinal.openCamera(REQUEST_CODE_CAMERA, OrderfunctionConfig, mOrderOnHanlderResultCallback);
                } else {
                    GalleryFinal.openCamera(REQUEST_CODE_CAMERA, functionConfig, mOnHanlderResultCallback);
                }
            } else {
                // A denied camera permission shows openCameraRequest, whose confirm button asks
                // again under the same request code.
                openCameraRequest();
            }
        }
    }

    /**
     * Shows a dialog that cannot be cancelled by back or by an outside touch. Confirm asks for
     * CAMERA with TAKE_PHOTO_REQUEST_CODE, so the answer returns to onRequestPermissionsResult;
     * cancel just closes the dialog.
     */
    public void openCameraRequest() {
        final SweetAlertDialog2.Builder builder = new SweetAlertDialog2.Builder(this);
        builder.setTitle("温馨提示");
        builder.setCancelable(false);
        builder.setCancelableoutSide(false);
        builder.setMessage("为了您能使用图片上传功能,请打开照相机权限");
        builder.setPositiveButton("确定", new SweetAlertDialog2.OnDialogClickListener() {
            @Override
            public void onClick(Dialog dialog, int which) {
                ActivityCompat.requestPermissions(IntergationSubmitActivity.this, new String[]{Manifest.permission.CAMERA}, TAKE_PHOTO_REQUEST_CODE);
            }
        });
        builder.setNegativeButton("取消", new SweetAlertDialog2.OnDialogClickListener() {
            @Override
            public void onClick(Dialog dialog, int which) {
                builder.dismiss();
            }
        });
        builder.show();
    }


    @Override
    public void onCompressStart() {

    }

    @Override
    public void onCompressEnd(LGImgCompressor.CompressResult compressResult) {
        bodyNum++;
        L.d("压缩完成数量" + bodyNum);
        if (isEditor == false) {
            if (bodyNum == 2) {
                commint(bodyList, orderList);
            }
        } else if (isEditor == true) {
            if (isFrist == false && isSecond == true) {
                if (bodyNum == 1) {
                    commint(bodyList, orderList);
                }
            } else if (isFrist == true && isSecond == false) {
                if (bodyNum == 1) {
                    commint(bodyList, orderList);
                }
            } else if (isFrist == true && isSecond == true) {
                if (bodyNum == 2) {
                    commint(bodyList, orderList);
                }
            }
        }


    }

    @Subscribe(tags = {@Tag("openCamera")}, thread = EventThread.MAIN_THREAD)
    public void openCamera(String content) {
        // Reset here so the camera-permission result reopens the camera for the order-image grid.
        isOrderCamera = false;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, TAKE_PHOTO_REQUEST_CODE);
        } else {
            GalleryFinal.openCamera(REQUEST_CODE_CAMERA, functionConfig, mOnHanlderResultCallback);
        }

    }

    @Subscribe(tags = {@Tag("openOrderCamera")}, thread = EventThread.MAIN_THREAD)
    public void openOrderCamera(String content) {
        // Set here so a granted camera permission opens the camera with the payment-proof config
        // and callback.
        isOrderCamera = true;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, TAKE_PHOTO_REQUEST_CODE);
        } else {
            GalleryFinal.openCamera(REQUEST_CODE_CAMERA, OrderfunctionConfig, mOrderOnHanlderResultCallback);
        }

    }


    /**
     * 检查设备是否存在SDCard的工具方法
     */
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED returns true; a read-only mount or any other state returns false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // 有存储的SDCard
            return true;
        } else {
            return false;
        }
    }

    @Subscribe(tags = {@Tag("openGalleryMuti")}, thread = EventThread.MAIN_THREAD)
    public void openGalleryMuti(String content) {

        // Opens the multi-select gallery with the order-image config. Its result goes through the
        // non-camera branch of the callback and replaces the whole list.
        GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, functionConfig, mOnHanlderResultCallback);

    }

    @Subscribe(tags = {@Tag("openOrderGalleryMuti")}, thread = EventThread.MAIN_THREAD)
    public void openOrderGalleryMuti(String content) {
        GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, OrderfunctionConfig, mOrderOnHanlderResultCallback);

    }


    @Subscribe(tags = {@Tag("addPicture")}, thread = EventThread.MAIN_THREAD)
    public void addPicture(String content) {
        L.d("add", mPhotoList.size() + "p");
        // content is the tapped grid position as a string. Only the last slot opens the source
        // dialog; for example, with one entry, "0" matches size − 1. GalleryFinal is
        // re-initialised first so its global config matches this list.
        if (content.equals("" + (mPhotoList.size() - 1))) {
            initGallery(MAX_SIZE);

            selelctImage = new DialogSelectImage(IntergationSubmitActivity.this);
            selelctImage.show(getSupportFragmentManager(), "SubmitOwner");
        }


    }

    @Subscribe(tags = {@Tag("addOrderPicture")}, thread = EventThread.MAIN_THREAD)
    public void addOrderPicture(String content) {
        L.d("add", mPhotoList.size() + "o");
        // Same last-slot check as addPicture, against mOrderList; the order config is installed
        // before the dialog opens.
        if (content.equals("" + (mOrderList.size() - 1))) {
            initOrder(MAX_SIZE);

            orderselelctImage = new OrderDialogSelelctImage(IntergationSubmitActivity.this);
            orderselelctImage.show(getSupportFragmentManager(), "SubmitOwner");
        }


    }

    @Subscribe(tags = {@Tag("showPicture")}, thread = EventThread.MAIN_THREAD)
    public void showPicetrue(String content) {
        L.d("show", mPhotoList.size() + "p");
        // Opens the editor unless the tap is on an empty trailing placeholder. Example: a list
        // holding one real photo, tapped at "0", is the last slot but has a path, so it opens.
        if (!content.equals("" + (mPhotoList.size() - 1)) || !TextUtils.isEmpty(mPhotoList.get(mPhotoList.size() - 1).getPhotoPath())) {
            int i = Integer.parseInt(content);
            GalleryFinal.openEdit(REQUEST_CODE_EDIT, mPhotoList.get(i).getPhotoPath(), mOnHanlderResultCallback);
        }


    }

    @Subscribe(tags = {@Tag("showOrderPicture")}, thread = EventThread.MAIN_THREAD)
    public void showOrderPicture(String content) {
        L.d("show", mOrderList.size() + "o");
        if (!content.equals("" + (mOrderList.size() - 1)) || !TextUtils.isEmpty(mOrderList.get(mOrderList.size() - 1).getPhotoPath())) {
            int i = Integer.parseInt(content);
            GalleryFinal.openEdit(REQUEST_CODE_EDIT, mOrderList.get(i).getPhotoPath(), mOrderOnHanlderResultCallback);
        }

    }

    @Subscribe(tags = {@Tag("removePicture")}, thread = EventThread.MAIN_THREAD)
    public void removePicture(final String position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定删除此图片吗？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                int position1 = Integer.parseInt(position);
                // Removing a photo and appending a fresh placeholder keeps the list size
                // unchanged. For example, [photo] becomes [placeholder], which brings the add tile
                // back.
                mPhotoList.remove(position1);

                mPhotoList.add(new PhotoInfo());


                imageAdapter.notifyDataSetChanged();
            }
        });
        builder.create().show();


    }

    @Subscribe(tags = {@Tag("removeOrderPicture")}, thread = EventThread.MAIN_THREAD)
    public void removeOrderPicture(final String position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定删除此图片吗？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                int position1 = Integer.parseInt(position);
                // Same removal rule for the payment-proof list, refreshing its own adapter.
                mOrderList.remove(position1);

                mOrderList.add(new PhotoInfo());


                orderAdapter.notifyDataSetChanged();
            }
        });
        builder.create().show();


    }

    /**
     * Handles picks for the order-image grid. A camera result replaces the trailing placeholder
     * with the new photos; gallery and edit results replace the whole list. A placeholder is
     * appended again only while the list is below MAX_SIZE, so with a limit of 1 a picked photo
     * leaves no add tile.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
            if (requestCode == REQUEST_CODE_CAMERA) {
                if (TextUtils.isEmpty(mPhotoList.get(mPhotoList.size() - 1).getPhotoPath())) {
                    mPhotoList.remove(mPhotoList.size() - 1);
                }
                mPhotoList.addAll(resultList);
                if (mPhotoList.size() < MAX_SIZE) {
                    mPhotoList.add(new PhotoInfo());
                }

            } else {
                mPhotoList.clear();
                mPhotoList.addAll(resultList);
                if (mPhotoList.size() < MAX_SIZE) {
                    mPhotoList.add(new PhotoInfo());
                }
            }

            if (imageAdapter != null) {
                imageAdapter.notifyDataSetChanged();
            }


        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            ToastUtil.show(IntergationSubmitActivity.this, errorMsg);
        }
    };

    /**
     * Same rules as mOnHanlderResultCallback, applied to mOrderList and orderAdapter.
     */
    private GalleryFinal.OnHanlderResultCallback mOrderOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
            if (requestCode == REQUEST_CODE_CAMERA) {
                if (TextUtils.isEmpty(mOrderList.get(mOrderList.size() - 1).getPhotoPath())) {
                    mOrderList.remove(mOrderList.size() - 1);
                }
                mOrderList.addAll(resultList);
                if (mOrderList.size() < MAX_SIZE) {
                    mOrderList.add(new PhotoInfo());
                }

            } else {
                mOrderList.clear();
                mOrderList.addAll(resultList);
                if (mOrderList.size() < MAX_SIZE) {
                    mOrderList.add(new PhotoInfo());
                }
            }

            if (orderAdapter != null) {
                orderAdapter.notifyDataSetChanged();
            }


        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            ToastUtil.show(IntergationSubmitActivity.this, errorMsg);
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_intergation_qu:
                //区域菜单
                if (data_area == null) {
                    // The hierarchy is fetched on the first tap and then cached in data_area;
                    // argument 1 makes the load open the popup itself.
                    initAreaData(1);
                } else {
                    areaPopupWindow = new AreaPopupWindow(IntergationSubmitActivity.this, data_area) {
                        @Override
                        public void getQu(String area, int postion) {
                            setBackgroundAlpha(1.0f);
                            tv_intergation_qu.setText(area);
                            area_id = data_area.get(postion).getArea_id();
                            mall_id = -1;
                            dis_id = -1;
                            tv_intergation_market.setText("请选择商场");
                            tv_intergation_shoper.setText("请选择您购买的商家");
                            data_mall = data_area.get(postion).getMall_list();
                        }
                    };
                    areaPopupWindow.showPopupWindow(ll_intergation_qu);
                    areaPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            setBackgroundAlpha(1.0f);
                        }
                    });
                    setBackgroundAlpha(0.5f);

                }
                break;
            case R.id.ll_intergation_market:
                //商场菜单
                setBackgroundAlpha(0.5f);
                if (area_id == -1) {
                    ToastUtil.showShort(IntergationSubmitActivity.this, "请选择区域");
                    setBackgroundAlpha(1.0f);
                    break;
                }
                marketPopupWindow = new MarketPopupWindow(IntergationSubmitActivity.this, data_mall) {
                    @Override
                    public void getMarket(String market, int postion) {
                        // Choosing a mall resets the distributor to -1 with its prompt, and
                        // narrows data_dis to that mall's distributors.
                        setBackgroundAlpha(1.0f);
                        tv_intergation_market.setText(market);
                        mall_id = data_mall.get(postion).getMall_id();
                        tv_intergation_shoper.setText("请选择您购买的商家");
                        dis_id = -1;
                        mall_id = data_mall.get(postion).getMall_id();
                        data_dis = data_mall.get(postion).getDistributor_list();
                    }
                };
                marketPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setBackgroundAlpha(1.0f);
                    }
                });
                marketPopupWindow.showPopupWindow(ll_intergation_market);
                break;
            case R.id.ll_intergation_shoper:
                //商家
                setBackgroundAlpha(0.5f);
                // Requires both an area and a mall; otherwise it restores alpha and shows which
                // choice is missing.
                if (area_id == -1) {
                    ToastUtil.showShort(IntergationSubmitActivity.this, "请选择区域");
                    setBackgroundAlpha(1.0f);
                } else if (mall_id == -1) {
                    ToastUtil.showShort(IntergationSubmitActivity.this, "请选择商场");
                    setBackgroundAlpha(1.0f);
                } else {
                    shoperPopupWindow = new ShoperPopupWindow(IntergationSubmitActivity.this, data_dis) {
                        @Override
                        public void getMarket(String shoper, int postion) {
                            setBackgroundAlpha(1.0f);
                            tv_intergation_shoper.setText(shoper);
                            dis_id = data_dis.get(postion).getDis_id();
                        }
                    };
                    shoperPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            setBackgroundAlpha(1.0f);
                        }
                    });
                    shoperPopupWindow.showPopupWindow(ll_intergation_shoper);
                }
                break;
            case R.id.tv_intergation_time:
                //时间选择
                if (pvTime == null) {
                    pvTime = new TimePickerView(IntergationSubmitActivity.this, false);
                }
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);

                // The picker range spans ten years on each side of the current year and opens on
                // today. The picked date is written as yyyy-MM-dd and sent as order_date.
                pvTime.setRange(year - 10, year + 10);
                pvTime.setTime(new Date());
                pvTime.setCancelable(true);
                pvTime.setCyclic(false);
                pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        tv_intergation_time.setText(simpleDateFormat.format(date));
                    }

                    @Override
                    public void onTimeNotSetting() {
                    }
                });
                pvTime.show();
                break;
            case R.id.bt_intergation_submit:
                // New order: validate, hide the keyboard, then permission → compression → upload.
                if (isEditor == false) {
                    if (sureData()) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        requestPermission();
                    }
                } else if (isEditor == true) {
                    if (sureData()) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        // Edit: compares each first entry's path with the server's. Both unchanged
                        // uploads at once with the current maps; otherwise the flags mark what
                        // changed. Example: only the payment proof replaced means order_img still
                        // matches, so isSecond is set and one compression is awaited.
                        if (order_img.equals(mPhotoList.get(0).getPhotoPath()) && pay_img.equals(mOrderList.get(0).getPhotoPath())) {
                            commint(bodyList, orderList);
                        } else if (order_img.equals(mPhotoList.get(0).getPhotoPath())) {
                            isSecond = true;
                            requestPermission();
                        } else if (pay_img.equals(mOrderList.get(0).getPhotoPath())) {
                            isFrist = true;
                            requestPermission();
                        } else {
                            isFrist = true;
                            isSecond = true;
                            requestPermission();
                        }
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Checks the fields in order and shows a toast for the first one that fails. A list that still
     * holds only its placeholder has a null path, so a missing photo blocks submission.
     */
    private boolean sureData() {
        if (ed_intergation_number.getText().toString().trim().length() <= 0) {
            ToastUtil.show(this, "请输入您的订单编号");
            return false;
        } else if (ed_intergation_price.getText().toString().trim().length() <= 0) {
            ToastUtil.show(this, "请输入您的订单金额");
            return false;
        } else if (area_id == -1) {
            ToastUtil.show(this, "请选择区域");
            return false;
        } else if (mall_id == -1) {
            ToastUtil.show(this, "请选择商场");
            return false;
        } else if (dis_id == -1) {
            ToastUtil.show(this, "请选择您购买的商家");
            return false;
        } else if (tv_intergation_time.getText().toString().trim().length() <= 0) {
            ToastUtil.show(this, "请选择下单日期");
            return false;
        } else if ("请选择结算方式".equals(item.toString().trim())) {
            ToastUtil.show(this, "请选择结算方式");
            return false;
        } else if (mPhotoList.get(0).getPhotoPath() == null) {
            ToastUtil.show(this, " 请上传订单图片");
            return false;
        } else if (mOrderList.get(0).getPhotoPath()==null) {
            ToastUtil.show(this,"请上传订单支付凭证图片");
            return false;
        } else {
            return true;
        }

    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // Values outside 0..1 are ignored. At 1 the dim flag is cleared; below 1 it is set. The
        // popups use 0.5 while open and 1.0 when they close.
        if (bgAlpha < 0 || bgAlpha > 1) {
            return;
        }

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(lp);
    }

}
