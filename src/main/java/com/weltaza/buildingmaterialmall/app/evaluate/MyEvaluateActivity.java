/*
 * Collects a two-part rating, a text review and up to nine photos, then submits them as one
 * multipart request. The photo grid is backed by mPhotoList, whose last entry is an empty
 * PhotoInfo placeholder that the adapter shows as the add cell whenever fewer than MAX_SIZE photos
 * are chosen. Grid taps and dialog choices arrive as RxBus events (addPicture, showPicture,
 * removePicture, openCamera, openGalleryMuti) and reach the list through the GalleryFinal result
 * callback. On save, onClick validates the input and either submits at once or asks for storage
 * permission and then runs compressPictures. Each compressed photo fires onCompressEnd, and the
 * request is sent in commint once the count of finished compressions equals the photo count.
 */
package com.weltaza.buildingmaterialmall.app.evaluate;

import android.Manifest;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.WrapActivity;
import com.weltaza.buildingmaterialmall.app.me.SubmitImageAdapter;
import com.weltaza.buildingmaterialmall.entity.ImageIdInfo;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.buildingmaterialmall.utils.GlideImageLoader;
import com.weltaza.buildingmaterialmall.utils.GlidePauseOnScrollListener;
import com.weltaza.buildingmaterialmall.utils.LGImgCompressor;
import com.weltaza.buildingmaterialmall.utils.MyDialog;
import com.weltaza.buildingmaterialmall.widgets.DialogSelectImage;
import com.weltaza.buildingmaterialmall.widgets.MyEvaluateDialog;
import com.weltaza.buildingmaterialmall.widgets.RatingBarView;
import com.weltaza.swissgearlibrary.rxbus.annotation.Subscribe;
import com.weltaza.swissgearlibrary.rxbus.annotation.Tag;
import com.weltaza.swissgearlibrary.rxbus.thread.EventThread;
import com.weltaza.swissgearlibrary.utils.L;
import com.weltaza.swissgearlibrary.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 我的评价
 */
public class MyEvaluateActivity extends WrapActivity implements View.OnClickListener, LGImgCompressor.CompressListener {
    private DialogSelectImage selelctImage;
    private GlideImageLoader imageLoader;
    private FunctionConfig functionConfig;
    private SubmitImageAdapter imageAdapter;
    //图片路径
    private List<PhotoInfo> mPhotoList = new ArrayList<>();

    /**
     * Code for the storage-write permission request made before compressing;
     * onRequestPermissionsResult sends only this code on to compressPictures.
     */
    private static final int CAMERA_REQESTCODE = 100;

    private TextView tv_myevluate_service;
    private TextView tv_myevluate_major;
    private RatingBarView rbv_service;
    private RatingBarView rbv_major;
    private EditText ed_myevaluate;
    private RecyclerView rlv_myevaluate;
    private TextView tv_myevaluate_save;
    private LinearLayout tv_look_order;
    //最多可选图片数量
    private static int MAX_SIZE = 9;
    private MyDialog myDialog;
    /**
     * Code used by openCamera when asking for the camera permission.
     */
    private static final int TAKE_PHOTO_REQUEST_CODE = 1;
    //图片输出路径
    private String picture;
    //压缩图对象
    private File file;
    private RequestBody requestBody;
    private Toolbar toolbar;
    //图库请求码
    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;
    private final int REQUEST_CODE_CROP = 1002;
    private final int REQUEST_CODE_EDIT = 1003;

    /**
     * Number of compression callbacks received for the current submit; compressPictures resets it
     * and onCompressEnd compares it with the photo count.
     */
    private int bodyNum = 0;

    private String major;
    private String service;
    private String content;

    /**
     * Multipart parts keyed so that Retrofit writes a filename into each part header. The map is
     * cleared before each submit, so only the current photos are sent.
     */
    private Map<String, RequestBody> bodyList = new HashMap<>();

    private String source_id,source;
    public static final int EVALUATE_SUSS = 1229;
    private ArrayList<ImageIdInfo> imageList = new ArrayList<>();

    /**
     * Row index supplied by the caller, or -1 when the extra is absent; dismiss hands it back as
     * the activity result.
     */
    private int position;

    /**
     * Index of the photo opened in the editor as a preview.
     */
    private int editIndex;

    @Override
    public void initViews(Bundle savedInstanceState) {
        toolbar = (Toolbar) findViewById(R.id.toolbar_my_evaluate);
        rbv_service = (RatingBarView) findViewById(R.id.rbv_service);

        rbv_major = (RatingBarView) findViewById(R.id.rbv_major);

        tv_myevluate_service = (TextView) findViewById(R.id.tv_myevluate_service);

        tv_myevluate_major = (TextView) findViewById(R.id.tv_myevluate_major);

        ed_myevaluate = (EditText) findViewById(R.id.ed_myevaluate);

        rlv_myevaluate = (RecyclerView) findViewById(R.id.rlv_myevaluate);

        tv_myevaluate_save = (TextView) findViewById(R.id.tv_myevaluate_save);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_myevaluate_save.setOnClickListener(this);

        // Both bars start at zero stars; the listeners below mirror each change into the score
        // text views.
        rbv_service.setStar(0,false);
        rbv_major.setStar(0,false);
        rbv_service.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object ratingView, int rating) {
                // A rating of 4 becomes "4.0". This text is what commint sends as fwtd, and what
                // onClick rejects when it reads "0.0".
                tv_myevluate_service.setText(rating+".0");
            }
        });

        rbv_major.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object ratingView, int rating) {
                tv_myevluate_major.setText(rating+".0");
            }
        });

        // The gallery config is built before the placeholder is added, so the first preselection
        // is empty.
        initGallery(MAX_SIZE);
        // Seeds the list with only the placeholder, so the grid opens with a single add cell.
        mPhotoList.add(new PhotoInfo());
        imageAdapter = new SubmitImageAdapter(this, mPhotoList);
        rlv_myevaluate.setItemAnimator(new DefaultItemAnimator());
        rlv_myevaluate.setLayoutManager(new GridLayoutManager(this, 3));
        rlv_myevaluate.setAdapter(imageAdapter);

        source_id = getIntent().getStringExtra("source_id");
        source = getIntent().getStringExtra("source");

        // -1 marks "no position given" for dismiss.
        position = getIntent().getIntExtra("position",-1);

    }

    private void initGallery(int maxSize) {
        ThemeConfig theme = new ThemeConfig.Builder().setTitleBarBgColor(Color.rgb(0, 194, 79)).setCheckSelectedColor(Color.rgb(0, 194, 79)).setFabNornalColor(Color.rgb(0, 194, 79)).build();
        FunctionConfig.Builder builder = new FunctionConfig.Builder();
        builder.setMutiSelectMaxSize(maxSize);
        // Passes the current list as the preselection, so the multi-select gallery opens with
        // existing picks checked; this is why a gallery result replaces the whole list.
        builder.setSelected(mPhotoList);
        functionConfig = builder.build();

        //全局图片加载器
        //设置是否滑动时暂停加载图片
        GlidePauseOnScrollListener listener = new GlidePauseOnScrollListener(false, true);
        imageLoader = new GlideImageLoader();
        // 使用自定义的图片加载器完成全局的初始化
        CoreConfig coreConfig = new CoreConfig.Builder(this, imageLoader, theme).setFunctionConfig(functionConfig)
                .setPauseOnScrollListener(listener).setNoAnimcation(false).build();
        // GalleryFinal is configured globally, so addPicture calls this again before each add to
        // pick up the current selection.
        GalleryFinal.init(coreConfig);
    }


    @Override
    public void onCompressStart() {

    }

    @Override
    public void onCompressEnd(LGImgCompressor.CompressResult result) {
        // Runs once per finished compression. Example: three photos plus the placeholder;
        // compressPictures removes the placeholder, leaving three, and the third callback triggers
        // the submit.
        bodyNum++;
        L.d("压缩完成数量" + bodyNum);
        //说明所有图片压缩完成后才能调接口
        if (bodyNum == mPhotoList.size()) {
            commint(bodyList);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_myevaluateactivity;
    }


    @Override
    public void initToolBar() {
    }


    /**
     * 提交评价及图片
     */

    private void commint(Map<String, RequestBody> imageUrl) {
        // params comes from the base class and is reused across requests, so it is cleared first
        // to drop keys from any earlier call.
        params.clear();
        params.put("user_id", BuildingMaterialApp.getInstance().getUser_2().getId());
        params.put("fwtd",tv_myevluate_service.getText().toString().trim());
        params.put("zycd",tv_myevluate_major.getText().toString().trim());
        params.put("baoming_id",BuildingMaterialApp.getInstance().getUser_2().getBaoming_id());
        params.put("source",source);
        params.put("source_id",source_id);
        params.put("message", content);

        String requestBean = new RequestBean.JsonMsg("service_evaluate_submit", params).toJson();
        // The JSON message travels as an untyped body together with the photo parts.
        // bindToLifecycle drops the result if the activity is gone, and observeOn keeps both
        // callbacks on the main thread so they can touch the views.
        RetrofitManager.getInstance().create(CommonService.class).upLoad(RequestBody.create(null, requestBean), imageUrl).compose(this.<ResponseBean>bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Action1<ResponseBean>() {
            @Override
            public void call(ResponseBean responseBean) {
                L.d("上报业主" + responseBean);
                myDialog.dismissDialog();
                // Only "200" and "400" are handled; any other status just closes the progress
                // dialog.
                if ("200".equals(responseBean.getStatus())) {
                    ToastUtil.show(MyEvaluateActivity.this, "评价成功");
                    MyEvaluateDialog       myEvaluateDialog  = new MyEvaluateDialog(MyEvaluateActivity.this, "me");
                    myEvaluateDialog.show();
                } else if ("400".equals(responseBean.getStatus())) {
                    ToastUtil.show(MyEvaluateActivity.this, responseBean.getMessage());
                    // compressPictures removed the trailing placeholder before compressing.
                    // It is restored here, while there is room, so the user can still add photos
                    // and retry.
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
                ThrowableExtension.printStackTrace(throwable);
                ToastUtil.show(MyEvaluateActivity.this, "请检查网络或者重新上传");
                if (mPhotoList.size() < MAX_SIZE) {
                    mPhotoList.add(new PhotoInfo());
                }
                imageAdapter.notifyDataSetChanged();
            }
        });

    }

    private void compressPictures() {
        // Clears the counter and the part map so a retry starts from zero instead of adding to a
        // previous attempt.
        bodyNum = 0;
        bodyList.clear();
        myDialog = new MyDialog(this);
        myDialog.showDialog();

        ToastUtil.show(this, "开始压缩图片");
        L.d("图片数量" +(TextUtils.isEmpty(mPhotoList.get(mPhotoList.size() - 1).getPhotoPath())));
        //集合中最后一个数据为空
        if (TextUtils.isEmpty(mPhotoList.get(mPhotoList.size() - 1).getPhotoPath())) {
            // Drops the placeholder so only real photos are streamed and counted; with nine photos
            // there is none to drop.
            mPhotoList.remove(mPhotoList.size() - 1);
        }
        Observer<PhotoInfo> observer = new Observer<PhotoInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ThrowableExtension.printStackTrace(e);
            }

            @Override
            public void onNext(PhotoInfo photoInfo) {
                L.d("图片ID" +photoInfo.getPhotoId() + " path" +photoInfo.getPhotoPath());
                // Compression finishes later through onCompressEnd. The part below uses the
                // predicted output path, and OkHttp reads a file body only when the request is
                // written, which happens after every compression has ended.
                LGImgCompressor.getInstance(MyEvaluateActivity.this).withListener(MyEvaluateActivity.this).starCompressWithDefault(photoInfo.getPhotoPath());
                picture = LGImgCompressor.getOutputFilePath(photoInfo.getPhotoPath());
                L.d("图片输出 " + picture);
                file = new File(picture);
                requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
                // Parts are keyed by output file name in a HashMap, so two photos whose outputs
                // share a name leave a single part, while bodyNum still counts both.
                bodyList.put("file[]\";filename=\"" + file.getName(), requestBody);
            }
        };
        // The list is walked on the io scheduler, but onNext runs on the main thread, so bodyList
        // and the fields used above are only touched there.
        Observable.from(mPhotoList).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(observer);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case CAMERA_REQESTCODE:
                // A denial leaves the progress dialog open and sends nothing; the user has to
                // press save again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    compressPictures();
                } else {
                    Toast.makeText(this, "需要允许写入权限来存储图片", Toast.LENGTH_LONG).show();
                }
        }
    }
    /**
     * A camera result appends one shot to the existing list. A gallery result replaces the list,
     * because the gallery was opened with the current selection preselected. An edit result
     * replaces only the previewed photo.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            //判断是否为新增
            if (reqeustCode == REQUEST_CODE_CAMERA) {
                //判断是否有添加按钮
                if (TextUtils.isEmpty(mPhotoList.get(mPhotoList.size() - 1).getPhotoPath())) {
                    // A camera result is appended, so the placeholder is taken off first to keep
                    // the new shot in front of it.
                    mPhotoList.remove(mPhotoList.size() - 1);
                }
                mPhotoList.addAll(resultList);
                // Re-adds the add cell only while there is room. Example: eight photos plus one
                // shot makes nine, so no placeholder is added.
                if (mPhotoList.size() < MAX_SIZE) {
                    mPhotoList.add(new PhotoInfo());
                }

            } else if (reqeustCode == REQUEST_CODE_EDIT) {
                // editIndex was set by showPicetrue just before the editor opened; only that slot
                // changes.
                mPhotoList.set(editIndex, resultList.get(0));
            } else {
                // The gallery returns the whole selection, including the earlier picks it was
                // preselected with, so the old list is discarded.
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
            ToastUtil.show(MyEvaluateActivity.this, errorMsg);
        }
    };

    @Subscribe(tags = {@Tag("openCamera")}, thread = EventThread.MAIN_THREAD)
    public void openCamera(String message) {
        // Without camera permission this only asks for it; the camera is not opened in this call.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    TAKE_PHOTO_REQUEST_CODE);
        } else {
            // Permission has already been granted
            GalleryFinal.openCamera(REQUEST_CODE_CAMERA, functionConfig, mOnHanlderResultCallback);
        }
    }

    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        // True only when external storage is mounted read-write.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }


    @Subscribe(tags = {@Tag("openGalleryMuti")}, thread = EventThread.MAIN_THREAD)
    public void openGalleryMuti(String message) {
        GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, functionConfig, mOnHanlderResultCallback);
    }

    @Subscribe(tags = {@Tag("addPicture")}, thread = EventThread.MAIN_THREAD)
    public void addPicture(String index) {
        // Reacts only to a tap on the last cell. Example: two photos plus the placeholder is size
        // 3, so only index "2" opens the picker dialog.
        if (index.equals("" + (mPhotoList.size() - 1))) {
            initGallery(MAX_SIZE);
            selelctImage = new DialogSelectImage(this);
            selelctImage.show(getSupportFragmentManager(), "SubmitOwner");
        }
    }

    @Subscribe(tags = {@Tag("showPicture")}, thread = EventThread.MAIN_THREAD)
    public void showPicetrue(String index) {
        // Taps on any cell but the placeholder open the editor as a preview of that photo.
        if (!index.equals("" + (mPhotoList.size() - 1)) || !TextUtils.isEmpty(mPhotoList.get(mPhotoList.size() - 1).getPhotoPath())) {
            // Reached for any cell except the placeholder; when the list is full, the last cell is
            // a photo and is also opened.
            int position = Integer.parseInt(index);
            editIndex = position;
            //打开编辑界面，相当于打开预览
            GalleryFinal.openEdit(REQUEST_CODE_EDIT, mPhotoList.get(position).getPhotoPath(), mOnHanlderResultCallback);
        }
    }

    //单单点击删除的时候提示哪张照片点的就是哪个的响应事件
    @Subscribe(tags = {@Tag("removePicture")}, thread = EventThread.MAIN_THREAD)
    public void removePicture(final String position) {
        //提示是否删除
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("提示");
        dialog.setMessage("确定删除此图片吗？");
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int index = Integer.parseInt(position);
                // Removing a photo from a full grid frees a slot. Example: nine photos, one
                // removed, leaves eight whose last item has a path, so a placeholder is added.
                mPhotoList.remove(index);
                // If the grid already had a placeholder (eight photos plus placeholder), removal
                // leaves it last with an empty path and nothing is added.
                if (mPhotoList.size() == MAX_SIZE - 1) {
                    if (!TextUtils.isEmpty(mPhotoList.get(mPhotoList.size() - 1).getPhotoPath())) {
                        mPhotoList.add(new PhotoInfo());
                    }
                }
                imageAdapter.notifyDataSetChanged();
            }
        });
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_myevaluate_save) {
             service = tv_myevluate_service.getText().toString().trim();
             major = tv_myevluate_major.getText().toString().trim();
            content = ed_myevaluate.getText().toString().trim();
            // The three checks run in order and stop at the first missing score or an empty
            // review.
            if (("0.0").equals(service)) {
                ToastUtil.show(this, "请给服务态度评分");
                return;
            }
            if (("0.0").equals(major)) {
                ToastUtil.show(this, "请给专业度评分");
                return;
            }

            if (TextUtils.isEmpty(content)) {
                ToastUtil.show(this, "请输入您的评价");
                return;
            }

            // A null path in the first entry means the list holds only the placeholder. It is
            // removed and an empty part map is submitted without compression; the error paths of
            // commint put the placeholder back.
            if (mPhotoList.get(0).getPhotoPath() ==null){
                myDialog = new MyDialog(this);
                myDialog.showDialog();
                mPhotoList.remove(0);
                imageAdapter.notifyDataSetChanged();
                bodyList.clear();
                commint(bodyList);
                return;
            }
            // Hides the keyboard before the permission prompt and the progress dialog appear.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            // Compression starts here when the permission is already granted, otherwise from
            // onRequestPermissionsResult.
            requestPermission();
        }
    }

    private void setEvaluate() {
    }

    private void requestPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    CAMERA_REQESTCODE);
        } else {
            compressPictures();
        }

    }
    /**
     * 通过rxbus退出当前页面
     */
    @Subscribe(tags = {@Tag("MyEvaluateActivity.dismiss")}, thread = EventThread.MAIN_THREAD)
    public void dismiss(String message) {
        // Returns the row index with RESULT_OK only when the caller supplied one; otherwise the
        // activity closes with no result set here.
        if (position!=-1){
            Intent intent=new Intent();
            intent.putExtra("position",position);
            setResult(RESULT_OK,intent);
        }
        finish();
    }
}
