/*
 * Collects a star rating, a text review and up to nine photos for a distributor, then uploads them
 * together in one request. mPhotoList backs the photo grid, and while it holds fewer than MAX_SIZE
 * photos it ends with an empty PhotoInfo that serves as the add tile. Bus events (addPicture,
 * showPicture, removePicture, openCamera, openGalleryMuti) change the list through GalleryFinal,
 * whose results arrive in mOnHanlderResultCallback. Saving checks the input and then either
 * submits text only or, once storage permission is held, compresses each photo, collects one part
 * per file in bodyList and calls commint after onCompressEnd has counted every photo.
 */
package com.weltaza.buildingmaterialmall.app.evaluate;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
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

public class OutEvaluateActivity extends WrapActivity implements View.OnClickListener,
        LGImgCompressor.CompressListener {
    private RatingBarView rbv_please;
    private TextView tv_myevluate_major;
    private EditText ed_outevaluate;
    private RecyclerView rlv_myevaluate;
    private Toolbar toolbar;
    private TextView tv_myevaluate_save;
    private LinearLayout tv_look_order;
    private TextView tv_myevluate_service;
    private List<PhotoInfo> mPhotoList = new ArrayList<>();
    private DialogSelectImage selelctImage;
    private SubmitImageAdapter imageAdapter;
    private String major;
    /**
     * Photo limit for the picker and the grid; the add tile is appended only while the list is
     * below it.
     */
    private static int MAX_SIZE = 9;
    /**
     * Request codes given to GalleryFinal; mOnHanlderResultCallback branches on them to decide
     * whether a result is appended, replaces one entry or replaces the whole list.
     */
    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;
    private final int REQUEST_CODE_CROP = 1002;
    private final int REQUEST_CODE_EDIT = 1003;
    /**
     * Request code used when openCamera asks for the camera permission.
     */
    private static final int TAKE_PHOTO_REQUEST_CODE = 1;
    private FunctionConfig functionConfig;
    /**
     * Request code for the write-storage permission; onRequestPermissionsResult starts compression
     * when it is granted.
     */
    private static final int CAMERA_REQESTCODE = 100;
    /**
     * Number of finished compressions in the current submission, compared against
     * mPhotoList.size() in onCompressEnd.
     */
    private int bodyNum = 0;
    /**
     * One upload part per compressed photo, keyed by a string that carries the file name; cleared
     * at each save.
     */
    private Map<String, RequestBody> bodyList = new HashMap<>();
    private ArrayList<ImageIdInfo> imageList = new ArrayList<>();
    private RequestBody requestBody;
    private File file;
    /**
     * Trimmed review text read in onClick and sent by commint.
     */
    private String content;
    private String distributor_id;
    private String service;
    /**
     * Progress dialog shown before a submission and dismissed by both reply callbacks in commint.
     */
    private MyDialog myDialog;
    private GlideImageLoader imageLoader;
    private String picture;
    /**
     * Index of the photo sent to the editor, read when the REQUEST_CODE_EDIT result arrives.
     */
    private int editPosition;

    @Override
    public int getLayoutId() {
        return R.layout.activity_outevaluateactivity;
    }


    @Override
    public void initToolBar() {

    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        toolbar = (Toolbar) findViewById(R.id.toolbar_my_evaluate);
        rbv_please = (RatingBarView) findViewById(R.id.rbv_please);
        tv_myevluate_major = (TextView) findViewById(R.id.tv_outevluate_please);
        ed_outevaluate = (EditText) findViewById(R.id.ed_outevaluate);
        rlv_myevaluate = (RecyclerView) findViewById(R.id.rlv_outevaluate);
        tv_myevaluate_save = (TextView) findViewById(R.id.tv_outevaluate_save);


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_myevaluate_save.setOnClickListener(this);
        // Starts at zero stars; onClick rejects the save while the score text reads "0.0".
        rbv_please.setStar(0, false);
        rbv_please.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object sender, int mRating) {
                // The score text doubles as the value sent as star, e.g. a rating of 4 shows and
                // uploads "4.0".
                tv_myevluate_major.setText(mRating + ".0");
            }
        });


        // GalleryFinal must be configured before any bus event can open the camera, gallery or
        // editor.
        initGallery(MAX_SIZE);

        // The list starts as only the add tile, so an empty grid still offers one cell to tap.
        mPhotoList.add(new PhotoInfo());
        imageAdapter = new SubmitImageAdapter(this, mPhotoList);
        rlv_myevaluate.setItemAnimator(new DefaultItemAnimator());
        // Three photos per row.
        rlv_myevaluate.setLayoutManager(new GridLayoutManager(this, 3));
        rlv_myevaluate.setAdapter(imageAdapter);
        distributor_id = getIntent().getStringExtra("distributor_id");
    }

    /**
     * Builds functionConfig, which openCamera and openGalleryMuti reuse, with the size limit and
     * the current list as the preselection, then reinitialises GalleryFinal globally with it.
     */
    private void initGallery(int maxSize) {
        //配置主题颜色
        ThemeConfig theme = new ThemeConfig.Builder()
                .setTitleBarBgColor(Color.rgb(0, 194, 79))
                .setCheckSelectedColor(Color.rgb(0, 194, 79))
                .setFabNornalColor(Color.rgb(0, 194, 79))
                .build();
        FunctionConfig.Builder builder = new FunctionConfig.Builder();
        builder.setMutiSelectMaxSize(maxSize);
        builder.setSelected(mPhotoList);
        functionConfig = builder.build();
        //配置imageloader
        GlidePauseOnScrollListener pauseOnScrollListener = new GlidePauseOnScrollListener(false, true);
        imageLoader = new GlideImageLoader();
        //配置Gallery
        CoreConfig coreConfig = new CoreConfig.Builder(this, imageLoader, theme)
                .setFunctionConfig(functionConfig)
                .setPauseOnScrollListener(pauseOnScrollListener)
                .setNoAnimcation(false)
                .build();
        GalleryFinal.init(coreConfig);
    }

    /**
     * Merges picker results into mPhotoList according to the request code and keeps the add-tile
     * rule afterwards.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
            if (requestCode == REQUEST_CODE_CAMERA) {

                // Camera shots are appended, so the add tile comes off first and goes back only if
                // room is left: 2 photos plus tile (size 3) lose the tile, gain 1 shot and end as
                // 3 photos plus tile.
                if (TextUtils.isEmpty(mPhotoList.get(mPhotoList.size() - 1).getPhotoPath())) {
                    mPhotoList.remove(mPhotoList.size() - 1);
                }
                mPhotoList.addAll(resultList);
                if (mPhotoList.size() < MAX_SIZE) {
                    mPhotoList.add(new PhotoInfo());
                }
            } else if (requestCode == REQUEST_CODE_EDIT) {
                // The edited copy takes the place of the photo that was tapped; only the first
                // result is used.
                mPhotoList.set(editPosition, resultList.get(0));
            } else {
                // The gallery request replaces the whole list with the returned
                // selection, because the gallery call is handed the current list as already
                // selected.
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
            ToastUtil.show(OutEvaluateActivity.this, errorMsg);
        }
    };

    @Override
    public void onCompressStart() {

    }

    @Override
    public void onCompressEnd(LGImgCompressor.CompressResult result) {
        // Each compressor callback counts one photo, whatever its result.
        bodyNum++;
        L.d("压缩完成数量" + bodyNum);
        // compressPictures has already dropped the add tile, so the size equals the number of
        // photos, e.g. the third callback for 3 photos triggers the upload.
        if (bodyNum == mPhotoList.size()) {
            commint(bodyList);
        }
    }

    /**
     * Sends the comment as a JSON message for "distributor_comment" along with the file parts, and
     * handles the reply on the main thread.
     */
    private void commint(Map<String, RequestBody> list) {
        // params is a shared field, so it is cleared to keep values from an earlier request out of
        // this one.
        params.clear();
        params.put("user_id", BuildingMaterialApp.getInstance().getUser_2().getId());
        // Star is taken from the score text, e.g. "4.0".
        params.put("star", tv_myevluate_major.getText().toString().trim());
        params.put("distributor_id", distributor_id);
        params.put("content", content);
        RequestBean.JsonMsg requestBean = new RequestBean.JsonMsg("distributor_comment", params);
        String body = requestBean.toJson();

        RetrofitManager.getInstance().create(CommonService.class)
                .upLoad(RequestBody.create(null, body), list)
                .compose(this.<ResponseBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<ResponseBean>() {
                    @Override
                    public void call(ResponseBean responseBean) {
                        //上报业主
                        L.d("上报业主" + responseBean);
                        myDialog.dismissDialog();
                        // Status arrives as a string; replies other than "200" or "400" only close
                        // the progress dialog.
                        if ("200".equals(responseBean.getStatus())) {
                            ToastUtil.show(OutEvaluateActivity.this, "评价成功");
                            new MyEvaluateDialog(OutEvaluateActivity.this, "out").show();
                        } else if ("400".equals(responseBean.getStatus())) {
                            ToastUtil.show(OutEvaluateActivity.this, responseBean.getMessage());
                            // On failure the add tile removed before compression is put back, while
                            // there is room, so the user can add photos again.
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
                        ToastUtil.show(OutEvaluateActivity.this, "请检查网络或者重新上传");
                        // A network error restores the add tile in the same way as a "400" reply.
                        if (mPhotoList.size() < MAX_SIZE) {
                            mPhotoList.add(new PhotoInfo());
                        }
                        imageAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * 使用Bitmap压缩的模式对指定路径下的图片进行压缩
     */
    private void compressPictures() {
        // Resets the counter so onCompressEnd counts only this submission.
        bodyNum = 0;
        // The dialog is created here, or in onClick for a text-only comment, and dismissed in
        // commint's callbacks.
        myDialog = new MyDialog(this);
        myDialog.showDialog();
        ToastUtil.show(this, "开始压缩图片");
        L.d("图片数量" + (TextUtils.isEmpty(mPhotoList.get(mPhotoList.size() - 1).getPhotoPath())));
        // Dropping the add tile here means only real photos are compressed and counted.
        if (TextUtils.isEmpty(mPhotoList.get(mPhotoList.size() - 1).getPhotoPath())) {
            mPhotoList.remove(mPhotoList.size() - 1);
        }
        // Photos are emitted from an io thread but onNext runs on the main thread, so bodyList and
        // the fields below are written from one thread.
        Observable.from(mPhotoList).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(new Observer<PhotoInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ThrowableExtension.printStackTrace(e);
            }

            @Override
            public void onNext(final PhotoInfo info) {
                L.d("图片ID" + info.getPhotoId() + " path" + info.getPhotoPath());
                LGImgCompressor.getInstance(OutEvaluateActivity.this).withListener(OutEvaluateActivity.this).
                        starCompressWithDefault(info.getPhotoPath());
                // The part is built from the compressor's output path for this photo, not from the
                // original.
                picture = LGImgCompressor.getOutputFilePath(info.getPhotoPath());
                L.d("图片输出 " + picture);
                file = new File(picture);
                requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
                // The key ends the part name after file[] and appends a filename attribute, so
                // each file is sent under the file[] field with its own name.
                bodyList.put("file[]\";" + "filename=\"" + file.getName(), requestBody);
            }
        });
    }

    /**
     * 写入存储权限申请结果的回调，授权后开始压缩上传图片
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the storage request is handled; when it is denied, no dialog has been shown yet, so
        // nothing needs dismissing.
        if (requestCode == CAMERA_REQESTCODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                compressPictures();
            } else {
                Toast.makeText(this, "需要允许写入权限来存储图片", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * If camera permission is missing it is only requested, and the camera does not open until
     * this event arrives again.
     */
    @Subscribe(tags = {@Tag("openCamera")}, thread = EventThread.MAIN_THREAD)
    public void openCamera(String str) {
        //判断是否有相机权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            //  如果没有权限，那么就动态申请权限
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    TAKE_PHOTO_REQUEST_CODE);
        }else{
            // REQUEST_CODE_CAMERA makes the callback append the shot rather than replace the list.
            GalleryFinal.openCamera(REQUEST_CODE_CAMERA, functionConfig, mOnHanlderResultCallback);
        }
    }

    /**
     * True only when the external storage state equals MEDIA_MOUNTED.
     */
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    @Subscribe(tags = {@Tag("openGalleryMuti")}, thread = EventThread.MAIN_THREAD)
    public void openGalleryMuti(String str) {
        // The gallery result replaces the whole list, with the current list preselected through
        // functionConfig.
        GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, functionConfig, mOnHanlderResultCallback);
    }

    @Subscribe(tags = {@Tag("addPicture")}, thread = EventThread.MAIN_THREAD)
    public void addPicture(String index) {
        if (index.equals(mPhotoList.size() - 1 + "")) {
            // Re-running initGallery hands the picker the current list as its preselection.
            initGallery(MAX_SIZE);
            selelctImage = new DialogSelectImage(this);
            selelctImage.show(getSupportFragmentManager(), "SubmitOwner");
        }

    }

    @Subscribe(tags = {@Tag("showPicture")}, thread = EventThread.MAIN_THREAD)
    public void showPicetrue(String index) {
        // Tapping any position but the placeholder opens the image editor for that photo.
        if (!index.equals(mPhotoList.size() - 1 + "") || !TextUtils.isEmpty(mPhotoList.get(mPhotoList.size() - 1).getPhotoPath())) {
            int position = Integer.parseInt(index);
            editPosition = position;
            GalleryFinal.openEdit(REQUEST_CODE_EDIT, mPhotoList.get(position).getPhotoPath(), mOnHanlderResultCallback);
        }
    }

    @Subscribe(tags = {@Tag("removePicture")}, thread = EventThread.MAIN_THREAD)
    public void removePicture(final String index) {

        AlertDialog.Builder builder = new AlertDialog.Builder(OutEvaluateActivity.this);
        builder.setTitle("提示");
        builder.setMessage("确定删除此图片吗？");

        builder.setNegativeButton("取消", null);

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int position = Integer.parseInt(index);
                mPhotoList.remove(position);
                // A list that was full has no add tile, so after a removal leaves 8 photos ending
                // in a real one, the tile is added back; with 5 photos plus tile the removal
                // leaves 5 and adds nothing.
                if (mPhotoList.size() == MAX_SIZE - 1 && !TextUtils.isEmpty(mPhotoList.get(mPhotoList.size() - 1).getPhotoPath())) {
                    mPhotoList.add(new PhotoInfo());
                }
                imageAdapter.notifyDataSetChanged();
            }
        });

        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_outevaluate_save) {
            major = tv_myevluate_major.getText().toString().trim();
            content = ed_outevaluate.getText().toString().trim();

            // Validation order is rating, then text; each failure shows a toast and stops the
            // save.
            if ("0.0".equals(major)) {
                ToastUtil.show(this, "请给专业度评分");
                return;
            }
            if (TextUtils.isEmpty(content)) {
                ToastUtil.show(this, "请输入您的评价");
                return;
            }
            // Clears parts from an earlier attempt so they are not sent again.
            bodyList.clear();
            // A null path on the first entry means the list holds only the add tile, so the text
            // is sent at once with no permission request or compression.
            if (mPhotoList.get(0).getPhotoPath() == null) {
                myDialog = new MyDialog(this);
                myDialog.showDialog();
                // The add tile is dropped as compressPictures does, so a failed reply puts
                // back exactly one.
                mPhotoList.remove(0);
                imageAdapter.notifyDataSetChanged();
                commint(bodyList);
                return;
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard before the progress dialog appears.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            requestPermission();
        }
    }

    /**
     * Compression needs write-storage permission; when it is already granted compression starts at
     * once, otherwise it waits for onRequestPermissionsResult.
     */
    private void requestPermission() {
        //判断是否有了写入内存卡的权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            //  如果没有权限，那么就动态申请权限
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    CAMERA_REQESTCODE);
        } else {
            compressPictures();
        }
    }

    /**
     * Closes the screen when the "OutEvaluateActivity.dismiss" bus event arrives.
     */
    @Subscribe(tags = {@Tag("OutEvaluateActivity.dismiss")}, thread = EventThread.MAIN_THREAD)
    public void dismiss(String str) {
        finish();
    }

}
