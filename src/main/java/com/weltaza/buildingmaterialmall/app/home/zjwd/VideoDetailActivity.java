/*
 * Adds a native ask-a-question flow to the web detail screen, started from the page's JavaScript.
 * GoUniversalExpertASK records the pid, then either opens the ask dialog or, when the user is
 * logged out, waits for onActivityResult after login. The dialog is created once and shares the
 * askImages list with this activity: gallery picks, deletions and previews all change or read that
 * list, then pass it back with setRecData. releaseQuestion builds a multipart upload from the
 * dialog's text, the stored pid and the images. On success it resets the dialog and opens the page
 * the server returns.
 */
package com.weltaza.buildingmaterialmall.app.home.zjwd;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.Constant;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.common_activity.CommonWebJustCheckActivity;
import com.weltaza.buildingmaterialmall.app.home.zjwd.dialog.VideoDetailAskExpertDialog;
import com.weltaza.buildingmaterialmall.app.login.LoginActivity;
import com.weltaza.buildingmaterialmall.app_u_steward.home.StewardWebActivity;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.buildingmaterialmall.utils.ImageUtils;
import com.weltaza.swissgearlibrary.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultSubscriber;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 专家问答视频详情(extra url)：首页视频、专家问答列表和网页中 video_detail 的链接打开。
 * 视频全屏播放由基类的 WebChromeClient 处理，页面内的其他链接在本页加载。
 * 页面经 app.GoUniversalExpertASK(pid) 提问时(未登录先登录)，在本页弹出提问框(VideoDetailAskExpertDialog)：
 * 输入问题、添加/删除/预览图片，发布后同 SpecialistAskActivity 打开问题详情。
 */
public class VideoDetailActivity extends CommonWebJustCheckActivity {
    private static final int REQUEST_ASK_LOGIN = 10125;
    private static final int MAX_IMAGES = 9;

    /**
     * Kept from the last JavaScript call, so it is still available after the login round trip.
     */
    private String askPid;
    private VideoDetailAskExpertDialog askDialog;
    /**
     * Owned by this activity. The dialog receives it only through setRecData, and every change is
     * followed by another setRecData call.
     */
    private final List<MediaBean> askImages = new ArrayList<>();

    @Override
    public void myShouldOverrideUrlLoading(WebView view, String url) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_back) {
            if (mTBSWebView.canGoBack()) {
                mTBSWebView.goBack();
            } else {
                finish();
            }
        }
    }

    @JavascriptInterface
    @Override
    public void GoUniversalExpertASK(String pid) {
        // JavaScript interface calls arrive off the main thread, so UI work and activity launches
        // are posted with runOnUiThread.
        askPid = pid;
        runOnUiThread(() -> {
            if (BuildingMaterialApp.getInstance().isNeedLogin()) {
                startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_ASK_LOGIN);
            } else {
                showAskDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login opens the dialog. If login is cancelled, askPid stays set and
        // nothing is shown.
        if (requestCode == REQUEST_ASK_LOGIN && resultCode == RESULT_OK) {
            showAskDialog();
        }
    }

    private void showAskDialog() {
        // Listeners are attached once, when the dialog is created.
        if (askDialog == null) {
            askDialog = new VideoDetailAskExpertDialog(this);
            askDialog.setRecData(askImages);
            askDialog.setIvAddClickListener(v -> RxGalleryFinal.with(this).image().multiple().maxSize(MAX_IMAGES)
                    .subscribe(new RxBusResultSubscriber<ImageMultipleResultEvent>() {
                        @Override
                        protected void onEvent(ImageMultipleResultEvent event) {
                            // A new gallery result replaces the whole selection instead of adding
                            // to it.
                            askImages.clear();
                            askImages.addAll(event.getResult());
                            askDialog.setRecData(askImages);
                        }
                    }).openGallery());
            askDialog.setIvDeleteClickListener(position -> {
                // Removes the item at the tapped position and refreshes the dialog with the
                // shorter list.
                askImages.remove(position);
                askDialog.setRecData(askImages);
            });
            askDialog.setIvPreViewClickListener(position -> {
                // Paths follow the order of askImages, so the same position points to the same
                // image in the pager.
                ArrayList<String> paths = new ArrayList<>();
                for (MediaBean image : askImages) {
                    paths.add(image.getOriginalPath());
                }
                ImageUtils.startImagePagerActivity(paths, this, position);
            });
            askDialog.setReleaseClickListener(v -> releaseQuestion());
        }
        askDialog.show();
    }

    /**
     * 发布问题(expert_problem_submit)：问题文字、pid 和图片("file[]")
     */
    private void releaseQuestion() {
        // Empty or whitespace-only text stops here with a toast and sends nothing.
        String content = askDialog.getEditAsk().getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show(this, "请输入您的问题");
            return;
        }
        // params is the inherited request map; clearing it drops any keys left by earlier
        // requests.
        params.clear();
        params.put("userId", BuildingMaterialApp.getInstance().getUser_2().getId());
        try {
            // The text is URL-encoded as UTF-8 before it goes into the JSON message. UTF-8 is a
            // charset every Java runtime must support, so this catch is not expected to run.
            params.put("content", URLEncoder.encode(content, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("pid", askPid);
        Map<String, RequestBody> files = new HashMap<>();
        for (MediaBean image : askImages) {
            File file = new File(image.getOriginalPath());
            // Each key holds both the part name and the file name: for /sdcard/a.jpg the key is
            // file[]";filename="a.jpg. Two images with the same file name share one key, so only
            // the last one is kept.
            files.put("file[]\";filename=\"" + file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file));
        }
        // The JSON message is sent as the body part and the images as the file parts.
        // bindToLifecycle ties the request to this activity's lifecycle.
        compositeSubscription.add(RetrofitManager.getInstance().create(CommonService.class)
                .upLoad(RequestBody.create(null, new RequestBean.JsonMsg("expert_problem_submit", params).toJson()), files)
                .compose(this.<ResponseBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(responseBean -> {
                    if (Constant.NET_SUSS.equals(responseBean.getStatus())) {
                        // State is reset before navigating, so the next GoUniversalExpertASK
                        // reopens an empty dialog.
                        askDialog.getEditAsk().setText("");
                        askImages.clear();
                        askDialog.setRecData(askImages);
                        askDialog.dismiss();
                        try {
                            Intent intent = new Intent(this, StewardWebActivity.class);
                            // data is parsed as a JSON string holding a url field, which is passed
                            // through the inherited disposeUrl. A missing field or bad JSON falls
                            // back to a confirmation toast.
                            intent.putExtra("url", disposeUrl(new JSONObject(responseBean.getData()).getString("url")));
                            startActivity(intent);
                        } catch (JSONException e) {
                            ToastUtil.show(this, "您的問題我們已收到");
                        }
                    } else {
                        // Any status other than success keeps the dialog open with its text and
                        // images, so the user can try again.
                        ToastUtil.show(this, responseBean.getMessage());
                    }
                }, e -> ToastUtil.show(this, "请检查网络或者重新上传")));
    }
}
