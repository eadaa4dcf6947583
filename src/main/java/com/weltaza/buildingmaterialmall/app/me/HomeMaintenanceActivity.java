/*
 * Collects a home-repair booking: it shows the service passed in the intent extras, gathers name,
 * district, address, date, description and up to four photos, then uploads the photos and creates
 * an order. Photos live in mPhotoList, which ends with an empty PhotoInfo add tile while fewer
 * than MAX_SIZE photos are present. Event-bus handlers and GalleryFinal results through
 * mOnHanlderResultCallback add, edit and remove entries. Submitting runs verifyData, a storage
 * permission check and compressPictures; onCompressEnd counts finished compressions and calls
 * commint once all are done. A successful upload yields image ids that setVipRepairOrder joins
 * into the order request, which uses the inherited params map.
 */
package com.weltaza.buildingmaterialmall.app.me;

import android.Manifest;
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
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.baidu.mobstat.StatService;
import com.google.gson.reflect.TypeToken;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.entity.ImageIdInfo;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.RetryWhenNetworkException;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.buildingmaterialmall.utils.GlideImageLoader;
import com.weltaza.buildingmaterialmall.utils.GlidePauseOnScrollListener;
import com.weltaza.buildingmaterialmall.utils.LGImgCompressor;
import com.weltaza.buildingmaterialmall.utils.MyDialog;
import com.weltaza.buildingmaterialmall.widgets.DialogSelectImage;
import com.weltaza.buildingmaterialmall.widgets.SiteDialog;
import com.weltaza.buildingmaterialmall.widgets.TimePickerView;
import com.weltaza.buildingmaterialmall.widgets.VipTishiDialog;
import com.weltaza.swissgearlibrary.base.BaseActivity;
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
 * Serves as the click listener for the four views wired in initViews and as the compress listener
 * handed to LGImgCompressor, so both kinds of callback arrive on this instance.
 */
public class HomeMaintenanceActivity extends BaseActivity implements View.OnClickListener, LGImgCompressor.CompressListener  {

    private EditText ed_maintance_area, ed_maintance_name, ed_maintance_instruction;
    private TextView ed_maintance_time;
    private Toolbar toolbar;
    private TextView titlename, tv_qu;
    /**
     * Service details copied from the intent extras in initViews; vip_money is also sent unchanged
     * as repair_money when the order is created.
     */
    private String name, content, market_money, vip_money, discription;
    /**
     * Service id from the extras, sent as service_id in the order request.
     */
    private String id;
    private TextView service_name, service_instruction, service_price, service_market_price;
    private RelativeLayout rl_maintance_qu;
    private ImageView iv_qu;
    private RecyclerView vipRecycleview;
    /**
     * Backing list of the photo grid; a trailing PhotoInfo with an empty path is the add tile, and
     * the same list is given to the picker config as the preselected photos.
     */
    private List<PhotoInfo> mPhotoList = new ArrayList<>();
    private FunctionConfig functionConfig; //配置类
    private GlideImageLoader imageLoader;
    /**
     * Request code for the storage permission asked before compression; onRequestPermissionsResult
     * matches on it to resume compressPictures.
     */
    private static final int CAMERA_REQESTCODE = 100;
    /**
     * Request code used when openCamera asks for the camera permission.
     */
    private static final int TAKE_PHOTO_REQUEST_CODE = 1;
    /**
     * Cap on real photos; the add tile is only kept while the list is below it. Three photos plus
     * the add tile give four tiles, and four photos give four tiles with no add tile.
     */
    private static int MAX_SIZE = 4;
    /**
     * Request codes passed to GalleryFinal; the result callback branches on camera and edit and
     * treats any other code, such as the gallery one, as a full replacement of the list.
     */
    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;
    private final int REQUEST_CODE_CROP = 1002;
    private final int REQUEST_CODE_EDIT = 1003;
    private SubmitImageAdapter imageAdapter;
    private TextView submit_information;
    private LinearLayout tv_look_order;
    private VipTishiDialog vipTishiDialog;
    private TimePickerView pvTime;
    private MyDialog myDialog;
    private DialogSelectImage selelctImage;
    /**
     * Index of the tile being edited, set by showPicetrue before the editor opens and read when
     * the edit result arrives.
     */
    private int editPosition;

    /**
     * Counts compressions finished in the current submission. Reset to 0 in compressPictures
     * before any compression starts.
     */
    private int bodyNum = 0;
    /**
     * Scratch values overwritten for each photo in compressPictures; only the map entry built from
     * them outlives each step.
     */
    private String picture;
    private File file, tempFile;
    /**
     * Multipart parts keyed by field name plus file name. Filled by compressPictures and sent
     * as one upload.
     */
    private Map<String, RequestBody> bodyList = new HashMap<>();
    private RequestBody requestBody;
    /**
     * Image ids from the last successful upload, cleared and refilled each time before
     * setVipRepairOrder reads them.
     */
    private ArrayList<ImageIdInfo> imageList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_maintenance;
    }

    @Override
    public void initToolBar() {

    }

    @Override
    public void initViews(Bundle savedInstanceState) {

        toolbar = (Toolbar) findViewById(R.id.homemaintance_vip_toolbar);
        titlename = (TextView) findViewById(R.id.service_name_title);
        service_name = (TextView) findViewById(R.id.maintenance_service_name);
        service_instruction = (TextView) findViewById(R.id.maintenace_instruction);
        service_price = (TextView) findViewById(R.id.maintance_price);
        service_market_price = (TextView) findViewById(R.id.maintance_market_price);
        rl_maintance_qu = (RelativeLayout) findViewById(R.id.rl_maintance_qu);
        tv_qu = (TextView) findViewById(R.id.tv_qu);
        iv_qu = (ImageView) findViewById(R.id.iv_qu);
        ed_maintance_name = (EditText) findViewById(R.id.ed_maintance_name);
        ed_maintance_area = (EditText) findViewById(R.id.ed_maintance_area);
        ed_maintance_time = (TextView) findViewById(R.id.ed_maintance_time);
        ed_maintance_instruction = (EditText) findViewById(R.id.ed_maintance_instruction);
        vipRecycleview = (RecyclerView) findViewById(R.id.vip_recycleveiw);
        submit_information = (TextView) findViewById(R.id.maintance_submit_information);
        tv_look_order = (LinearLayout) findViewById(R.id.tv_look_order);

        rl_maintance_qu.setOnClickListener(this);
        submit_information.setOnClickListener(this);
        tv_look_order.setOnClickListener(this);
        ed_maintance_time.setOnClickListener(this);

        // getIntent().getExtras() is used without a check, so the caller must supply the extras;
        // content must also be non-null because it is trimmed below.
        id = getIntent().getExtras().getString("id");
        name = getIntent().getExtras().getString("name");
        content = getIntent().getExtras().getString("content");
        discription = getIntent().getExtras().getString("discription");
        market_money = getIntent().getExtras().getString("market_money");
        vip_money = getIntent().getExtras().getString("vip_money");
        titlename.setText(name);
        service_name.setText(discription);
        // The description is split on ';' into one segment per line by toMultiLine.
        service_instruction.setText(toMultiLine(content.trim()));
        service_price.setText("会员价:" + vip_money + "元");
        service_market_price.setText("市场价：" + market_money + "元");

        // initGallery runs here while mPhotoList is still empty, so the first picker config has no
        // preselected photos.
        initGallery(MAX_SIZE);
        // Seeds the grid with a single add tile.
        mPhotoList.add(new PhotoInfo());
        imageAdapter = new SubmitImageAdapter(this, mPhotoList);
        vipRecycleview.setItemAnimator(new DefaultItemAnimator());
        // Three columns, so a fourth tile wraps to a second row.
        vipRecycleview.setLayoutManager(new GridLayoutManager(this, 3));
        vipRecycleview.setAdapter(imageAdapter);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Puts each ';'-separated segment on its own line, keeping the ';' after every segment but the
     * last and ending with a newline. Example: "a;b;c" gives "a;\nb;\nc\n". String.split drops
     * trailing empty parts, so "a;b;" gives "a;\nb\n", and text with no ';' gives itself plus
     * "\n".
     */
    private String toMultiLine(String str) {
        StringBuffer sb = new StringBuffer();
        String[] split = str.split(";");
        for (int i = 0; i < split.length; i++) {
            if (i == split.length - 1) {
                sb.append(split[i]);
                sb.append("\n");
            } else {
                sb.append(split[i]);
                sb.append(";");
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    /**
     * Builds the theme, function and core configs and re-initialises GalleryFinal with them.
     * functionConfig is kept because openCamera, openGalleryMuti and the editor calls pass it; max
     * caps the selection and mPhotoList is handed over as the preselected set, which is why
     * addPicture calls this again before showing the picker.
     */
    private void initGallery(int max) {
        //设置主题
        ThemeConfig theme = new ThemeConfig.Builder()
                .setTitleBarBgColor(Color.rgb(0, 194, 79))
                .setCheckSelectedColor(Color.rgb(0, 194, 79))
                .setFabNornalColor(Color.rgb(0, 194, 79))
                .build();
        //配置功能
        FunctionConfig.Builder functionConfigBuilder = new FunctionConfig.Builder();
        functionConfigBuilder.setMutiSelectMaxSize(max); //设置图片最多选择数量
        functionConfigBuilder.setSelected(mPhotoList);
        functionConfig = functionConfigBuilder.build();
        //配置imageloader
        GlidePauseOnScrollListener listener = new GlidePauseOnScrollListener(false, true);

        imageLoader = new GlideImageLoader();

        CoreConfig coreConfig = new CoreConfig.Builder(this, imageLoader, theme)
                .setFunctionConfig(functionConfig)
                .setPauseOnScrollListener(listener)
                .setNoAnimcation(false)
                .build();
        //初始化
        GalleryFinal.init(coreConfig);
    }

    @Override
    public void onCompressStart() {

    }

    @Override
    public void onCompressEnd(LGImgCompressor.CompressResult result) {
        // Called once per photo by LGImgCompressor. The add tile was removed before compression,
        // so mPhotoList.size() here is the real photo count: with three photos, the third callback
        // triggers commint.
        bodyNum++;
        L.d("压缩完成数量" + bodyNum);
        if (bodyNum == mPhotoList.size()) {
            commint(bodyList);
        }
    }

    /**
     * 上传图片
     **/
    private void commint(Map<String, RequestBody> bodyList) {
        // Sends the uid as a JSON part together with every compressed image part in one multipart
        // request. A 200 status parses the returned image ids and creates the order; a 400 status
        // or an error dismisses the progress dialog and restores the add tile.
        params.clear();
        params.put("uid", BuildingMaterialApp.getInstance().getUser_2().getId());
        String json = new RequestBean.JsonMsg("set_vip_upload", params).toJson();
        // The upload runs on the io scheduler and results are delivered on the main thread, where
        // the callbacks touch the dialog and the adapter.
        RetrofitManager.getInstance().create(CommonService.class)
                .upLoad(RequestBody.create(null, json), bodyList)
                .compose(this.<ResponseBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<ResponseBean>() {
                    @Override
                    public void call(ResponseBean responseBean) {
                        L.d("上报业主" + responseBean);
                        // Dismissed before the status checks, so every response ends the progress
                        // dialog opened in compressPictures.
                        myDialog.dismissDialog();
                        if ("200".equals(responseBean.getStatus())) {
                            ToastUtil.show(HomeMaintenanceActivity.this, "上传成功");
                            // data is parsed as a JSON array of ImageIdInfo; imageList is replaced
                            // rather than appended so ids from an earlier attempt do not reach
                            // this order.
                            List<ImageIdInfo> modelList = gson.fromJson(responseBean.getData(), new TypeToken<List<ImageIdInfo>>() {
                            }.getType());
                            imageList.clear();
                            imageList.addAll(modelList);
                            // setVipRepairOrder is only called from here, so an order is only
                            // requested after a 200 upload.
                            setVipRepairOrder();
                        } else if ("400".equals(responseBean.getStatus())) {
                            ToastUtil.show(HomeMaintenanceActivity.this, responseBean.getMessage());
                            // The placeholder was removed before compression. On failure it is
                            // restored so the user can add or retry photos, while the list is
                            // below MAX_SIZE.
                            if (mPhotoList.size() < MAX_SIZE) {
                                mPhotoList.add(new PhotoInfo());
                            }
                            imageAdapter.notifyDataSetChanged();
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        myDialog.dismissDialog();
                        throwable.printStackTrace();
                        ToastUtil.show(HomeMaintenanceActivity.this, "请检查网络或者重新上传");
                        // Same restore as the 400 branch: with two photos left, the grid goes back
                        // to two photos plus the add tile.
                        if (mPhotoList.size() < MAX_SIZE) {
                            mPhotoList.add(new PhotoInfo());
                        }
                        imageAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Builds the order from the form fields and the uploaded image ids and posts it. The address
     * is a fixed city prefix, then the district label, then the typed address, concatenated
     * without separators.
     */
    private void setVipRepairOrder() {
        params.clear();
        params.put("service_id", id);
        params.put("uid", BuildingMaterialApp.getInstance().getUser_2().getId());
        params.put("name", ed_maintance_name.getText().toString().trim());
        params.put("repair_money", vip_money);
        params.put("repair_address", "上海市" + tv_qu.getText().toString() + ed_maintance_area.getText().toString().trim());
        params.put("repair_time", ed_maintance_time.getText().toString().trim());
        params.put("content", ed_maintance_instruction.getText().toString().trim());
        // Ids are joined with commas for one to four entries; with zero ids, or more than four, no
        // img_id key is set because params was cleared above. Example: ids 7 and 9 give "7,9".
        if (imageList.size() == 1) {
            params.put("img_id", imageList.get(0).getImg_id());
        } else if (imageList.size() == 2) {
            params.put("img_id", imageList.get(0).getImg_id() + "," + imageList.get(1).getImg_id());
        } else if (imageList.size() == 3) {
            params.put("img_id", imageList.get(0).getImg_id() + "," + imageList.get(1).getImg_id()
                    + "," + imageList.get(2).getImg_id());
        } else if (imageList.size() == 4) {
            params.put("img_id", imageList.get(0).getImg_id() + "," + imageList.get(1).getImg_id()
                    + "," + imageList.get(2).getImg_id() + "," + imageList.get(3).getImg_id());
        }
        // RetryWhenNetworkException decides whether failures are resubscribed before onError runs,
        // and the subscription is also added to compositeSubscription.
        Subscription subscription = RetrofitManager.getInstance().create(CommonService.class).getData(new RequestBean.JsonMsg("set_vip_repair_order", params).toJson())
                .retryWhen(new RetryWhenNetworkException())
                .compose(this.<ResponseBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ToastUtil.show(HomeMaintenanceActivity.this, "生成订单失败");
                    }

                    @Override
                    public void onNext(ResponseBean s) {
                        if ("200".equals(s.getStatus())) {
                            ToastUtil.show(HomeMaintenanceActivity.this, "生成点单成功");
                            // On success a VipTishiDialog is shown; the form fields and the photo
                            // list are left as they are.
                            vipTishiDialog = new VipTishiDialog(HomeMaintenanceActivity.this);
                            vipTishiDialog.show();
                        } else if ("400".equals(s.getStatus())) {
                            ToastUtil.show(HomeMaintenanceActivity.this, "生成订单失败");
                        }
                    }
                });
        compositeSubscription.add(subscription);
    }

    @Override
    public void onClick(View view) {
        // Dispatches the four views registered in initViews.
        switch (view.getId()) {
            case R.id.rl_maintance_qu:
                getDataQu();
                break;
            case R.id.maintance_submit_information:
                // The analytics event is recorded on every submit tap, before validation runs.
                StatService.onEvent(HomeMaintenanceActivity.this, "居家维修提交预约信息点击量", "eventLabel", 1);
                if (verifyData()) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before the permission prompt or progress dialog
                    // appears.
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    requestPermission();
                }
                break;
            case R.id.ed_maintance_time:
                // The picker is created once and reused; each opening resets its range to ten
                // years either side of the current year Y (Y-10 to Y+10) and its time to now.
                if (pvTime == null) {
                    pvTime = new TimePickerView(this, false);
                }
                Calendar startCalendar = Calendar.getInstance();
                int year = startCalendar.get(Calendar.YEAR);
                pvTime.setRange(year - 10, year + 10);
                pvTime.setTime(new Date());
                pvTime.setCancelable(true);
                pvTime.setCyclic(false);
                pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        // Only the date part is kept, as yyyy-MM-dd; this text is later sent
                        // unchanged as repair_time.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        ed_maintance_time.setText(format.format(date));
                    }

                    @Override
                    public void onTimeNotSetting() {

                    }
                });
                pvTime.show();
                break;
            case R.id.tv_look_order:
                StatService.onEvent(HomeMaintenanceActivity.this, "居家维修查看已预约的服务", "eventLabel", 1);
                // Opens the order list with isTrue "0"; tishi opens the same screen with "1".
                Intent intent = new Intent(HomeMaintenanceActivity.this, HomemaintenanceOrederActicity.class);
                intent.putExtra("isTrue", "0");
                startActivity(intent);
                break;

        }
    }

    /**
     * If write permission is already granted, compression starts at once; otherwise
     * onRequestPermissionsResult resumes it after the user answers.
     */
    private void requestPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    CAMERA_REQESTCODE);
        } else {
            compressPictures();
        }
    }

    private void compressPictures() {
        // The counter and part map are reset first, so a retry after a failed upload starts from
        // an empty set.
        bodyNum = 0;
        bodyList.clear();
        myDialog = new MyDialog(this);
        myDialog.showDialog();
        ToastUtil.show(this, "开始压缩图片");
        L.d("图片数量" + TextUtils.isEmpty(mPhotoList.get(mPhotoList.size() - 1).getPhotoPath()));
        // Drops the trailing add tile so mPhotoList holds only real photos for the count in
        // onCompressEnd. When four photos fill the list there is no add tile and nothing is
        // removed; verifyData has already ensured index 0 holds a photo.
        if (TextUtils.isEmpty(mPhotoList.get(mPhotoList.size() - 1).getPhotoPath())){
            mPhotoList.remove(mPhotoList.size()-1);
        }
        // Each photo is emitted on the io scheduler and handled on the main thread; errors are
        // only printed.
        Observable.from(mPhotoList)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<PhotoInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(PhotoInfo info) {
                        L.d("图片ID" + info.getPhotoId() + " path" + info.getPhotoPath());
                        // Compression starts with the default settings and reports through
                        // onCompressEnd, while the part below is built right away from the
                        // expected output path rather than from the callback result.
                        LGImgCompressor.getInstance(HomeMaintenanceActivity.this)
                                .withListener(HomeMaintenanceActivity.this)
                                .starCompressWithDefault(info.getPhotoPath());
                        // getOutputFilePath gives the file the compressor writes for this source;
                        // the RequestBody wraps that File, so OkHttp reads its bytes only when the
                        // request is written, after every compression has finished.
                        picture = LGImgCompressor.getOutputFilePath(info.getPhotoPath());
                        L.d("图片输出 " + picture);
                        file = new File(picture);
                        requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
                        // 文件名附在 multipart 字段名中
                        bodyList.put("file[]\";filename=\"" + file.getName(), requestBody);
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the storage request is handled; an empty grantResults, as when the prompt is
        // cancelled, counts as a denial and just shows the toast.
        switch (requestCode) {
            case CAMERA_REQESTCODE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    compressPictures();
                } else {
                    Toast.makeText(this, "需要允许写入权限来存储图片", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Checks the fields in screen order and stops at the first failure with one toast; it returns
     * true only when all pass. The photo check looks at index 0, which is the add tile with no
     * path when no photo was added.
     */
    private Boolean verifyData() {
        if (ed_maintance_name.getText().toString().trim().length() <= 0) {
            ToastUtil.show(this, "请输入您的名字");
            return false;
        } else if ("选择区".equals(tv_qu.getText().toString().trim())) {
            ToastUtil.show(this, "请输入您所在的区");
            return false;
        } else if (ed_maintance_area.getText().toString().trim().length() <= 0) {
            ToastUtil.show(this, "请输入您的地址");
            return false;
        } else if (ed_maintance_time.getText().toString().trim().length() <= 0) {
            ToastUtil.show(this, "请输入您需要维修的时间");
            return false;
        } else if (ed_maintance_instruction.getText().toString().trim().length() <= 0) {
            ToastUtil.show(this, "请您输入现场说明");
            return false;
        } else if (mPhotoList.get(0).getPhotoPath() == null) {
            ToastUtil.show(this, "请添加签约合同照片");
            return false;
        }
        return true;
    }

    private void getDataQu() {
        // Opens the district picker; the chosen name replaces the label that verifyData checks,
        // and the arrow icon is hidden.
        new SiteDialog(this) {
            @Override
            public void getInfo(String name) {
                tv_qu.setText(name);
                iv_qu.setVisibility(View.GONE);
            }
        }.show();
    }

    @Subscribe(tags = {@Tag("openCamera")}, thread = EventThread.MAIN_THREAD)
    public void openCamera(String data) {
        // Without camera permission this only requests it and returns; with permission it opens
        // the camera with the current functionConfig.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    TAKE_PHOTO_REQUEST_CODE);
        } else {
            //有权限，调用相机拍照
            GalleryFinal.openCamera(REQUEST_CODE_CAMERA, functionConfig, mOnHanlderResultCallback);
        }
    }

    public static boolean hasSdcard() {
        // True only for MEDIA_MOUNTED, so a read-only mount returns false.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    @Subscribe(tags = {@Tag("openGalleryMuti")}, thread = EventThread.MAIN_THREAD)
    public void openGalleryMuti(String data) {
        // Its result reaches the default branch of the callback, which replaces the whole list
        // with the returned selection.
        GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, functionConfig, mOnHanlderResultCallback);
    }

    @Subscribe(tags = {@Tag("addPicture")}, thread = EventThread.MAIN_THREAD)
    public void addPicture(String position) {
        // Only the last tile opens the add dialog, and only while it is the placeholder. The
        // config is rebuilt first so the picker preselects the current photos.
        if (position.equals("" + (mPhotoList.size() - 1)) && TextUtils.isEmpty(mPhotoList.get(mPhotoList.size() - 1).getPhotoPath())) {
            initGallery(MAX_SIZE);
            selelctImage = new DialogSelectImage(HomeMaintenanceActivity.this);
            selelctImage.show(getSupportFragmentManager(), "SubmitOwner");
        }
    }

    @Subscribe(tags = {@Tag("showPicture")}, thread = EventThread.MAIN_THREAD)
    public void showPicetrue(String position) {
        // Every tile except the placeholder opens the editor, so the placeholder is never edited.
        // Positions arrive as decimal strings.
        if (!position.equals("" + (mPhotoList.size() - 1)) || !TextUtils.isEmpty(mPhotoList.get(mPhotoList.size() - 1).getPhotoPath())) {
            int pos = Integer.parseInt(position);
            // Stored before the editor opens so the result callback knows which slot to replace.
            editPosition = pos;
            GalleryFinal.openEdit(REQUEST_CODE_EDIT, mPhotoList.get(pos).getPhotoPath(), mOnHanlderResultCallback);
        }
    }

    @Subscribe(tags = {@Tag("removePicture")}, thread = EventThread.MAIN_THREAD)
    public void removePicture(final String position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定删除此图片吗？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // After removal, the add tile is re-added only when the list has dropped to three
                // entries and the last is a real photo, meaning it was full. Four photos minus one
                // give three photos plus a new add tile; three photos plus the add tile minus a
                // photo keep the existing add tile.
                int pos = Integer.parseInt(position);
                mPhotoList.remove(pos);
                if (mPhotoList.size() == MAX_SIZE - 1 && !TextUtils.isEmpty(mPhotoList.get(mPhotoList.size() - 1).getPhotoPath())) {
                    mPhotoList.add(new PhotoInfo());
                }
                imageAdapter.notifyDataSetChanged();
            }
        });
        builder.create().show();
    }

    @Subscribe(tags = {@Tag("HomeMaintenanceActivity.tishi")}, thread = EventThread.MAIN_THREAD)
    public void tishi(String name) {
        Intent intent = new Intent(HomeMaintenanceActivity.this, HomemaintenanceOrederActicity.class);
        intent.putExtra("isTrue", "1");
        startActivity(intent);
    }

    @Subscribe(tags = {@Tag("HomemaintenanceOrederActicity.back")}, thread = EventThread.MAIN_THREAD)
    public void back(String name) {
        finish();
    }


    //获取返回的数据
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // Camera shots are appended: the add tile is dropped, the results added and the add
            // tile restored below MAX_SIZE. Two photos plus the add tile and one shot give three
            // photos plus the add tile.
            if (reqeustCode == REQUEST_CODE_CAMERA) {
                if (TextUtils.isEmpty(mPhotoList.get(mPhotoList.size() - 1).getPhotoPath())) {
                    mPhotoList.remove(mPhotoList.size() - 1);
                }
                mPhotoList.addAll(resultList);
                if (mPhotoList.size() < MAX_SIZE) {
                    mPhotoList.add(new PhotoInfo());
                }
            } else if (reqeustCode == REQUEST_CODE_EDIT) {
                // Replaces only the slot chosen in showPicetrue, using the first result.
                mPhotoList.set(editPosition, resultList.get(0));
            } else {
                // Gallery results replace the whole list, since the picker was opened with the
                // current photos preselected.
                mPhotoList.clear();
                mPhotoList.addAll(resultList);
                if (mPhotoList.size() < MAX_SIZE) {
                    mPhotoList.add(new PhotoInfo());
                }
            }
            imageAdapter.notifyDataSetChanged();
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            // The picker's error message is shown as is, and the list is left unchanged.
            ToastUtil.show(HomeMaintenanceActivity.this, errorMsg);
        }
    };
}
