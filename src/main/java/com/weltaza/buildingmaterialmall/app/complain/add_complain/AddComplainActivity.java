/*
 * An Android screen for filing a complaint, built from a server-fetched category, a radio choice
 * of complaint object, a text description and up to nine photos. Photos live in mPhotoList, which
 * ends with an empty PhotoInfo placeholder (the "add" cell) while there is room. rxbus-tagged
 * handlers add, show, edit and remove photos and open the camera or gallery, and the GalleryFinal
 * callback rewrites the list. Submitting first asks for confirmation. With no photos it uploads at
 * once; otherwise it gets storage permission, compresses every photo, and calls commint when
 * onCompressEnd has counted them all.
 */
package com.weltaza.buildingmaterialmall.app.complain.add_complain;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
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
import com.weltaza.buildingmaterialmall.entity.ComplainEntity;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.RetryWhenNetworkException;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.buildingmaterialmall.utils.GlideImageLoader;
import com.weltaza.buildingmaterialmall.utils.GlidePauseOnScrollListener;
import com.weltaza.buildingmaterialmall.utils.LGImgCompressor;
import com.weltaza.buildingmaterialmall.widgets.WheelView;
import com.weltaza.swissgearlibrary.rxbus.annotation.Subscribe;
import com.weltaza.swissgearlibrary.rxbus.annotation.Tag;
import com.weltaza.swissgearlibrary.rxbus.thread.EventThread;
import com.weltaza.swissgearlibrary.utils.L;
import com.weltaza.swissgearlibrary.utils.ToastUtil;
import com.zhy.autolayout.AutoLinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Implements CompressListener so the compressor reports each finished photo to onCompressEnd,
 * which decides when the multipart upload starts.
 */
public class AddComplainActivity extends WrapActivity implements View.OnClickListener, LGImgCompressor.CompressListener {
    private ScrollView scrollView;
    private EditText mEtClDescribe;
    private RecyclerView mRecyclerView;
    private TextView mToolbarTitle;
    private Toolbar mToolBar;
    private RadioButton mRbDecorationCompany;
    private RadioButton mRbYjk;
    private RadioGroup mRgType;
    private TextView mTvSubmit;
    private TextView mTvComplaintType;
    private AutoLinearLayout mLlSelectClass;
    private AddComplainAdapter adapter;
    private GlideImageLoader imageLoader;
    /**
     * Built by initGallery, which addPicture runs before it shows the picker dialog; the camera
     * and gallery handlers pass it to GalleryFinal.
     */
    private FunctionConfig functionConfig;
    /**
     * Multipart file parts keyed by a crafted part name; filled by compressPictures and sent
     * by commint.
     */
    private Map<String, RequestBody> bodyList = new HashMap<>();
    /**
     * Category list from "complaint_type_list", replaced whole on each successful fetch; while it
     * is empty, tapping the category row fetches it before opening the picker.
     */
    private List<ComplainEntity> complainEntities = new ArrayList<>();
    /**
     * Counts compression completions for the current submit; compressPictures resets it, and
     * onCompressEnd compares it with the photo count.
     */
    private int bodyNum = 0;
    /**
     * Sent as cl_object; it starts at 1 and is changed only by the RadioGroup listener (1 or 2).
     */
    private int complainType = 1;
    private DialogSelelctImage selelctImage;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_complain;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initView();
    }

    @Override
    public void initToolBar() {
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                out();
            }
        });
    }

    /**
     * The hardware back key goes through out(), like the toolbar arrow, and returning true stops
     * the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            out();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void out() {
        finish();
    }

    /**
     * Views are bound before listeners are attached, and the placeholder is added before the
     * adapter is built, so the grid starts with a single add cell.
     */
    public void initView() {
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        OverScrollDecoratorHelper.setUpOverScroll(scrollView);
        mEtClDescribe = (EditText) findViewById(R.id.et_cl_describe);
        mRgType = (RadioGroup) findViewById(R.id.rg_type);
        mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mToolBar = (Toolbar) findViewById(R.id.tool_bar);
        mRbDecorationCompany = (RadioButton) findViewById(R.id.rb_decoration_company);
        mRbYjk = (RadioButton) findViewById(R.id.rb_yjk);
        mLlSelectClass = (AutoLinearLayout) findViewById(R.id.ll_select_class);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mTvSubmit = (TextView) findViewById(R.id.tv_submit);
        mTvComplaintType = (TextView) findViewById(R.id.tv_complaint_type);
        mToolbarTitle.setOnClickListener(this);
        mToolBar.setOnClickListener(this);
        mRbDecorationCompany.setOnClickListener(this);
        mRbYjk.setOnClickListener(this);
        mLlSelectClass.setOnClickListener(this);
        mRecyclerView.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);
        // Silent prefetch: no progress dialog and no picker, it only fills complainEntities.
        getComplainType(false);
        mPhotoList.add(new PhotoInfo());
        mRgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Reads the group's checked id instead of the checkedId argument; any id other
                // than the two buttons leaves complainType unchanged.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rb_decoration_company:
                        complainType = 1;
                        break;
                    case R.id.rb_yjk:
                        complainType = 2;
                        break;
                }
            }
        });
        adapter = new AddComplainAdapter(this, mPhotoList);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Three columns with vertical scrolling turned off, so the outer ScrollView does all the
        // scrolling.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                // The prompt text stays until a category is confirmed in showSelectDialog, so
                // matching it means no category was chosen.
                if ("请选择投诉类别".equals(mTvComplaintType.getText())) {
                    ToastUtil.show(this, "未给出投诉类别", Gravity.CENTER);
                } else if (mEtClDescribe.getText().length() <= 0) {
                    ToastUtil.show(this, "请填写投诉描述", Gravity.CENTER);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("提示");
                    builder.setMessage("确定添加投诉吗？");
                    builder.setNegativeButton("取消", null);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showProgressDialog();
                            // the placeholder is only ever last, so a path at index 0 means at
                            // least one photo (a failed upload leaves the list without it)
                            if (!TextUtils.isEmpty(mPhotoList.get(0).getPhotoPath())) {
                                requestPermission();
                            } else {
                                // No photos: skip permission and compression and send an empty
                                // file map.
                                commint(new HashMap<String, RequestBody>());
                            }
                        }
                    });
                    builder.create().show();
                }
                break;
            case R.id.ll_select_class:
                // The first tap fetches the list and opens the picker when it arrives; later taps
                // reuse the cached list.
                if (complainEntities.size() <= 0) {
                    getComplainType(true);
                } else {
                    showSelectDialog();
                }
                break;
        }
    }

    /**
     * Fetches complaint categories. With showDialog true it shows progress and opens the picker on
     * success. Status "200" parses data into complainEntities, "400" shows the server message,
     * other statuses change nothing, and every outcome dismisses the progress dialog.
     */
    private void getComplainType(final Boolean showDialog) {
        if (showDialog)
            showProgressDialog();
        // params is shared with commint, so it is cleared to keep one request's keys out of the
        // other.
        params.clear();
        compositeSubscription.add(RetrofitManager.getInstance().create(CommonService.class)
                .getData(new RequestBean.JsonMsg("complaint_type_list", params).toJson())
                .compose(this.<ResponseBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<ResponseBean>() {
                    @Override
                    public void call(ResponseBean responseBean) {
                        if ("200".equals(responseBean.getStatus())) {
                            complainEntities = gson.fromJson(responseBean.getData(),
                                    new TypeToken<List<ComplainEntity>>() {
                                    }.getType());
                            L.d("投诉类型" + responseBean.getData());
                            if (showDialog)
                                showSelectDialog();
                        } else if ("400".equals(responseBean.getStatus())) {
                            ToastUtil.show(AddComplainActivity.this, responseBean.getMessage());
                        }
                        dimissDialog();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.show(AddComplainActivity.this, "网络请求失败");
                        dimissDialog();
                        L.e(throwable.toString());
                    }
                }));
    }

    /**
     * Wheel position of the confirmed category. The entity it maps to is at selectedIndex - 1, and
     * 0 maps to the first entity: 3 picks complainEntities.get(2), while 0 and 1 both pick get(0).
     */
    private int selectedIndex = 0;
    private String itemName = "";

    private void showSelectDialog() {
        // On first open the name defaults to the first entity, so confirming without scrolling
        // labels the row with that entity, and pendingIndex 0 maps to the same entity in commint.
        if (itemName.isEmpty()) {
            itemName = complainEntities.get(selectedIndex > 0 ? selectedIndex - 1 : 0).getCname();
        }
        View wheelView = LayoutInflater.from(this).inflate(R.layout.wheel_view, null);
        WheelView wv = (WheelView) wheelView.findViewById(R.id.wheel_view_wv);
        List<String> items = new ArrayList<>();
        for (ComplainEntity complainEntity : complainEntities) {
            items.add(complainEntity.getCname());
        }
        wv.setItems(items);
        L.d("选择类型", "selectedIndex: " + selectedIndex);
        // Restores the wheel to the last confirmed position, using the same one-off shift as the
        // entity lookup.
        wv.setSeletion(selectedIndex - 1);
        // Single-element arrays let the anonymous listener hold the scrolled choice. Cancelling
        // discards it, and confirming copies it into the fields.
        final int[] pendingIndex = {selectedIndex};
        final String[] pendingName = {itemName};
        wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                L.d("选择类型", "[Dialog]selectedIndex: " + AddComplainActivity.this.selectedIndex + ", item: " + item);
                pendingIndex[0] = selectedIndex;
                pendingName[0] = item;
            }
        });
        new AlertDialog.Builder(this).setTitle("选择投诉类型").setView(wheelView).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the confirm button writes the label, selectedIndex and itemName; scrolling
                // alone changes none of them.
                selectedIndex = pendingIndex[0];
                itemName = pendingName[0];
                mTvComplaintType.setText(itemName);
                mTvComplaintType.setTextColor(Color.parseColor("#3d3d3d"));
            }
        }).setNegativeButton("取消", null).show();
    }

    /**
     * Request code of the storage-permission request, matched again in onRequestPermissionsResult.
     */
    private static final int CAMERA_REQESTCODE = 100;
    /**
     * Photo cap: the placeholder is appended only while the list holds fewer than this many
     * entries.
     */
    private static int MAX_SIZE = 9;

    /**
     * Re-run on every addPicture so the gallery starts from the current mPhotoList.
     * GalleryFinal.init replaces GalleryFinal's configuration each time.
     */
    private void initGallery(int maxSize) {
        ThemeConfig theme = new ThemeConfig.Builder().setTitleBarBgColor(Color.rgb(0, 194, 79))
                .setCheckSelectedColor(Color.rgb(0, 194, 79)).setFabNornalColor(Color.rgb(0, 194, 79))
                .build();
        FunctionConfig.Builder builder = new FunctionConfig.Builder();
        builder.setMutiSelectMaxSize(maxSize);
        // Seeding the gallery with the current list is why a gallery result replaces mPhotoList
        // instead of being appended to it.
        builder.setSelected(mPhotoList);
        functionConfig = builder.build();
        GlidePauseOnScrollListener pauseonscroll = new GlidePauseOnScrollListener(false, true);
        imageLoader = new GlideImageLoader();
        CoreConfig coreConfig = new CoreConfig.Builder(this, imageLoader, theme)
                .setFunctionConfig(functionConfig).setPauseOnScrollListener(pauseonscroll)
                .setNoAnimcation(false)
                .build();
        GalleryFinal.init(coreConfig);
    }

    /**
     * The progress dialog opened on submit stays up here. When permission is already granted,
     * compression starts at once; otherwise onRequestPermissionsResult continues or dismisses the
     * dialog.
     */
    private void requestPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_REQESTCODE);
        } else {
            compressPictures();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == CAMERA_REQESTCODE) {
            // An empty grantResults array, from an interrupted request, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                compressPictures();
            } else {
                Toast.makeText(AddComplainActivity.this, "需要允许写入权限来存储图片", Toast.LENGTH_LONG).show();
                dimissDialog();
            }
        }
    }

    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;
    private final int REQUEST_CODE_CROP = 1002;
    private final int REQUEST_CODE_EDIT = 1003;
    /**
     * Set by showPicetrue before the editor opens and read when the edit result arrives, so the
     * edited photo replaces the one that was tapped.
     */
    private int editIndex = 0;

    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // Camera: drop the trailing placeholder, append the shots, then re-add a placeholder
            // if there is room. Example: two photos plus placeholder (3) → remove → 2 → add one
            // shot → 3 → below 9, so a placeholder is added → 4.
            if (reqeustCode == REQUEST_CODE_CAMERA) {
                if (TextUtils.isEmpty(mPhotoList.get(mPhotoList.size() - 1).getPhotoPath())) {
                    mPhotoList.remove(mPhotoList.size() - 1);
                }
                mPhotoList.addAll(resultList);
                if (mPhotoList.size() < MAX_SIZE) {
                    mPhotoList.add(new PhotoInfo());
                }
            } else if (reqeustCode == REQUEST_CODE_EDIT) {
                // An edit result holds only the edited photo, so it replaces that photo alone.
                if (!resultList.isEmpty()) {
                    mPhotoList.set(editIndex, resultList.get(0));
                }
            } else {
                // Gallery results hold the full selection (the gallery was seeded with the
                // current list), so they replace the contents.
                mPhotoList.clear();
                mPhotoList.addAll(resultList);
                if (mPhotoList.size() < MAX_SIZE) {
                    mPhotoList.add(new PhotoInfo());
                }
            }
            // Points the adapter at mPhotoList again and then redraws the grid.
            adapter.setmDatas(mPhotoList);
            adapter.notifyDataSetChanged();
        }

        // Any picker or editor failure only shows GalleryFinal's message; mPhotoList is left as it
        // was.
        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            ToastUtil.show(AddComplainActivity.this, errorMsg);
        }
    };

    /**
     * Photo list shared with the adapter and with the gallery's preselection. Real photos come
     * first, followed by at most one empty-path placeholder, which is present only while there are
     * fewer than MAX_SIZE entries.
     */
    private List<PhotoInfo> mPhotoList = new ArrayList<>();

    /**
     * Resets the counter and the part map, strips the placeholder, and then starts one compression
     * per photo. The part map is filled right away, but commint waits for onCompressEnd to count
     * every photo.
     */
    private void compressPictures() {
        showProgressDialog();
        ToastUtil.show(this, "开始压缩图片");
        bodyNum = 0;
        bodyList.clear();
        // Without this removal the photo count would include the placeholder, and onCompressEnd
        // would never reach it.
        if (TextUtils.isEmpty(mPhotoList.get(mPhotoList.size() - 1).getPhotoPath()))
            mPhotoList.remove(mPhotoList.size() - 1);
        // subscribeOn(io) with observeOn(mainThread) means every onNext, and so each compression
        // start, runs on the main thread.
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
                    public void onNext(PhotoInfo imagePath) {
                        L.d("图片ID" + imagePath.getPhotoId() + " path" + imagePath.getPhotoPath());
                        LGImgCompressor.getInstance(AddComplainActivity.this)
                                .withListener(AddComplainActivity.this).starCompressWithDefault(imagePath.getPhotoPath());
                        // The output path is computed from the input path, so the part can be
                        // registered before compression finishes. A File-backed OkHttp body reads
                        // the file only when the request is written.
                        final String imageOutPath = LGImgCompressor.getOutputFilePath(imagePath.getPhotoPath());
                        L.d("图片输出 " + imageOutPath);
                        File file = new File(imageOutPath);
                        RequestBody image = RequestBody.create(MediaType.parse("image/jpeg"), file);
                        // The key carries a quote and a filename, so when it is used as the
                        // multipart part name the header reads name "file[]" with this file's
                        // name. Photos whose output files share a name collapse into one entry.
                        bodyList.put("file[]\"; filename=\"" + file.getName(), image);
                    }
                });
    }

    /**
     * The string argument is ignored; the camera uses the functionConfig from the latest
     * initGallery.
     */
    @Subscribe(tags = @Tag("openCamera"), thread = EventThread.MAIN_THREAD)
    public void openCamera(String type) {
        GalleryFinal.openCamera(REQUEST_CODE_CAMERA, functionConfig, mOnHanlderResultCallback);
    }

    @Subscribe(tags = @Tag("openGalleryMuti"), thread = EventThread.MAIN_THREAD)
    public void openGalleryMuti(String type) {
        GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, functionConfig, mOnHanlderResultCallback);
    }


    /**
     * position is the adapter index as a string. If removal takes a full list of nine photos down
     * to eight, a placeholder is put back; for example, from nine photos, removing index 4 leaves
     * eight photos, so a placeholder is added and the size is 9 again.
     */
    @Subscribe(tags = @Tag("removePicture"), thread = EventThread.MAIN_THREAD)
    public void removePicture(final String position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定删除此图片吗？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int index = Integer.parseInt(position);
                mPhotoList.remove(index);
                if (mPhotoList.size() == MAX_SIZE - 1) {
                    if (!TextUtils.isEmpty(mPhotoList.get(mPhotoList.size() - 1).getPhotoPath())) {
                        mPhotoList.add(new PhotoInfo());
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        builder.create().show();
    }

    @Subscribe(tags = @Tag("addPicture"), thread = EventThread.MAIN_THREAD)
    public void addPicture(String position) {
        // Positions arrive as strings, and only the last index, the placeholder slot, opens the
        // picker.
        if (position.equals((mPhotoList.size() - 1) + "")) {
            initGallery(MAX_SIZE);
            selelctImage = new DialogSelelctImage();
            selelctImage.show(getSupportFragmentManager(), "SubmitOwner");
        }
    }

    @Subscribe(tags = @Tag("showPicture"), thread = EventThread.MAIN_THREAD)
    public void showPicetrue(String position) {
        // Tapping any cell except the placeholder opens that photo in the editor.
        if (!position.equals((mPhotoList.size() - 1) + "") || !TextUtils.isEmpty(mPhotoList.get(mPhotoList.size() - 1).getPhotoPath())) {
            int index = Integer.parseInt(position);
            editIndex = index;
            GalleryFinal.openEdit(REQUEST_CODE_EDIT, mPhotoList.get(index).getPhotoPath(), mOnHanlderResultCallback);
        }
    }

    @Override
    public void onCompressStart() {

    }

    @Override
    public void onCompressEnd(LGImgCompressor.CompressResult result) {
        bodyNum++;
        L.d("压缩完成数量" + bodyNum);
        if (bodyNum == mPhotoList.size()) {
            commint(bodyList);
        }
    }

    /**
     * Sends one upload with a JSON data part and the file parts. On "200" it sets RESULT_OK and
     * closes the screen, on "400" it shows the server message, and every outcome dismisses the
     * progress dialog.
     */
    private void commint(Map<String, RequestBody> bodyList) {
        ToastUtil.show(this, "开始上传信息,请稍后...");
        params.clear();
        // The mobile number comes from the app's current user object, so a signed-in user is
        // assumed here.
        params.put("mobile", BuildingMaterialApp.getInstance().getUser_2().getMobile());
        params.put("cl_object", complainType + "");
        // Uses the same offset as showSelectDialog: selectedIndex 0 or 1 sends the first entity's
        // cid, and 3 sends the third.
        params.put("cl_class", complainEntities.get(selectedIndex > 0 ? selectedIndex - 1 : 0).getCid() + "");
        params.put("cl_describe", mEtClDescribe.getText().toString());
        String data = new RequestBean.JsonMsg("add_complaint_feedback", params).toJson();
        compositeSubscription.add(RetrofitManager.getInstance().create(CommonService.class)
                .upLoad(RequestBody.create(null, data), bodyList)
                .throttleFirst(5000, TimeUnit.MILLISECONDS)
                .retryWhen(new RetryWhenNetworkException())
                .compose(this.<ResponseBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<ResponseBean>() {
                    @Override
                    public void call(ResponseBean responseBean) {
                        if ("200".equals(responseBean.getStatus())) {
                            ToastUtil.show(AddComplainActivity.this, "添加成功", Gravity.CENTER);
                            // The result is set before finish() so the calling screen receives
                            // RESULT_OK.
                            setResult(RESULT_OK);
                            out();
                        } else if ("400".equals(responseBean.getStatus())) {
                            ToastUtil.show(AddComplainActivity.this, responseBean.getMessage(), Gravity.CENTER);
                        }
                        dimissDialog();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.show(AddComplainActivity.this, "网络请求失败", Gravity.CENTER);
                        L.e(throwable.toString());
                        dimissDialog();
                    }
                }));
    }
}
