/*
 * Lets the user gather up to nine images from the camera or gallery, shows them in a three-column
 * grid, compresses them and uploads them with a contract id and type, then closes on success. The
 * list mPhotoList is shared by the grid adapter, the picker callback and the upload code; while it
 * holds fewer than nine entries, its last entry is an empty PhotoInfo that acts as the "add" cell.
 * Submitting runs in this order: storage permission check, compressPictures, one compression per
 * photo, onCompressEnd counting finished compressions, and commit once all are done. The camera
 * and gallery are opened by bus events tagged "openCamera" and "openGalleryMuti", and their
 * results come back through mOnHandlerResultCallback.
 */
package com.weltaza.buildingmaterialmall.app.apply.payment_feedback;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.jakewharton.rxbinding.view.RxView;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.Constant;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.specialist.SpecialAdapter;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.buildingmaterialmall.utils.GlideImageLoader;
import com.weltaza.buildingmaterialmall.utils.GlidePauseOnScrollListener;
import com.weltaza.buildingmaterialmall.utils.ImageUtils;
import com.weltaza.buildingmaterialmall.utils.LGImgCompressor;
import com.weltaza.buildingmaterialmall.utils.MyDialog;
import com.weltaza.buildingmaterialmall.widgets.DialogSelectImage;
import com.weltaza.swissgearlibrary.base.BaseActivity;
import com.weltaza.swissgearlibrary.rxbus.annotation.Subscribe;
import com.weltaza.swissgearlibrary.rxbus.annotation.Tag;
import com.weltaza.swissgearlibrary.rxbus.thread.EventThread;
import com.weltaza.swissgearlibrary.utils.L;
import com.weltaza.swissgearlibrary.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Registers itself as the compressor's listener, so each finished compression arrives in
 * onCompressEnd, and that is what drives the upload.
 */
public class UploadApplicationLetterActivity extends BaseActivity implements LGImgCompressor.CompressListener {
    private Toolbar mToolBar;
    private TextView mToolbarTitle;
    private static final int TAKE_PHOTO_REQUEST_CODE = 1;

    private RecyclerView recycle;
    private AppCompatButton mBtnSubmit;
    /**
     * Picked photos in display order; a trailing PhotoInfo with an empty path stands for the add
     * cell, so code that reads photos must skip or drop that entry.
     */
    private ArrayList<PhotoInfo> mPhotoList = new ArrayList<>();
    private SpecialAdapter adapter;

    private FunctionConfig functionConfig;
    private GlideImageLoader imageLoader;
    private DialogSelectImage selectImage;
    /**
     * Upper bound on grid entries; the upload result handlers repeat this value as a literal 9.
     */
    private static int MAX_SIZE = 9;
    /**
     * The two picker request codes let mOnHandlerResultCallback tell whether to append a camera
     * shot or replace the list with a gallery selection.
     */
    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;
    private String picture;
    private File file;
    private RequestBody requestBody;
    /**
     * Request code for the storage permission asked for before compression;
     * onRequestPermissionsResult reacts only to this code.
     */
    private static final int CAMERA_RECODE = 100;
    private MyDialog myDialog;
    private String contractId;
    private String contractType;


    @Override
    public int getLayoutId() {
        return R.layout.activity_upload_application_letter;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initView();
        // These extras are read here and only sent later in commit; if either is missing, null
        // goes into the request parameters.
        contractId =getIntent().getStringExtra("contractId");
        contractType =getIntent().getStringExtra("contract_type");
    }

    @Override
    public void initToolBar() {
        setSupportActionBar(mToolBar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowTitleEnabled(false);
        }
        mToolBar.setNavigationOnClickListener(v -> out());
    }

    private void out() {
        finish();
    }

    public void initView() {
        mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mToolBar = (Toolbar) findViewById(R.id.tool_bar);
        recycle = (RecyclerView) findViewById(R.id.recyclerView);
        mBtnSubmit = (AppCompatButton) findViewById(R.id.btn_submit);

        // throttleFirst keeps only the first click in each one-second window, so a double tap
        // cannot start two compress-and-upload runs over the same list.
        RxView.clicks(mBtnSubmit).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(aVoid -> {
            if(myDialog==null){
                myDialog = new MyDialog(this);
            }
            myDialog.showDialog();
            // The progress dialog is shown before the permission check, so every branch that stops
            // the run (refused permission, no photos, failed upload) must dismiss it.
            requestPermission();
        });
        // Starts the grid with only the add cell, so an empty list is never shown without a way to
        // add photos.
        mPhotoList.add(new PhotoInfo());
        adapter = new SpecialAdapter(this, mPhotoList) {
            @Override
            public void selectPhoto() {
                initGallery(UploadApplicationLetterActivity.MAX_SIZE);
                selectImage = new DialogSelectImage(UploadApplicationLetterActivity.this);
                selectImage.show(getSupportFragmentManager(), "SubmitOwner");
            }

            @Override
            public void removePicture(int position) {
                removeImage(position);
            }

            @Override
            public void showPicture(int position) {
                // Builds the viewer's list from real paths only; the add cell is always last, so
                // position still indexes the same photo, e.g. tapping the third cell opens index
                // 2.
                ArrayList<String> imagr = new ArrayList<>();
                for (PhotoInfo info : mPhotoList) {
                    if (!TextUtils.isEmpty(info.getPhotoPath())) {
                        imagr.add(info.getPhotoPath());
                    }
                }
                ImageUtils.startImagePagerActivity(imagr, UploadApplicationLetterActivity.this, position);
            }

        };
        recycle.setItemAnimator(new DefaultItemAnimator());
        recycle.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // In a three-column grid, positions 1, 4, 7 are the middle column, and only they
                // get side padding, which spaces all three columns apart; every cell gets 15 px on
                // top.
                if (parent.getChildLayoutPosition(view) % 3 == 1) {
                    outRect.left = 10;
                    outRect.right = 10;
                }
                outRect.top = 15;

            }
        });
        recycle.setLayoutManager(new GridLayoutManager(this, 3));
        recycle.setAdapter(adapter);

    }

    private void initGallery(int maxSize) {
        ThemeConfig theme = new ThemeConfig.Builder().setTitleBarBgColor(Color.rgb(0, 194, 79))
                .setCheckSelectedColor(Color.rgb(0, 194, 79)).setFabNornalColor(Color.rgb(0, 194, 79)).build();

        FunctionConfig.Builder builder = new FunctionConfig.Builder();
        // The picker limit is MAX_SIZE whatever is already picked; the replace-all gallery branch
        // of the callback then decides how many entries stay.
        builder.setMutiSelectMaxSize(maxSize);

        // The current list is handed to the picker as its preselection, so a gallery pick returns
        // the whole chosen set and the callback can replace mPhotoList instead of merging.
        builder.setSelected((Collection<PhotoInfo>) mPhotoList);
        functionConfig = builder.build();
        GlidePauseOnScrollListener pauseOnScrollListener = new GlidePauseOnScrollListener(false, true);

        // 配置图片加载引擎
        imageLoader = new GlideImageLoader();
        CoreConfig coreConfig = new CoreConfig.Builder(this, imageLoader, theme).setFunctionConfig(functionConfig).setPauseOnScrollListener(pauseOnScrollListener).setNoAnimcation(false).build();
        GalleryFinal.init(coreConfig);
    }

    /*删除图片的提示框*/
    private void removeImage(int position) {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle("提示");
        b.setMessage("确定删除此图片吗？");
        b.setNegativeButton("取消", null);

        b.setPositiveButton("确定", (dialog, which) -> {
            mPhotoList.remove(position);
            // Restores the add cell only when the list was full before removal: 9 photos with no
            // add cell, remove one, leaves 8 whose last has a path, so an add cell is appended; 8
            // photos plus add cell, remove one, leaves the add cell last, so nothing is added.
            if (mPhotoList.size() == MAX_SIZE - 1 && !TextUtils.isEmpty(mPhotoList.get(mPhotoList.size() - 1).getPhotoPath())) {
                mPhotoList.add(new PhotoInfo());
            }
            adapter.notifyDataSetChanged();
        });
        b.create().show();
    }

    /**
     * Shared by camera and gallery requests; on success it rebuilds mPhotoList and refreshes the
     * grid, on failure it only shows the picker's error message.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHandlerResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // A camera shot is appended to the existing photos, so
            // the trailing add cell is taken off first, then re-added if still below MAX_SIZE. For
            // example, 3 photos plus the add cell, plus 1 shot, gives 4 photos and a new add cell.
            if (reqeustCode == REQUEST_CODE_CAMERA) {
                if (UploadApplicationLetterActivity.this.mPhotoList.size() > 0 && TextUtils.isEmpty(mPhotoList.get(UploadApplicationLetterActivity.this.mPhotoList.size() - 1).getPhotoPath())) {
                    UploadApplicationLetterActivity.this.mPhotoList.remove(UploadApplicationLetterActivity.this.mPhotoList.size() - 1);
                }
                UploadApplicationLetterActivity.this.mPhotoList.addAll(resultList);
                if (UploadApplicationLetterActivity.this.mPhotoList.size() < UploadApplicationLetterActivity.MAX_SIZE) {
                    UploadApplicationLetterActivity.this.mPhotoList.add(new PhotoInfo());
                }

            } else {
                // Gallery results already include the preselected photos, so clearing first avoids
                // duplicates; e.g. 3 selected gives 3 photos plus an add cell.
                UploadApplicationLetterActivity.this.mPhotoList.clear();
                UploadApplicationLetterActivity.this.mPhotoList.addAll(resultList);
                if (UploadApplicationLetterActivity.this.mPhotoList.size() < UploadApplicationLetterActivity.MAX_SIZE) {
                    UploadApplicationLetterActivity.this.mPhotoList.add(new PhotoInfo());
                }

            }
            UploadApplicationLetterActivity.this.adapter.notifyDataSetChanged();
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            ToastUtil.show(UploadApplicationLetterActivity.this, errorMsg);

        }
    };

    private void requestPermission() {
        // Compression needs storage write access; when it is already granted the run goes straight
        // on, otherwise it resumes from onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_RECODE);
        } else {
            compressPictures();
        }
    }

    /*权限申请结果*/
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == CAMERA_RECODE) {
            // A denied or cancelled request, which leaves grantResults empty, closes the dialog so
            // the screen does not stay blocked.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                compressPictures();
            } else {
                myDialog.dismissDialog();
                Toast.makeText(this, "需要允许写入权限来存储图片", Toast.LENGTH_LONG).show();
            }
        }

    }

    /*选择拍照或者相册回调*/
    @Subscribe(tags = {@Tag("openCamera")}, thread = EventThread.MAIN_THREAD)
    public void openCamera(String result) {
        // Asking for the camera permission here uses TAKE_PHOTO_REQUEST_CODE, which
        // onRequestPermissionsResult ignores, so after granting it the user has to choose the
        // camera again.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    TAKE_PHOTO_REQUEST_CODE);
        } else {
            GalleryFinal.openCamera(REQUEST_CODE_CAMERA,functionConfig,mOnHandlerResultCallback);
        }
    }

    @Subscribe(tags = {@Tag("openGalleryMuti")}, thread = EventThread.MAIN_THREAD)
    public void openGalleryMuti(String result) {
        // Opens the multi-select gallery with the config built by initGallery when the add cell
        // was tapped; results go to the replace-all branch of the callback.
        GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY,functionConfig,mOnHandlerResultCallback);
    }

    /**
     * Number of compressions that have finished in the current submit run; compared with the photo
     * count to decide when to upload.
     */
    private int bodyNum=0;
    /**
     * Upload parts keyed by the part name with a filename fragment appended; photos whose output
     * files share a name end up as one entry.
     */
    private Map<String,RequestBody> bodyList = new HashMap<>();
    private void compressPictures() {
        bodyNum=0;
        bodyList.clear();
        // Drops the add cell so that only real photos are compressed and counted; the upload
        // handlers put it back on failure.
        if (mPhotoList.size() > 0 && TextUtils.isEmpty(mPhotoList.get(mPhotoList.size() - 1).getPhotoPath())) {
            mPhotoList.remove(mPhotoList.size() - 1);
        }
        // With no real photos there is nothing to send: the add cell is restored, the dialog
        // closed and the user prompted.
        if (mPhotoList.isEmpty()) {
            mPhotoList.add(new PhotoInfo());
            myDialog.dismissDialog();
            ToastUtil.show(this, "请选择图片");
            return;
        }
        // Photos are emitted on an io thread and handled on the main thread, so each onNext runs
        // in list order on the UI thread.
        Observable.from(mPhotoList).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Observer<PhotoInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(PhotoInfo photoInfo) {
                        L.d("图片ID"+photoInfo.getPhotoId()+" path"+photoInfo.getPhotoPath());
                        LGImgCompressor.getInstance(UploadApplicationLetterActivity.this)
                                .withListener(UploadApplicationLetterActivity.this)
                                .starCompressWithDefault(photoInfo.getPhotoPath());

                        // The output path is computed from the source path right away without
                        // waiting for compression, so the part refers to a file that exists once
                        // compression completes.
                        picture = LGImgCompressor.getOutputFilePath(photoInfo.getPhotoPath());
                        L.d("图片输出 "+picture);
                        file = new File(picture);
                        // A file-backed OkHttp body reads the file only when the request is
                        // written, which happens in commit after every compression has ended.
                        requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
                        bodyList.put("file[]\";filename=\"" + file.getName(), requestBody);
                    }
                });
    }

    @Override
    public void onCompressStart() {

    }

    @Override
    public void onCompressEnd(LGImgCompressor.CompressResult compressResult) {
        bodyNum++;
        L.d("压缩完成数量"+bodyNum);
        // Uploads once per run, when the count reaches the photo count; e.g. 4 photos give 4
        // callbacks, and the fourth calls commit.
        if(bodyNum==mPhotoList.size()){
            commit(bodyList);
        }
    }

    /*上传申请函，上传成功后关闭页面*/
    private void commit(Map<String,RequestBody> map) {
        // The shared params map is cleared first, so values left from an earlier request are not
        // sent with this one.
        params.clear();
        params.put("user_id", BuildingMaterialApp.getInstance().getUser_2().getId());
        params.put("contract_id", contractId);
        params.put("contract_type", contractType);
        RequestBean.JsonMsg jsonMsg = new RequestBean.JsonMsg("seal_application_upload", params);
        String s = jsonMsg.toJson();
        // The JSON message goes out as a body with no media type, beside the image parts in map.
        RequestBody data = RequestBody.create(null, s);
        // bindToLifecycle ties the request to this activity's lifecycle, so its result is not
        // delivered to a screen that has been closed.
        RetrofitManager.getInstance().create(CommonService.class).upLoad(data,map).compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        myDialog.dismissDialog();
                        e.printStackTrace();
                        ToastUtil.show(UploadApplicationLetterActivity.this,"请检查网络或者重新上传");
                        // On failure the add cell comes back when there is room, so the user can
                        // edit the list and resubmit.
                        if (mPhotoList.size() < 9 && !TextUtils.isEmpty(mPhotoList.get(mPhotoList.size() - 1).getPhotoPath())) {
                            mPhotoList.add(new PhotoInfo());
                        }
                        adapter.notifyDataSetChanged();
                    }
                    @Override
                    public void onNext(ResponseBean responseBean) {
                        myDialog.dismissDialog();
                        // Only the success status clears and closes; the exception status shows
                        // the server's message and restores the add cell, and any other status
                        // just closes the dialog.
                        if (Constant.NET_SUSS.equals(responseBean.getStatus())) {
                            clearData();
                            ToastUtil.show(UploadApplicationLetterActivity.this, "上传成功");
                            UploadApplicationLetterActivity.this.out();
                        }else if(Constant.NET_EXCEPTION.equals(responseBean.getStatus())){
                            ToastUtil.show(UploadApplicationLetterActivity.this,responseBean.getMessage());
                            if (mPhotoList.size() < 9 && !TextUtils.isEmpty(mPhotoList.get(mPhotoList.size() - 1).getPhotoPath())) {
                                mPhotoList.add(new PhotoInfo());
                            }
                            adapter.notifyDataSetChanged();
                        }

                    }
                });
    }

    public void clearData() {
        // Resets the grid to the single add cell before the activity finishes.
        mPhotoList.clear();
        mPhotoList.add(new PhotoInfo());
        adapter.notifyDataSetChanged();
    }

}
