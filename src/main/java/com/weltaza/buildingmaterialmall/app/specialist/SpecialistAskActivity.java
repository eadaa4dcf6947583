/*
 * Screen where a logged-in user types a question, can attach up to nine photos, and submits both
 * as one multipart upload. The photos live in mPhotoList, which the grid adapter shows and which
 * normally ends with an empty PhotoInfo that acts as the add-photo tile. Camera and gallery
 * results, deletions, failed submits and clearData each put that tile back when there is room. A
 * text-only question goes straight to commit. A question with photos first needs storage
 * permission; each photo is then compressed and queued in bodyList, and commit runs once
 * onCompressEnd has counted one end per photo.
 */
package com.weltaza.buildingmaterialmall.app.specialist;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.Constant;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.decoration.dialog.EnterMyAskDialog;
import com.weltaza.buildingmaterialmall.app.login.LoginActivity;
import com.weltaza.buildingmaterialmall.app_u_steward.home.StewardWebActivity;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.buildingmaterialmall.utils.GlideImageLoader;
import com.weltaza.buildingmaterialmall.utils.GlidePauseOnScrollListener;
import com.weltaza.buildingmaterialmall.utils.ImageUtils;
import com.weltaza.buildingmaterialmall.utils.LGImgCompressor;
import com.weltaza.buildingmaterialmall.utils.MyDialog;
import com.weltaza.buildingmaterialmall.utils.Utils;
import com.weltaza.buildingmaterialmall.widgets.DialogSelectImage;
import com.weltaza.swissgearlibrary.base.BaseActivity;
import com.weltaza.swissgearlibrary.rxbus.annotation.Subscribe;
import com.weltaza.swissgearlibrary.rxbus.annotation.Tag;
import com.weltaza.swissgearlibrary.rxbus.thread.EventThread;
import com.weltaza.swissgearlibrary.utils.L;
import com.weltaza.swissgearlibrary.utils.ToastUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SpecialistAskActivity extends BaseActivity implements View.OnClickListener, LGImgCompressor.CompressListener{

    private RecyclerView recycle;
    private Button btn_submit;
    /**
     * Request code for the write-storage permission request; onRequestPermissionsResult acts only
     * on this code.
     */
    private static final int CAMERA_RECODE = 100;
    private EditText et_input;
    private SpecialAdapter adapter;
    /**
     * Caps both the gallery's multi-select count and the list size at which the add tile is left
     * out.
     */
    private static int MAX_SIZE = 9;//选择图片最大数(最多9张)
    /**
     * Shared by the adapter, the gallery config (through setSelected) and the upload; an entry
     * with an empty path is the add tile.
     */
    private ArrayList<PhotoInfo> mPhotoList = new ArrayList<>();
    private FunctionConfig functionConfig;
    private GlideImageLoader imageLoader;
    /**
     * Camera and gallery request codes let mOnHandlerResultCallback decide whether to append to
     * the list or replace it.
     */
    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;
    /**
     * Used only for the camera permission request; no result handler in this class reacts to it.
     */
    private static final int TAKE_PHOTO_REQUEST_CODE = 1;
    private DialogSelectImage selectImage;
    private String pid;
    /**
     * file, picture and requestBody are scratch values that compressPictures overwrites for each
     * photo.
     */
    private File file;
    private String picture;
    private RequestBody requestBody;
    private MyDialog myDialog;
    private EnterMyAskDialog enterMyAskDialog;
    /**
     * Holds one multipart entry per compressed photo, keyed by its file name; it is cleared before
     * each submit.
     */
    private Map<String, RequestBody> bodyList = new HashMap<String, RequestBody>();//上传代码
    /**
     * Counts finished compressions so that commit starts only after the last one.
     */
    private int bodyNum=0;
    private View include_enter;
    /**
     * Question text captured on submit and read later by commit, which may run only after all
     * compressions end.
     */
    private String trim;
    public static InputFilter[] emiliFilters = {Utils.getEmiliFilter()};

    @Override
    public int getLayoutId() {
        return R.layout.activity_ask_specialist;
    }

    @Override
    public void initToolBar() {

    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_title)).setText("提问");
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        OverScrollDecoratorHelper.setUpOverScroll((ScrollView) findViewById(R.id.scroll));
        recycle= (RecyclerView) findViewById(R.id.rlv_recycle);
        et_input= (EditText) findViewById(R.id.et_input);
        et_input.setFilters(emiliFilters);
        initGallery(MAX_SIZE);

        // Sent unchanged as the pid field in commit.
        pid = getIntent().getStringExtra("pid");
        L.i("specialist2",pid);

        // Seeds the add tile, so a fresh grid shows only that tile.
        mPhotoList.add(new PhotoInfo());//手动添加"选择照片"，增加体验。

        adapter = new SpecialAdapter(this, mPhotoList) {
            @Override
            public void selectPhoto() {
               // Rebuilds the gallery config around the current mPhotoList each time the add tile
               // is tapped, before the picker dialog opens.
               initGallery(MAX_SIZE);
                selectImage = new DialogSelectImage(SpecialistAskActivity.this);
                selectImage.show(getSupportFragmentManager(), "SubmitOwner");

            }

            @Override
            public void removePicture(int num) {
                removeImage(num);
            }

            @Override
            public void showPicture(int index) {
                // The add tile sits last, so skipping empty paths leaves each real photo's
                // position unchanged and index still points at the tapped photo.
                ArrayList<String> list = new ArrayList<>();
                for (PhotoInfo photoList : mPhotoList) {
                    if (!TextUtils.isEmpty(photoList.getPhotoPath())) {
                        list.add(photoList.getPhotoPath());
                    }
                }
                ImageUtils.startImagePagerActivity(list,SpecialistAskActivity.this, index);
            }

        };
        recycle.setItemAnimator(new DefaultItemAnimator());
        recycle.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // In the 3-column grid, positions with remainder 1 are the middle column (for
                // example position 4 is row two, middle). Only those items get 12px side gaps,
                // while every item gets 15px on top.
                if (parent.getChildLayoutPosition(view) %3==1){
                    outRect.left=12;
                    outRect.right=12;
                }
                outRect.top=15;

            }
        });
        // The column count of 3 must match the %3 test in the decoration above.
        recycle.setLayoutManager(new GridLayoutManager(this,3));
        recycle.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_submit:
                trim = et_input.getText().toString().trim();
                // A user who is not logged in is only sent to login; the typed question stays in
                // the box.
                if (BuildingMaterialApp.getInstance().isNeedLogin()){
                    startActivity(new Intent(this,LoginActivity.class));
                }else {
                if (TextUtils.isEmpty(trim)){
                    ToastUtil.show(this,"请输入您的问题");
                }else {

                    // The progress dialog is created once and reused; it is dismissed on
                    // permission denial, network error or any response.
                    if (myDialog == null) {
                        myDialog = new MyDialog(this);
                    }
                    myDialog.showDialog();

                    // The tile is always last, so an empty path at position 0 means no photos were
                    // picked and an empty file map is uploaded. Otherwise storage permission is
                    // checked before compressing.
                    if (TextUtils.isEmpty(mPhotoList.get(0).getPhotoPath())){
                        bodyList.clear();
                        commit(bodyList);
                    }else {
                        requestPermission();
                    }
                }
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * 去首页
     */
    private void enterHomePager() {
        Intent intent = new Intent(this, StewardWebActivity.class);
        intent.putExtra(StewardWebActivity.LINK, Constant.EXPERT_DETAIL);
        startActivity(intent);
    }

    private void removeImage(final int index) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定删除此图片吗？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mPhotoList.remove(index);
                // Reaching MAX_SIZE - 1 with a real photo last means the list was full and had no
                // tile. For example, deleting one of 9 photos leaves 8, and the tile is appended.
                // With 8 photos plus the tile, deleting a photo leaves the tile last, so nothing
                // is added.
                if (mPhotoList.size() == MAX_SIZE - 1) {
                    if (!TextUtils.isEmpty(mPhotoList.get(mPhotoList.size() - 1).getPhotoPath()))
                        mPhotoList.add(new PhotoInfo());
                }
                adapter.notifyDataSetChanged();
            }
        });
        builder.create().show();
    }


    /**
     * Themes the picker, limits selection to maxSize with the current list preselected, and
     * installs the result as GalleryFinal's global configuration. It is called at startup and
     * again each time the add tile is tapped.
     */
    private void initGallery(int maxSize) {
        //设置主题
        ThemeConfig theme = new ThemeConfig.Builder()
                .setTitleBarBgColor(Color.rgb(0, 194, 79))
                .setCheckSelectedColor(Color.rgb(0, 194, 79))
                .setFabNornalColor(Color.rgb(0, 194, 79))
                .build();
        //配置功能
        FunctionConfig.Builder functionConfigBuilder = new FunctionConfig.Builder();
        functionConfigBuilder.setMutiSelectMaxSize(maxSize);
        functionConfigBuilder.setSelected((ArrayList<PhotoInfo>) mPhotoList);
        functionConfig = functionConfigBuilder.build();
        final GlidePauseOnScrollListener pauseOnScrollListener = new GlidePauseOnScrollListener(false, true);

        //配置imageloader
        imageLoader = new GlideImageLoader();
        CoreConfig coreConfig = new CoreConfig.Builder(this, imageLoader, theme)
                .setFunctionConfig(functionConfig)
                .setPauseOnScrollListener(pauseOnScrollListener)
                .setNoAnimcation(false)
                .build();
        GalleryFinal.init(coreConfig);
    }

    //权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A grant continues to compression; a denial closes the progress dialog and nothing is
        // uploaded.
        if (requestCode==CAMERA_RECODE){
            if (grantResults.length>0&&grantResults[0]== PackageManager.PERMISSION_GRANTED){
                compressPictures();
            }else {
                myDialog.dismissDialog();
                Toast.makeText(this, "需要允许写入权限来存储图片", Toast.LENGTH_LONG).show();
            }
        }

    }


    private void requestPermission() {
        // If storage permission is already held, compression starts at once; otherwise it waits
        // for onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_RECODE);
        }else {
            compressPictures();
        }
    }

    //照相功能
    @Subscribe(tags = {@Tag("openCamera")},thread = EventThread.MAIN_THREAD)
    public void openCamera(String type) {
        // Bus subscriber for the "openCamera" tag, run on the main thread. Without CAMERA
        // permission it only requests it and does not open the camera.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, TAKE_PHOTO_REQUEST_CODE);
        }else {
            GalleryFinal.openCamera(REQUEST_CODE_CAMERA, functionConfig, mOnHandlerResultCallback);
        }

    }

    //选择图片功能
    @Subscribe(tags = {@Tag("openGalleryMuti")},thread = EventThread.MAIN_THREAD)
    public void openGalleryMuti(String type) {
        // Bus subscriber for the "openGalleryMuti" tag; its result replaces the whole list.
        GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, functionConfig, mOnHandlerResultCallback);
    }

    //完成选择回调
    private GalleryFinal.OnHanlderResultCallback mOnHandlerResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // A camera shot is appended. With 3 photos plus the tile (4 entries), the tile is
            // dropped (3), the shot is added (4), and 4 < 9 re-adds the tile (5).
            if (reqeustCode == REQUEST_CODE_CAMERA) {
                if (mPhotoList.size() > 0) {
                    if (TextUtils.isEmpty(mPhotoList.get(mPhotoList.size() - 1).getPhotoPath())) {
                        mPhotoList.remove(mPhotoList.size() - 1);
                    }
                }
                mPhotoList.addAll(resultList);
                if (mPhotoList.size() < MAX_SIZE) {
                    mPhotoList.add(new PhotoInfo());
                }
            } else {
                // A gallery result replaces the list instead of being appended; when it returns 9
                // photos, no tile is added.
                mPhotoList.clear();
                mPhotoList.addAll(resultList);
                if (mPhotoList.size() < MAX_SIZE) {
                    mPhotoList.add(new PhotoInfo());
                }
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            ToastUtil.show(SpecialistAskActivity.this, errorMsg);
        }
    };

    /**
     * 压缩所选图片并准备上传
     */
    private void compressPictures() {
        // The counter and map are reset so that only this round is counted. Dropping the trailing
        // tile makes mPhotoList.size() equal to the number of photos, which is the count that
        // onCompressEnd waits for.
        bodyNum=0;
        bodyList.clear();
        if (mPhotoList.size() > 0 ) {
            if (TextUtils.isEmpty(mPhotoList.get(mPhotoList.size() - 1).getPhotoPath())) {
                mPhotoList.remove(mPhotoList.size() - 1);
            }
        }
        // Emits each photo in turn; onNext only starts compression and records where the output
        // will be.
        Observable.from(mPhotoList)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())//指定rx.Observable.OnSubscribe,实现的线程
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
                        L.d("图片ID" + photoInfo.getPhotoId() + " path" + photoInfo.getPhotoPath());
                        LGImgCompressor.getInstance(SpecialistAskActivity.this).withListener(SpecialistAskActivity.this).starCompressWithDefault(photoInfo.getPhotoPath());

                        // The part is built from the path that getOutputFilePath derives from the
                        // source path, not from the CompressResult.
                        picture = LGImgCompressor.getOutputFilePath(photoInfo.getPhotoPath());
                        L.d("图片输出 "+picture);
                        file = new File(picture);
                        requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);//上传文件后缀格式
                        // The key carries the file name after the file[] part name, so two photos
                        // whose output names match share one key and the later one replaces the
                        // earlier.
                        bodyList.put("file[]\";filename=\"" + file.getName(), requestBody);
                    }
                });
    }

    @Override
    public void onCompressStart() {

    }

    @Override
    public void onCompressEnd(LGImgCompressor.CompressResult result) {
        bodyNum++;
        L.d("压缩完成数量"+bodyNum);
                if (bodyNum == mPhotoList.size()) {//压缩完成再去上传
                    commit(bodyList);
                }
    }



    /**
     * Builds the inherited params map (user id, URL-encoded text, pid) into an
     * "expert_problem_submit" JSON message. That message is sent as one body part together with
     * the file map.
     */
    private void commit(Map<String, RequestBody> map) {
//        content	是	String	描述
//        pid	问题分类ID
//        userId	是	String	用户ID
        params.clear();
        params.put("userId",BuildingMaterialApp.getInstance().getUser_2().getId());
        try {
            params.put("content",URLEncoder.encode(trim,"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("pid",pid);
        String s = new RequestBean.JsonMsg("expert_problem_submit", params).toJson();
        // bindToLifecycle ties the request to this activity's lifecycle.
        RetrofitManager.getInstance().create(CommonService.class)
                .upLoad(RequestBody.create(null, s),map)
                .compose(this.<ResponseBean>bindToLifecycle())//和Rxlifecycle绑定
                .observeOn(AndroidSchedulers.mainThread())//指定回调函数的运行在哪个线程
                .subscribeOn(Schedulers.io())//指定rx.Subscriber,代码的运行在哪个线程
                .subscribe(new rx.Subscriber<ResponseBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // compressPictures removed the tile, so it is restored here when the list
                        // is under 9 and ends with a real photo. A text-only submit still ends
                        // with the tile, so nothing is added.
                        myDialog.dismissDialog();
                        e.printStackTrace();
                        ToastUtil.show(SpecialistAskActivity.this, "请检查网络或者重新上传");

                        if (mPhotoList.size() < 9){//判断是否加号
                            if (!TextUtils.isEmpty(mPhotoList.get(mPhotoList.size()-1).getPhotoPath()))
                                mPhotoList.add(new PhotoInfo());
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onNext(final ResponseBean responseBean) {
                        myDialog.dismissDialog();
                        // On success the form is cleared and the returned url, with the user id
                        // appended, is opened in a web screen. If the data has no parsable url,
                        // only a received-message toast appears.
                        if (Constant.NET_SUSS.equals(responseBean.getStatus())) {
                            clearData();
                            try {
                                JSONObject jo = new JSONObject(responseBean.getData());
                                String link = disposeUrl(jo.getString("url"));
                                Intent intent=new Intent(SpecialistAskActivity.this,StewardWebActivity.class);
                                intent.putExtra("url",link);
                                startActivity(intent);
                            } catch (JSONException e) {
                                ToastUtil.show(SpecialistAskActivity.this,"您的問題我們已收到");
                                e.printStackTrace();
                            }
                        } else if (Constant.NET_EXCEPTION.equals(responseBean.getStatus())) {
                            // Shows the server's message and restores the tile as in onError; any
                            // other status only dismisses the dialog.
                            ToastUtil.show(SpecialistAskActivity.this, responseBean.getMessage());

                            if (mPhotoList.size() < 9){//判断是否加号
                                if (!TextUtils.isEmpty(mPhotoList.get(mPhotoList.size()-1).getPhotoPath()))
                                    mPhotoList.add(new PhotoInfo());
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }



    private String disposeUrl(String url) {
        // Appends userId with "?" or "&" depending on whether a query already exists: "/detail"
        // becomes "/detail?userId=7", and "/detail?a=1" becomes "/detail?a=1&userId=7".
        if (!url.contains("?")){
            return  url+"?userId="+ BuildingMaterialApp.getInstance().getUser_2().getId();
        }else {
            return  url+"&userId="+ BuildingMaterialApp.getInstance().getUser_2().getId();
        }
    }

    //发送成功清空提问内容
    public void clearData() {
        // Leaves the list holding only the add tile, matching the state set up in initViews.
        et_input.setText("");
        mPhotoList.clear();
        mPhotoList.add(new PhotoInfo());//手动添加"选择照片"，增加体验。
        adapter.notifyDataSetChanged();
    }

}
