/*
 * Runs a form that reports an order against the contract number passed in the launching intent: a
 * phone number, an SMS verification code, a date, an order number and one photo. Photos come from
 * GalleryFinal through mOnHanlderResultCallback into mPhotoList, and camera or gallery opening is
 * triggered by bus events. On confirm the fields are validated, storage permission is checked, and
 * compressPictures queues one compression per photo while filling bodyList. onCompressEnd counts
 * the finished compressions and calls uploadPavilionOrders, which sends the JSON fields plus the
 * image parts. mPhotoList, bodyList, bodyNum, params and myDialog are shared across these steps,
 * so they must run in that order.
 */
package com.weltaza.buildingmaterialmall.app.myasset;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.login.ImgCodeDialog;
import com.weltaza.buildingmaterialmall.module.ClearEditText;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.buildingmaterialmall.utils.GlideImageLoader;
import com.weltaza.buildingmaterialmall.utils.GlidePauseOnScrollListener;
import com.weltaza.buildingmaterialmall.utils.LGImgCompressor;
import com.weltaza.buildingmaterialmall.utils.MyDialog;
import com.weltaza.buildingmaterialmall.widgets.DialogSelectImage;
import com.weltaza.swissgearlibrary.base.BaseActivity;
import com.weltaza.swissgearlibrary.rxbus.annotation.Subscribe;
import com.weltaza.swissgearlibrary.rxbus.annotation.Tag;
import com.weltaza.swissgearlibrary.rxbus.thread.EventThread;
import com.weltaza.swissgearlibrary.utils.DateUtil;
import com.weltaza.swissgearlibrary.utils.L;
import com.weltaza.swissgearlibrary.utils.SPUtil;
import com.weltaza.swissgearlibrary.utils.ToastUtil;
import com.weltaza.swissgearlibrary.utils.Validator;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Serves as the click listener for the form views and as the compressor's listener, whose
 * completion callbacks decide when the upload starts.
 */
public class SubmitPipeOrderActivity extends BaseActivity implements View.OnClickListener, LGImgCompressor.CompressListener {
    private AppCompatButton mButtonConfirm;
    private TextView mTvTitle;
    private TextView mTvTime;
    private Toolbar mTbMyAssetBar;
    private LinearLayout mLlSelectTime;
    private TimePickerView pvTime;
    private TextView mTvContractNumber;
    private ClearEditText mCetVerify;
    private ClearEditText mCetMobilePhone;
    private AppCompatButton mBtnVerify;
    private CountDownTimer timer;
    private ImageView mIvImage;
    /**
     * Assigned once and not read by the code shown.
     */
    private int channel = 1;
    private File file;
    private RequestBody requestBody;
    /**
     * Static, so the code stored by getCode is shared by every instance of this activity.
     */
    private static String codeOpinion;
    private String agreementId;
    private ClearEditText mCeContractNo;
    /**
     * Holds the current selection; at most MAX_SIZE entries are picked, and index 0 is what gets
     * previewed, edited and uploaded.
     */
    private List<PhotoInfo> mPhotoList = new ArrayList<>();
    private static final int TAKE_PHOTO_REQUEST_CODE = 1;
    private static final int CAMERA_REQESTCODE = 100;
    private String picture;
    /**
     * Maximum number of photos the gallery lets the user pick, passed to initGallery on every
     * setup.
     */
    private static int MAX_SIZE = 1;
    private DialogSelectImage selelctImage;
    private MyDialog myDialog;
    /**
     * Number of compressions finished since the last compressPictures call; compared with
     * mPhotoList size to start the upload.
     */
    private int bodyNum = 0;
    private GlideImageLoader imageLoader;
    /**
     * Multipart bodies for the upload, keyed by the part header text built in compressPictures;
     * cleared at the start of each confirm.
     */
    private Map<String, RequestBody> bodyList = new HashMap<>();
    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;
    private final int REQUEST_CODE_CROP = 1002;
    private final int REQUEST_CODE_EDIT = 1003;
    private FunctionConfig functionConfig;
    /**
     * Shared result handler for the camera, gallery and editor requests. A non-empty result
     * replaces the whole selection, while an empty one leaves the previous photo in place.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, final List<PhotoInfo> resultList) {
            if (resultList.size() > 0) {
                mPhotoList.clear();
                mPhotoList.addAll(resultList);
                L.d("图片回调:" + mPhotoList.size());
                // Only the first photo is previewed; the memory cache is skipped while the disk
                // cache keeps all variants.
                Glide.with(SubmitPipeOrderActivity.this)
                        .load(mPhotoList.get(0).getPhotoPath())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .skipMemoryCache(true)
                        .into(new GlideDrawableImageViewTarget(mIvImage) {
                            @Override
                            public void onLoadStarted(Drawable placeholder) {
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                // A failed preview is only printed; mPhotoList still holds the
                                // photo, so the confirm step still accepts it.
                                if (null != e)
                                    e.printStackTrace();
                            }

                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                super.onResourceReady(resource, animation);
                            }
                        });
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            // Shows the library's own error message as a toast; the selection is left unchanged.
            ToastUtil.show(SubmitPipeOrderActivity.this, errorMsg);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_submit_pipe_order;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Read before initView because initView writes this value into the contract number text
        // view.
        agreementId = getIntent().getStringExtra("AgreementId");
        initView();
        // Configures GalleryFinal once up front so that bus events arriving before any image tap
        // already have a functionConfig to use.
        initGallery(MAX_SIZE);
        photoInfo = new PhotoInfo();
    }

    private PhotoInfo photoInfo;

    @Override
    public void initToolBar() {
        // Hides the default title so only the layout's own title view shows; the navigation arrow
        // simply closes the activity.
        setSupportActionBar(mTbMyAssetBar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);//取消默认显示的Title
        }
        mTbMyAssetBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubmitPipeOrderActivity.this.finish();
            }
        });
    }


    /**
     * Binds every view and wires the listeners; it must run before anything reads the field views,
     * including initToolBar's use of the toolbar.
     */
    public void initView() {
        mCeContractNo = (ClearEditText) findViewById(R.id.ce_contract_no);
        mButtonConfirm = (AppCompatButton) findViewById(R.id.button_confirm);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTbMyAssetBar = (Toolbar) findViewById(R.id.tb_my_asset_bar);
        mTvContractNumber = (TextView) findViewById(R.id.tv_contract_number);
        mCetMobilePhone = (ClearEditText) findViewById(R.id.cet_mobile_phone);
        mCetVerify = (ClearEditText) findViewById(R.id.cet_verify);
        mBtnVerify = (AppCompatButton) findViewById(R.id.btn_verify);
        mLlSelectTime = (LinearLayout) findViewById(R.id.ll_select_time);
        mIvImage = (ImageView) findViewById(R.id.iv_image);
        // Shows the contract number from the intent; it is sent again as contract_no in the
        // upload.
        mTvContractNumber.setText(agreementId);
        mLlSelectTime.setClickable(true);
        mTvTitle.setOnClickListener(this);
        mTbMyAssetBar.setOnClickListener(this);
        mTvContractNumber.setOnClickListener(this);
        mCetMobilePhone.setOnClickListener(this);
        mCetVerify.setOnClickListener(this);
        mBtnVerify.setOnClickListener(this);
        mButtonConfirm.setOnClickListener(this);
        mLlSelectTime.setOnClickListener(this);
        mIvImage.setOnClickListener(this);
        // This listener replaces the one set just above, so tapping the image rebuilds the gallery
        // config with the current selection and opens the picture source dialog.
        mIvImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initGallery(MAX_SIZE);
                //显示选择器
                selelctImage = new DialogSelectImage(SubmitPipeOrderActivity.this);
                selelctImage.show(getSupportFragmentManager(), "SubmitOwner");
            }
        });
        mIvImage.setLongClickable(true);
        // A long press opens the editor on the first photo only when one is selected; its result
        // goes through the same callback and replaces the selection.
        mIvImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mPhotoList.size() > 0) {
                    GalleryFinal.openEdit(REQUEST_CODE_EDIT, mPhotoList.get(0).getPhotoPath(), mOnHanlderResultCallback);
                }
                // Returns false, so the long press is not marked as consumed.
                return false;
            }
        });
    }

    /**
     * Builds a green theme and a function config that caps selection at max_size and preselects
     * mPhotoList, then installs both as GalleryFinal's global config. functionConfig is kept
     * because openCamera and openGalleryMuti pass it on directly.
     */
    private void initGallery(int max_size) {
        ThemeConfig themeConfig = new ThemeConfig.Builder()
                .setTitleBarBgColor(Color.rgb(0, 194, 79))
                .setCheckSelectedColor(Color.rgb(0, 194, 79))
                .setFabNornalColor(Color.rgb(0, 194, 79))
                .build();
        FunctionConfig.Builder functionConfigBuilder = new FunctionConfig.Builder();
        functionConfigBuilder.setMutiSelectMaxSize(max_size);
        functionConfigBuilder.setSelected(mPhotoList);
        functionConfig = functionConfigBuilder.build();

        // Paramters are passed positionally to the scroll listener as false and true.
        GlidePauseOnScrollListener pauseOnScrollListener = new GlidePauseOnScrollListener(false, true);
        imageLoader = new GlideImageLoader();
        CoreConfig coreConfig = new CoreConfig.Builder(this, imageLoader, themeConfig)
                .setFunctionConfig(functionConfig)
                .setPauseOnScrollListener(pauseOnScrollListener)
                .setNoAnimcation(false)
                .build();
        GalleryFinal.init(coreConfig);
    }

    @Override
    public void onClick(View v) {
        // Only the verify button, the confirm button and the date row act here; other views
        // registered with this listener fall through the switch without effect.
        switch (v.getId()) {
            case R.id.btn_verify:
                if (Validator.isMobile(mCetMobilePhone.getText().toString())) {
                    // The flag defaults to true when never stored. While it is true the code is
                    // requested directly; after one successful request getCode stores false, and
                    // later requests first go through the image code dialog.
                    boolean img_code_isShow = (boolean) SPUtil.get(SubmitPipeOrderActivity.this, "img_code_isShow", true);
                    if (img_code_isShow) {
                        // The countdown starts before the request is sent, so the button is locked
                        // for 60 seconds whether or not the request succeeds.
                        VerifyUtils();
                        getCode();
                    } else {
                        ImgCodeDialog dialog = new ImgCodeDialog(this) {
                            @Override
                            public void match() {
                                // The phone number is checked again because it may have been
                                // edited while the dialog was open.
                                if (Validator.isMobile(mCetMobilePhone.getText().toString())) {
                                    VerifyUtils();
                                    getCode();
                                } else {
                                    ToastUtil.show(SubmitPipeOrderActivity.this, "手机号格式不正确,请检查下咦");
                                }
                            }
                        };
                        dialog.show();
                    }
                } else {
                    ToastUtil.show(this, "手机号格式不正确,请检查下咦");
                }
                break;
            case R.id.button_confirm:
                // Checks run in a fixed order and stop at the first empty field, so only one toast
                // shows per tap.
                if (TextUtils.isEmpty(mCetMobilePhone.getText().toString())) {
                    ToastUtil.show(this, "手机号不能为空", Gravity.CENTER);
                    return;
                }
                if (TextUtils.isEmpty(mCetVerify.getText().toString())) {
                    ToastUtil.show(this, "验证码不能为空", Gravity.CENTER);
                    return;
                }
                if (TextUtils.isEmpty(mTvTime.getText().toString())) {
                    ToastUtil.show(this, "请选择时间", Gravity.CENTER);
                    return;
                }
                if (mPhotoList.size() <= 0) {
                    ToastUtil.show(this, "请上传订单图片", Gravity.CENTER);
                    return;
                }
                if (TextUtils.isEmpty(mCeContractNo.getText().toString())) {
                    ToastUtil.show(this, "订单编号不能为空", Gravity.CENTER);
                    return;
                }
                // Nothing is uploaded here; the upload continues only after permission is granted
                // and every compression has finished.
                requestPermission();
                break;
            case R.id.ll_select_time:
                // The picker is created once and reused, while the range, start time and listener
                // are set again each time it opens.
                if (pvTime == null) {
                    pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
                }
                int year = Calendar.getInstance().get(Calendar.YEAR);
                // Allows the current year up to five years ahead; if the current year is Y, the
                // years offered are Y through Y+5, and the picker opens on today.
                pvTime.setRange(year, year + 5);
                pvTime.setCyclic(false);
                pvTime.setTime(new Date());
                pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        long currentTimeStamp = date.getTime();
                        Calendar calendar = Calendar.getInstance();
                        int currentYear = calendar.get(calendar.YEAR);
                        int currentMonth = calendar.get(calendar.MONTH);
                        int currentDay = calendar.get(calendar.DATE);
                        // The deprecated Date constructor counts years from 1900 and months from
                        // 0, so today's Calendar fields give local midnight of the current day.
                        Date zeroDate = new Date(currentYear - 1900, currentMonth, currentDay, 0, 0, 0);
                        long zeroTimeStamp = zeroDate.getTime();
                        if (currentTimeStamp >= zeroTimeStamp) {
                            // The formatted date is what the confirm check reads and what is sent
                            // as order_date.
                            mTvTime.setText(DateUtil.getTime(date));
                        } else {
                            mTvTime.setText(DateUtil.getTime(date));
                        }
                    }
                });
                pvTime.show();
                break;
        }

    }

    /**
     * Sends the form fields as a JSON message together with the compressed image parts, on an io
     * thread, with the result handled on the main thread.
     */
    private void uploadPavilionOrders() {
        // params is cleared first because getCode fills the same map with different keys.
        params.clear();
        params.put("code", mCetVerify.getText().toString());
        params.put("user_id", BuildingMaterialApp.getInstance().getUser_2().getId());
        params.put("order_no", mCeContractNo.getText().toString());
        params.put("order_mobile", mCetMobilePhone.getText().toString());
        params.put("order_date", mTvTime.getText().toString());
        params.put("contract_no", agreementId);
        RequestBean.JsonMsg requestBean1 = new RequestBean.JsonMsg("upload_pavilion_orders", params);
        // The JSON part is created with no media type.
        RequestBody jsonMsg1 = RequestBody.create(null, requestBean1.toJson());
        Subscription subscribe = RetrofitManager.getInstance().create(CommonService.class)
                .upLoad(jsonMsg1, bodyList)
                .compose(SubmitPipeOrderActivity.this.<ResponseBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<ResponseBean>() {
                    @Override
                    public void call(ResponseBean responseBean) {
                        L.i("返回信息:" + responseBean.toString());
                        // A 400 status shows the server's message and keeps the form open; a 200
                        // status closes the activity, and any other status only dismisses the
                        // progress dialog.
                        if ("400".equals(responseBean.getStatus())) {
                            ToastUtil.show(SubmitPipeOrderActivity.this, responseBean.getMessage());
                        } else if ("200".equals(responseBean.getStatus())) {
                            ToastUtil.show(SubmitPipeOrderActivity.this, "上报成功", Gravity.CENTER);
                            SubmitPipeOrderActivity.this.finish();
                        }
                        if (null != myDialog) {
                            myDialog.dismissDialog();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        L.i("上报失败:" + throwable.toString());
                        ToastUtil.show(SubmitPipeOrderActivity.this, "网络请求失败", Gravity.CENTER);
                        if (null != myDialog) {
                            myDialog.dismissDialog();
                        }
                    }
                });
        // Added to compositeSubscription so it can be released together with the activity's other
        // subscriptions.
        compositeSubscription.add(subscribe);
    }

    /**
     * Asks the server to send a verification code to the entered phone number for the current
     * user.
     */
    private void getCode() {
        params.clear();
        params.put("order_mobile", mCetMobilePhone.getText().toString());
        params.put("user_id", BuildingMaterialApp.getInstance().getUser_2().getId());
        RequestBean.JsonMsg requestBean = new RequestBean.JsonMsg("get_pavilion_code", params);
        Subscription subscribe = RetrofitManager.getInstance().create(CommonService.class)
                .getData(requestBean.toJson())
                .compose(SubmitPipeOrderActivity.this.<ResponseBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<ResponseBean>() {
                    @Override
                    public void call(ResponseBean responseBean) {
                        L.i("返回信息:" + responseBean.toString());
                        if ("400".equals(responseBean.getStatus())) {
                            ToastUtil.show(SubmitPipeOrderActivity.this, responseBean.getMessage());
                        } else if ("200".equals(responseBean.getStatus())) {
                            try {
                                // The data field is parsed as JSON and its code value stored; if
                                // parsing fails, the success toast and the flag update below still
                                // happen.
                                JSONObject jsonObject = new JSONObject(responseBean.getData());
                                String s = jsonObject.getString("code");
                                SubmitPipeOrderActivity.codeOpinion = s;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            ToastUtil.show(SubmitPipeOrderActivity.this, "验证码已发送,请注意查收");
                            // After a successful request, later taps on the verify button go
                            // through the image code dialog.
                            SPUtil.put(SubmitPipeOrderActivity.this, "img_code_isShow", false);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Failures are only logged; the countdown already started keeps running.
                        L.i("验证码获取时错误:" + throwable.toString());
                    }
                });
        compositeSubscription.add(subscribe);
    }

    /**
     * Starts a 60 second countdown that ticks each second and locks the button.
     */
    private void VerifyUtils() {
        final TextView clBtnSendCode = mBtnVerify;
        timer = new CountDownTimer(60000, 1000) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                clBtnSendCode.setClickable(false);
                // The remaining seconds use integer division, so 59999 ms shows as 59.
                clBtnSendCode.setText("重新发送" + "(" + millisUntilFinished / 1000 + ")");
                clBtnSendCode.setBackgroundResource(R.drawable.bg_identify_code_press);
                clBtnSendCode.setTextColor(getResources().getColor(R.color.colorTextWhite));
            }

            @Override
            public void onFinish() {
                clBtnSendCode.setText("重新发送");
                // Makes the button clickable again with the normal background.
                clBtnSendCode.setClickable(true);
                clBtnSendCode.setTextColor(getResources().getColor(R.color.colorTextWhite));
                clBtnSendCode.setBackgroundResource(R.drawable.bg_identify_code_normal);
            }
        }.start();
    }

    //请求相册读写权限
    private void requestPermission() {
        // Compression writes output files, so write access to external storage is checked first;
        // if it is already granted compression starts at once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_REQESTCODE);
        } else {
            compressPictures();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Only request code 100 resumes the flow; the code 1 used by openCamera lands in the
            // default branch, so the camera opens only on the next openCamera event.
            case CAMERA_REQESTCODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    compressPictures();
                } else {
                    Toast.makeText(this, "需要允许写入权限来存储图片", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    //压缩所选图片并加入上传列表
    private void compressPictures() {
        // Counter and body map are reset so a second confirm does not count or send parts from an
        // earlier attempt.
        bodyNum = 0;
        bodyList.clear();
        myDialog = new MyDialog(this);
        myDialog.showDialog();
        ToastUtil.show(SubmitPipeOrderActivity.this, "开始压缩图片");
        // Assumes mPhotoList is not empty, which the confirm checks guarantee before this runs.
        L.d("图片数量" + TextUtils.isEmpty(mPhotoList.get(mPhotoList.size() - 1).getPhotoPath()));
        // A trailing entry with an empty path is dropped before the list is streamed, so the count
        // in onCompressEnd matches only real photos.
        if (TextUtils.isEmpty(mPhotoList.get(mPhotoList.size() - 1).getPhotoPath())) {
            mPhotoList.remove(mPhotoList.size() - 1);
        }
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
                        if (null != myDialog) {
                            myDialog.dismissDialog();
                        }
                        ToastUtil.show(SubmitPipeOrderActivity.this, "压缩图片出错", Gravity.CENTER);
                    }

                    @Override
                    public void onNext(PhotoInfo photoInfo) {
                        L.d("图片ID" + photoInfo.getPhotoId() + " path" + photoInfo.getPhotoPath());
                        LGImgCompressor lg = LGImgCompressor.getInstance(SubmitPipeOrderActivity.this);
                        // Compresses toward 720 by 1080 with a limit of 500, passing the call's
                        // numbers straight through to the compressor.
                        lg.withListener(SubmitPipeOrderActivity.this).starCompress(photoInfo.getPhotoPath(), 720, 1080, 500);
                        // The part is built from the output path LGImgCompressor reports for this
                        // source path, right after compression is started.
                        picture = LGImgCompressor.getOutputFilePath(photoInfo.getPhotoPath());
                        L.d("图片输出 " + picture);
                        file = new File(picture);
                        requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
                        bodyList.put("file\";filename=\"" + file.getName(), requestBody);
                    }
                });
    }

    @Override
    public void onCompressStart() {

    }

    /**
     * The compressResult argument is not read; each callback counts as one finished photo.
     */
    @Override
    public void onCompressEnd(LGImgCompressor.CompressResult compressResult) {
        // This counts finished compressions since the last reset in compressPictures. The
        // upload starts only when the count equals the photo list size. With one photo, the first
        // onCompressEnd triggers it.
        bodyNum++;
        L.d("压缩完成数量" + bodyNum);
        // mPhotoList size is read after compressPictures may have dropped an empty trailing entry.
        if (bodyNum == mPhotoList.size()) {
            uploadPavilionOrders();
        }
    }

    /**
     * Runs on the main thread when an openCamera tag is posted on the bus; the string payload is
     * ignored.
     */
    @Subscribe(tags = {@Tag("openCamera")}, thread = EventThread.MAIN_THREAD)
    public void openCamera(String s) {
        // Camera permission is requested with request code 1 instead of opening the camera;
        // granting it does not reopen the camera by itself.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        } else {
            // Uses the functionConfig from the last initGallery call, so the camera result obeys
            // the same one-photo limit and preselection.
            GalleryFinal.openCamera(REQUEST_CODE_CAMERA, functionConfig, mOnHanlderResultCallback);
        }
    }

    /**
     * Returns true only when external storage is mounted for reading and writing; a read-only
     * mount reports a different state and gives false.
     */
    public static boolean hasSdcard() {
        return Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Opens the multi-select gallery with the shared config when an openGalleryMuti tag is posted;
     * the result replaces mPhotoList through the common callback.
     */
    @Subscribe(tags = {@Tag("openGalleryMuti")}, thread = EventThread.MAIN_THREAD)
    public void openGalleryMuti(String s) {
        GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, functionConfig, mOnHanlderResultCallback);
    }
}
