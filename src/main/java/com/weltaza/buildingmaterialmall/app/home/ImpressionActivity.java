/*
 * Shows a two-column staggered grid of decoration pictures that can be filtered by four dropdown
 * groups, and loads pages of them from a remote service with pull-to-refresh and load-more.
 * initViews wires the views, popups and refresh listeners, then starts one full picture load and
 * one filter-group fetch. Tapping a filter tab opens that group's popup, and picking an item
 * stores its position as a filter value and reloads page one. The picture loads share
 * mCurrentState, page, the filter strings and the shared params map. A request only starts while
 * the state is IDLE, and it puts the state back to IDLE when it completes or fails.
 */
package com.weltaza.buildingmaterialmall.app.home;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.WrapActivity;
import com.weltaza.buildingmaterialmall.app.home.adapter.InspirationAdapter;
import com.weltaza.buildingmaterialmall.entity.ImpressionScreen;
import com.weltaza.buildingmaterialmall.entity.Inspiration;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.RetryWhenNetworkException;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.buildingmaterialmall.widgets.AddPopWindow;
import com.weltaza.buildingmaterialmall.widgets.HuPopupWidow;
import com.weltaza.buildingmaterialmall.widgets.KongPopupWindow;
import com.weltaza.buildingmaterialmall.widgets.MianPopupWindow;
import com.weltaza.swissgearlibrary.utils.L;
import com.weltaza.swissgearlibrary.utils.NetUtil;
import com.weltaza.swissgearlibrary.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ImpressionActivity extends WrapActivity implements View.OnClickListener {
    private LinearLayout fengge, huxing, mianji, kongjian;
    private TextView tvFengge, tvHuxing, tvMianji, tvKongjian;
    private ImageView fengArrow, huArrow, mianArrow, kongArrow;
    private RecyclerView mRecyclerView;
    private InspirationAdapter inspirationAdapter;
    private ArrayList<Inspiration> inspirations = new ArrayList<>();
    private List<ImpressionScreen> impressionScreens = new ArrayList<>();
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    /**
     * Index of the filter group whose popup was opened last, set by initScreenData; the item-click
     * handlers read names from this group. It is static, so its value outlasts a single instance
     * of the activity.
     */
    public static int NUM = 4;
    private AddPopWindow fengpopup, addPopWindow;
    private HuPopupWidow hupopup;
    private MianPopupWindow mianpopup;
    private KongPopupWindow kongpopup;
    private boolean isFrist = false;
    private LinearLayout ll_impression_picture;
    private ImageView iv_animation, iv_animation1;
    private AnimationDrawable drawable;
    private AnimationDrawable drawable1;
    private Drawable mDrawableProgress;
    private ClassicsHeader mClassicsHeader;
    /**
     * Page number sent with each picture request: reset to 1 on a full load and advanced by one on
     * each load-more.
     */
    private int page = 1;
    private RelativeLayout rl_impression_picture;
    private RefreshLayout mRefreshLayout;
    private Toolbar toolbar;
    private float off = 0;
    private final static int MIXOFF = 100;
    /**
     * Becomes true once any popup item has been picked; after that initScreenData stops resetting
     * the tab labels to the group names.
     */
    private boolean isClick = false;
    /**
     * Filter values sent as request parameters; empty until a popup item is picked, then the
     * picked item's position as a string, e.g. the third item gives "2".
     */
    private String styleId = "", typeId = "", areaId = "", roomId = "";

    @Override
    protected void setStatusBar() {
        // White status bar with alpha 0.
        StatusBarUtil.setColor(this, Color.parseColor("#ffffff"), 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_impression;
    }

    @Override
    public void initToolBar() {

    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        fengge = (LinearLayout) findViewById(R.id.fengge);
        huxing = (LinearLayout) findViewById(R.id.huxing);
        mianji = (LinearLayout) findViewById(R.id.mianji);
        kongjian = (LinearLayout) findViewById(R.id.kongjian);
        tvFengge = (TextView) findViewById(R.id.tv_fengge);
        tvHuxing = (TextView) findViewById(R.id.tv_huxing);
        tvMianji = (TextView) findViewById(R.id.tv_mianji);
        tvKongjian = (TextView) findViewById(R.id.tv_kongjian);
        fengArrow = (ImageView) findViewById(R.id.fengge_arrow);
        huArrow = (ImageView) findViewById(R.id.huxing_arrow);
        mianArrow = (ImageView) findViewById(R.id.mianji_arrow);
        kongArrow = (ImageView) findViewById(R.id.kongjian_arrow);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        ll_impression_picture = (LinearLayout) findViewById(R.id.ll_impression_picture);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle("");
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        //刷新时间
        long time = (long) new Random().nextInt(604800000);
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - time));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        //加载动画
        mDrawableProgress = mClassicsHeader.getProgressView().getDrawable();
        // When the progress drawable is layered, only its first layer is kept.
        if (mDrawableProgress instanceof LayerDrawable) {
            mDrawableProgress = ((LayerDrawable) mDrawableProgress).getDrawable(0);
        }
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        fengpopup = new AddPopWindow(this);
        hupopup = new HuPopupWidow(this);
        mianpopup = new MianPopupWindow(this);
        kongpopup = new KongPopupWindow(this);

        setOndissmiss();
        setOnItemClick();
        inspirationAdapter = new InspirationAdapter(this, inspirations);
        initmRecycle();
        fengge.setOnClickListener(this);
        huxing.setOnClickListener(this);
        mianji.setOnClickListener(this);
        kongjian.setOnClickListener(this);
        // Pull-to-refresh and the popup handlers both call getInspriation; the first call to reach
        // it sets LOAD, and any later call returns at its IDLE guard.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshlayout.autoRefresh();
                getInspriation(styleId, typeId, areaId, roomId);
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                refreshlayout.autoLoadmore();
                getMoreInspriation(styleId, typeId, areaId, roomId);
            }
        });

        getInspriation(styleId, typeId, areaId, roomId);

        //请求筛选数据
        getScreenData(-1);

        // Touches are consumed while a full load runs, so the grid can't be scrolled while its
        // list is cleared and refilled.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mCurrentState == LOADSTATE.LOAD) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }


    private void setOnItemClick() {
        // The four handlers work the same way: each looks up the picked name in group NUM, shows
        // it on its tab, stores the position in its own filter and starts a full reload. The
        // lookup is correct only when NUM equals the group that opened the popup, which
        // initScreenData ensures by setting NUM just before showing it.
        fengpopup.setOnPopupItemClickListener(new AddPopWindow.PopupItemClickListener() {
            @Override
            public void popupItemClick(int position) {
                isClick = true;
                String addname = impressionScreens.get(NUM).getChild().get(position).getSname();
                mRefreshLayout.autoRefresh();
                tvFengge.setText(addname);
                styleId = position + "";
                getInspriation(styleId, typeId, areaId, roomId);
            }
        });
        hupopup.setOnPopupItemClickListener(new HuPopupWidow.PopupItemClickListener() {
            @Override
            public void popupItemClick(int position) {
                isClick = true;
                mRefreshLayout.autoRefresh();
                String huname = impressionScreens.get(NUM).getChild().get(position).getSname();
                tvHuxing.setText(huname);
                typeId = position + "";
                getInspriation(styleId, typeId, areaId, roomId);
            }
        });
        mianpopup.setOnPopupItemClickListener(new MianPopupWindow.PopupItemClickListener() {
            @Override
            public void popupItemClick(int position) {
                isClick = true;
                mRefreshLayout.autoRefresh();
                String mianname = impressionScreens.get(NUM).getChild().get(position).getSname();
                tvMianji.setText(mianname);
                areaId = position + "";
                getInspriation(styleId, typeId, areaId, roomId);
            }
        });
        kongpopup.setOnPopupItemClickListener(new KongPopupWindow.PopupItemClickListener() {
            @Override
            public void popupItemClick(int position) {
                isClick = true;
                mRefreshLayout.autoRefresh();
                String kongname = impressionScreens.get(NUM).getChild().get(position).getSname();
                tvKongjian.setText(kongname);
                roomId = position + "";
                getInspriation(styleId, typeId, areaId, roomId);
            }
        });
    }

    private void setOndissmiss() {
        // All four popups restore the arrows and the undimmed grid when they close, including a
        // close from onBackPressed.
        fengpopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dialogDismissset();
            }
        });
        hupopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dialogDismissset();
            }
        });
        mianpopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dialogDismissset();
            }
        });
        kongpopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dialogDismissset();
            }
        });
    }

    /**
     * Reverses the dimming applied by initScreenData: all arrows point down, and the grid gets
     * full opacity and its light background again.
     */
    private void dialogDismissset() {
        fengArrow.setImageResource(R.mipmap.imagesstorage_btn_down);
        huArrow.setImageResource(R.mipmap.imagesstorage_btn_down);
        mianArrow.setImageResource(R.mipmap.imagesstorage_btn_down);
        kongArrow.setImageResource(R.mipmap.imagesstorage_btn_down);
        mRecyclerView.setAlpha(1);
        mRecyclerView.setBackgroundColor(Color.parseColor("#f6f6f6"));
    }

    private void initmRecycle() {
        // Two columns, vertical scrolling.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        // Builds a new adapter over inspirations, and this one is attached to the grid.
        inspirationAdapter = new InspirationAdapter(this, inspirations);
        mRecyclerView.setAdapter(inspirationAdapter);
    }

    /**
     * Guards getScreenData against overlapping requests; it is cleared again only in onCompleted
     * or onError.
     */
    boolean isComplete = false;

    /**
     * Fetches the filter groups and replaces impressionScreens with them. A status other than -1
     * means a tab was tapped before the groups had loaded, so after the data arrives onNext calls
     * initScreenData(status) to open that tab's popup.
     */
    private void getScreenData(final int status) {
        if (isComplete) return;
        isComplete = true;
        // The filter request sends no parameters, so values left in the shared map by earlier
        // picture requests are removed first.
        params.clear();
        Subscription subscription = RetrofitManager.getInstance().create(CommonService.class).getDataToCache(new RequestBean.JsonMsg("get_screen_condition", params).
                toJson()).retryWhen(new RetryWhenNetworkException()).compose(this.<ResponseBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBean>() {
                    @Override
                    public void onCompleted() {
                        isComplete = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        isComplete = false;
                    }

                    @Override
                    public void onNext(ResponseBean responseBean) {
                        L.i("灵感数据Data:" + responseBean.getData());
                        List<ImpressionScreen> tempList = gson.fromJson(responseBean.getData(), new TypeToken<ArrayList<ImpressionScreen>>() {
                        }.getType());
                        impressionScreens.clear();
                        impressionScreens.addAll(tempList);
                        if (status != -1)
                            initScreenData(status);
                    }
                });
        compositeSubscription.add(subscription);

    }

    /**
     * Starts a page-one load for the given filters. Before the request goes out it empties the
     * list and the grid, so on a failed or empty response the grid stays blank. The request moves
     * the state from IDLE to LOAD and back to IDLE in onCompleted or onError, and the refresh
     * header is closed with success or failure to match.
     */
    private void getInspriation(String styleId, String typeId, String areaId, String roomId) {
        if (mCurrentState != LOADSTATE.IDLE)
            return;
        mCurrentState = LOADSTATE.LOAD;
        page = 1;
        inspirations.clear();
        inspirationAdapter.notifyDataSetChanged();
        params.put("zxstyle", styleId);
        params.put("roomtype", typeId);
        params.put("area", areaId);
        params.put("room", roomId);
        params.put("page", page + "");
        Subscription subscription = RetrofitManager.getInstance().create(CommonService.class).getDataToCache(new RequestBean.JsonMsg("get_decoration_renderings", params).
                toJson()).retryWhen(new RetryWhenNetworkException()).compose(this.<ResponseBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBean>() {
                    @Override
                    public void onCompleted() {
                        mRefreshLayout.finishRefresh();
                        mCurrentState = LOADSTATE.IDLE;
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        mRefreshLayout.finishRefresh(false);
                        mCurrentState = LOADSTATE.IDLE;
                        ToastUtil.show(ImpressionActivity.this, getString(R.string.net_or_service_error_please_try_again));
                    }

                    @Override
                    public void onNext(ResponseBean responseBean) {
                        L.i("效果图Data:" + responseBean.getData());
                        // The service marks success with the string status "200"; any other status
                        // shows the server's message instead.
                        if ("200".equals(responseBean.getStatus())) {
                            ArrayList<Inspiration> tempList = gson.fromJson(responseBean.getData(), new TypeToken<ArrayList<Inspiration>>() {
                            }.getType());
                            Log.d("DDDD", responseBean.getData());
                            // An empty or null page leaves the adapter untouched, so the list
                            // stays empty.
                            if (tempList != null && tempList.size() > 0) {
                                // The field is pointed at the parsed list, and refreshData hands
                                // that list to the adapter, so later load-more calls append to the
                                // list the adapter holds.
                                inspirations = tempList;
                                refreshData(inspirations, false);
                            }
                        } else {
                            ToastUtil.show(ImpressionActivity.this, responseBean.getMessage());
                        }
                    }
                });
        compositeSubscription.add(subscription);
    }

    /**
     * Gives data to the adapter. For a full load, the old rows are reported removed and then the
     * whole set is reported changed. For a load-more, only one insertion at the old end is
     * reported: with 10 old rows and 10 new ones, position is 10.
     */
    private void refreshData(ArrayList<Inspiration> data, boolean loadMore) {
        int position = inspirationAdapter.getData().size();
        if (!loadMore) {
            inspirationAdapter.notifyItemRangeRemoved(0, inspirationAdapter.getData().size());
        }
        inspirationAdapter.setData(data);
        if (loadMore) {
            mRecyclerView.getAdapter().notifyItemInserted(position);
        } else {
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }

    }


    /**
     * Requests the next page with the same filters and appends the result. It sets the MORE state,
     * which does not block touches, and it closes the load-more footer with success or failure.
     */
    private void getMoreInspriation(String styleId, String typeId, String areaId, String roomId) {
        if (mCurrentState != LOADSTATE.IDLE)
            return;
        mCurrentState = LOADSTATE.MORE;
        // The page is advanced before the request goes out, so a failed or empty page does not
        // move it back.
        page++;
        params.put("zxstyle", styleId);
        params.put("roomtype", typeId);
        params.put("area", areaId);
        params.put("room", roomId);
        params.put("page", page + "");
        Subscription subscription = RetrofitManager.getInstance().create(CommonService.class).getDataToCache(new RequestBean.JsonMsg("get_decoration_renderings", params).
                toJson()).retryWhen(new RetryWhenNetworkException()).compose(this.<ResponseBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBean>() {
                    @Override
                    public void onCompleted() {
                        mRefreshLayout.finishLoadmore();
                        mCurrentState = LOADSTATE.IDLE;
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        mRefreshLayout.finishLoadmore(false);
                        mCurrentState = LOADSTATE.IDLE;
                        ToastUtil.show(ImpressionActivity.this, getString(R.string.net_or_service_error_please_try_again));
                    }

                    @Override
                    public void onNext(ResponseBean responseBean) {
                        if ("200".equals(responseBean.getStatus())) {
                            ArrayList<Inspiration> tempList = gson.fromJson(responseBean.getData(), new TypeToken<ArrayList<Inspiration>>() {
                            }.getType());
                            if (tempList != null && tempList.size() > 0) {
                                inspirationAdapter.notifyDataSetChanged();
                                // inspirations is the list the adapter holds after a full load, so
                                // the new rows are appended to that list and then given to the
                                // adapter again.
                                inspirations.addAll(tempList);
                                refreshData(inspirations, true);
                            }
                        } else {
                            ToastUtil.show(ImpressionActivity.this, responseBean.getMessage());
                        }
                    }
                });
        compositeSubscription.add(subscription);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Each tab passes its group index (0 to 3) to initScreenData, which matches the order of
        // impressionScreens.
        switch (v.getId()) {
            case R.id.fengge:
                initScreenData(0);
                break;
            case R.id.huxing:
                initScreenData(1);
                break;
            case R.id.mianji:
                initScreenData(2);
                break;
            case R.id.kongjian:
                initScreenData(3);
                break;

        }
    }

    /**
     * Opens the popup for group status, or shows a network-off toast when there is no connection.
     * Fewer than four loaded groups means the filter data isn't ready yet, so it fetches the
     * groups and lets getScreenData reopen this popup afterwards. When the groups are ready, it
     * dims the grid, shows the children of group status under the tapped tab and records status in
     * NUM.
     */
    private void initScreenData(int status) {
        if (NetUtil.isNetAvailable(this)) {
            if (impressionScreens.size() < 4) {
                getScreenData(status);
                return;
            }
            // Before any item has been picked, opening a different group than last time puts all
            // four group names back on the tabs.
            if (NUM != status && !isClick) {
                tvFengge.setText(impressionScreens.get(0).getBname());
                tvHuxing.setText(impressionScreens.get(1).getBname());
                tvMianji.setText(impressionScreens.get(2).getBname());
                tvKongjian.setText(impressionScreens.get(3).getBname());
            }
            fengArrow.setImageResource(R.mipmap.imagesstorage_btn_up);
            huArrow.setImageResource(R.mipmap.imagesstorage_btn_down);
            mianArrow.setImageResource(R.mipmap.imagesstorage_btn_down);
            kongArrow.setImageResource(R.mipmap.imagesstorage_btn_down);
            if (status == 0) {
                fengpopup.showPopupWindow(fengge, impressionScreens.get(0).getChild());
            } else if (status == 1) {
                hupopup.showPopupWindow(huxing, impressionScreens.get(1).getChild());
            } else if (status == 2) {
                mianpopup.showPopupWindow(mianji, impressionScreens.get(2).getChild());
            } else if (status == 3) {
                kongpopup.showPopupWindow(kongjian, impressionScreens.get(3).getChild());
            }
            // Dims the grid while a popup is open; dialogDismissset undoes this.
            mRecyclerView.setAlpha((float) 0.55);
            mRecyclerView.setBackgroundColor(Color.parseColor("#9c9c9c9c"));
            NUM = status;
        } else {
            ToastUtil.show(ImpressionActivity.this, "网络已断开！");
        }

    }

    @Override
    public void onBackPressed() {
        // Back first closes whichever popup is showing, checked in tab order. The activity is left
        // only when no popup is open.
        if (fengpopup.isShowing()) {
            fengpopup.dismiss();
        } else if (hupopup.isShowing()) {
            hupopup.dismiss();
        } else if (mianpopup.isShowing()) {
            mianpopup.dismiss();
        } else if (kongpopup.isShowing()) {
            kongpopup.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * LOAD is a full page-one load, MORE is a load-more and IDLE means no picture request is
     * running; only IDLE lets a new request start.
     */
    private enum LOADSTATE {
        LOAD, MORE, IDLE;
    }

    private LOADSTATE mCurrentState = LOADSTATE.IDLE;
}
