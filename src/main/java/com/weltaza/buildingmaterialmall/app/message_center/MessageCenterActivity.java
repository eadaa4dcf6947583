/*
 * Shows the logged-in user's message categories in a list and opens a detail screen when a row is
 * tapped. initViews binds the views and adapter through assignViews, then requests the list over
 * Retrofit only when isNeedLogin() returns false. The RxJava subscription is added to
 * compositeSubscription and bound to the activity lifecycle. A "200" status with a non-empty list
 * replaces messageList and hands it to the adapter. An empty list or any other status shows the
 * empty-state layout, and a request error shows a toast. The back key and the toolbar's navigation
 * button both finish the activity.
 */
package com.weltaza.buildingmaterialmall.app.message_center;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.google.gson.reflect.TypeToken;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.entity.MessageCenterEntity;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.swissgearlibrary.base.BaseActivity;
import com.weltaza.swissgearlibrary.base.BaseRecyclerAdapter;
import com.weltaza.swissgearlibrary.base.BaseRecyclerViewHolder;
import com.weltaza.swissgearlibrary.utils.L;
import com.weltaza.swissgearlibrary.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MessageCenterActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar MessageToolBar;
    private RecyclerView recyclerViewMessage;
    /**
     * Starts as an empty list and is replaced by the parsed response; the row click handler reads
     * type and title from it by position, so it must stay the same list the adapter shows.
     */
    private List<MessageCenterEntity> messageList;
    private MessageCenterAdapter centerAdapter;
    /**
     * Empty-state layout; it is only ever made visible here, for a non-200 status or an empty
     * result.
     */
    private LinearLayout linearLayoutMessageNull;

    /**
     * 布局id
     *
     * @return
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_message_center;
    }

    /**
     * Must run before initViewsMessage, because the response callback uses the views, the list and
     * the adapter created here.
     */
    private void assignViews() {
        MessageToolBar = (Toolbar) findViewById(R.id.Message_tool_bar);
        recyclerViewMessage = (RecyclerView) findViewById(R.id.recycler_view_message);
        linearLayoutMessageNull = (LinearLayout) findViewById(R.id.linearLayout_message_null);
        //消息列表
        messageList = new ArrayList<>();
        //为消息界面绘制进行准备
        centerAdapter = new MessageCenterAdapter(this, messageList);
        //设置布局管理器
        recyclerViewMessage.setLayoutManager(new LinearLayoutManager(this));
        //设置item改变时的动画效果
        recyclerViewMessage.setItemAnimator(new DefaultItemAnimator());
        //设置适配器
        recyclerViewMessage.setAdapter(centerAdapter);
        centerAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemLongClick(BaseRecyclerViewHolder holder, int i, Object o) {

            }

            @Override
            public void onItemClick(final BaseRecyclerViewHolder view, final int position, Object o) {
                view.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view1) {
                        // Records an analytics event and hides the row's unread-count badge before
                        // opening the details screen.
                        StatService.onEvent(MessageCenterActivity.this,"tongzhixioaxi","消息通知消息",1);
                        ((MessageCenterAdapter.ViewHolder) view).textViewMessageNum.setVisibility(View.GONE);
                        Intent intent = new Intent(MessageCenterActivity.this, MessageDetailsActivity.class);
                        // Appending "" turns type and title into strings for the extras; a null
                        // value becomes the text "null".
                        intent.putExtra("type", messageList.get(position).getType() + "");
                        intent.putExtra("title", messageList.get(position).getTitle() + "");
                        startActivity(intent);
                    }
                });
            }
        });
    }
    /**
     * Required by View.OnClickListener; it does nothing.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        assignViews();
        //如果登录了
        if (!((BuildingMaterialApp.getInstance().isNeedLogin()))) {
            initViewsMessage();
        }
    }

    private void initViewsMessage() {
        // The loading dialog is dismissed in both the success and the error callback.
        mDialog.showDialog();
        // Clearing params first keeps entries from earlier requests out of this one, so only uid
        // is sent.
        params.clear();
        params.put("uid", BuildingMaterialApp.getInstance().getUser_2().getId());
        compositeSubscription.add(RetrofitManager.getInstance().create(CommonService.class).getData(new RequestBean.JsonMsg("messate_title", params).toJson()).compose(this.<ResponseBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())//消息在主线程中运行
                .subscribeOn(Schedulers.io())//在新线程中做操作
                .subscribe(new Action1<ResponseBean>() {
                    @Override
                    public void call(ResponseBean bean) {
                        L.d(bean.getData());
                        if ("200".equals(bean.getStatus())) {
                            // Gson builds a new list from the data string, so messageList now
                            // refers to a different object than the adapter holds until
                            // showMessage passes it on.
                            messageList = gson.fromJson(bean.getData(), new TypeToken<List<MessageCenterEntity>>() {
                            }.getType());
                            if (messageList.size() > 0) {
                                showMessage();
                            } else {
                                linearLayoutMessageNull.setVisibility(View.VISIBLE);
                            }
                        } else {
                            linearLayoutMessageNull.setVisibility(View.VISIBLE);
                        }
                        // Dismissed after every branch of a completed response, whatever the
                        // status.
                        mDialog.dimissDialog();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        mDialog.dimissDialog();
                        ToastUtil.show(MessageCenterActivity.this, "网络请求失败");
                    }
                }));

    }

    private void showMessage() {
        recyclerViewMessage.setVisibility(View.VISIBLE);
        // Needed because the Gson result replaced the list reference the adapter was constructed
        // with.
        centerAdapter.setmDatas(messageList);
        centerAdapter.notifyDataSetChanged();
    }

    @Override
    public void initToolBar() {
        setSupportActionBar(MessageToolBar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // Shows the up arrow but hides the toolbar's default title.
            actionBar.setDisplayShowTitleEnabled(false);
        }

        MessageToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                out();
            }
        });
    }

    private void out() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default handling does not run; the result
        // matches the toolbar's up button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            out();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
