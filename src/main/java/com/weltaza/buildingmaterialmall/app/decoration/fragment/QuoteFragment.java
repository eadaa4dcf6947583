/*
 * Builds a whole-house decoration quote form: the user picks a district, a decoration grade, room
 * counts, a floor area and a style from a horizontal snapping list, then requests a quote.
 * finishCreateView wires the views, loads the district list from a bundled JSON asset and fetches
 * a summary count and description for the header. The dialog callbacks and the style list's scroll
 * listener write the shared selection fields address_id, decoration_type and type_style. onClick
 * checks those fields and the area text before getQuoteDetail sends them and opens the detail
 * screen with the parsed result. onDestroy calls reset, which dismisses the dialogs and restores
 * the selections to their unselected defaults.
 */
package com.weltaza.buildingmaterialmall.app.decoration.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.google.gson.reflect.TypeToken;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.decoration.OverallDecorateQuoteDetailActivity;
import com.weltaza.buildingmaterialmall.app.decoration.OverallDecorationActivity;
import com.weltaza.buildingmaterialmall.app.decoration.adapter.StyleAdapter;
import com.weltaza.buildingmaterialmall.app.decoration.dialog.AddressDialog;
import com.weltaza.buildingmaterialmall.app.decoration.dialog.OverallUnitDialog;
import com.weltaza.buildingmaterialmall.app.decoration.dialog.TypeDialog;
import com.weltaza.buildingmaterialmall.app.login.LoginActivity;
import com.weltaza.buildingmaterialmall.entity.LoopViewDemo;
import com.weltaza.buildingmaterialmall.entity.OverallQuoteMode;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.buildingmaterialmall.utils.ImageUtils;
import com.weltaza.buildingmaterialmall.utils.MyDialog;
import com.weltaza.swissgearlibrary.base.BaseFragment;
import com.weltaza.swissgearlibrary.utils.ToastUtil;
import com.zhy.autolayout.AutoLinearLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;

import me.everything.android.ui.overscroll.IOverScrollDecor;
import me.everything.android.ui.overscroll.IOverScrollState;
import me.everything.android.ui.overscroll.IOverScrollUpdateListener;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One instance is handed out through getInstance, and it handles clicks for the district, grade
 * and room-type rows and for the quote button.
 */
public class QuoteFragment extends BaseFragment implements View.OnClickListener{
    private AutoLinearLayout allAddress,allType,all_root,all_room_type;//选择区域,装修类型,根布局,选择房间类型
    private ImageView ivBanner;
    private Button btn_get_quote_detail;//获取报价详单
    private TextView tvAddress,tv_description,tv_num;//tv_decoration_type 装修类型,(简装,精装...)
    private TextView tv_decoration_type,tv_bedroom_num,tv_hall_num,tv_kitchen_num,tv_toilet_num,tv_balcony_num;//室-卧,厅
    private EditText et_room_size;
    private AddressDialog addressDialog;
    private OverallUnitDialog overallUnitDialog;
    private TypeDialog typeDialog;
    private MyDialog myDialog;
    private ArrayList<LoopViewDemo> addressList,typeList;
    /**
     * -1 for address_id and 0 for decoration_type mean nothing has been chosen, and onClick
     * rejects the request while either still holds them; type_style starts at 1 to match the
     * 1-based style number the scroll listener produces.
     */
    private int address_id=-1,type_style=1,decoration_type=0;
    private RecyclerView recycle;
    private ScrollView sv_scrollview;
    @Override
    public void onDestroy() {
        super.onDestroy();
        // getInstance keeps handing out this same object, so reset runs here to keep dialogs and
        // choices from a destroyed view from carrying into the next one.
        reset();
    }
    /**
     * Each dialog is dismissed and nulled so that the matching show method builds a new one next
     * time; MyDialog is also released before being dropped.
     */
    private void reset()
    {
        if(addressDialog!=null)
        {
            addressDialog.dismiss();
            addressDialog=null;
        }
        if(overallUnitDialog!=null)
        {
            overallUnitDialog.dismiss();
            overallUnitDialog=null;
        }
        if(typeDialog!=null)
        {
            typeDialog.dismiss();
            typeDialog=null;
        }
        if(myDialog!=null)
        {
            myDialog.dismissDialog();
            myDialog.release();
            myDialog=null;
        }
        type_style=1;
        address_id=-1;
        decoration_type=0;
    }
    private static QuoteFragment instance;

    /**
     * Creates the fragment on the first call and returns that same object on every later call.
     */
    public static QuoteFragment getInstance() {
        if (instance == null) {
            synchronized (ManageFragment.class) {
                if (instance == null) {
                    instance = new QuoteFragment();
                }
            }
        }
        return instance;
    }

    @Override
    public void finishCreateView(Bundle savedInstanceState) {
        sv_scrollview= (ScrollView) $(R.id.sv_scrollview);
        ivBanner= (ImageView) $(R.id.iv_banner);
        btn_get_quote_detail= (Button) $(R.id.btn_get_quote_detail);
        et_room_size= (EditText) $(R.id.et_room_size);
        btn_get_quote_detail.setOnClickListener(this);
        // The decorator lets the scroll view be pulled past its ends, and the listener stretches
        // the banner image by the pull distance.
        IOverScrollDecor decor = OverScrollDecoratorHelper.setUpOverScroll(sv_scrollview);
        decor.setOverScrollUpdateListener(new IOverScrollUpdateListener() {
            @Override
            public void onOverScrollUpdate(IOverScrollDecor decor, int state, float offset) {
                AutoLinearLayout.LayoutParams layoutParams= (AutoLinearLayout.LayoutParams) ivBanner.getLayoutParams();
                // viewHeight stays 0 until the first update, which records the banner's resting
                // height once, so later updates always grow from that base.
                if(viewHeight==0)
                {
                    viewHeight=ivBanner.getHeight();
                }
                // The cast drops the fraction, so a pull of 40.7 gives 40. With a resting height
                // of 300 the banner becomes 340 and the root's top padding becomes -41.
                int offsetValue= (int) offset;
                layoutParams.height=viewHeight+offsetValue;
                old_offset=offsetValue;
                if(offset>0)
                {
                    all_root.setPadding(0,-offsetValue-1,0,0);
                }
                // Only a height above the resting one is applied. When the decorator reports the
                // bounce-back state and the height is no longer above rest, the banner goes back
                // to MATCH_PARENT.
                if(layoutParams.height>viewHeight)
                {
                    ivBanner.setLayoutParams(layoutParams);
                }else if(state==IOverScrollState.STATE_BOUNCE_BACK){
                    AutoLinearLayout.LayoutParams layoutParams2= (AutoLinearLayout.LayoutParams) ivBanner.getLayoutParams();
                    layoutParams2.height=AutoLinearLayout.LayoutParams.MATCH_PARENT;
                    old_offset=0;
                    ivBanner.setLayoutParams(layoutParams2);
                }
            }
        });
        allAddress= (AutoLinearLayout) $(R.id.all_address);
        allAddress.setOnClickListener(this);
        tvAddress= (TextView) $(R.id.tv_address);
        all_root= (AutoLinearLayout) $(R.id.all_root);
        allType= (AutoLinearLayout) $(R.id.all_type);

        recycle= (RecyclerView) $(R.id.rlv_recycle);

        tv_description= (TextView) $(R.id.tv_description);
        tv_num= (TextView) $(R.id.tv_num);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycle.setLayoutManager(linearLayoutManager);
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(recycle);


        recycle.setAdapter(new StyleAdapter(mContext));

        // State 0 is the idle state, reached after the snap helper settles. The first visible
        // position plus one becomes the 1-based style, so position 2 gives style 3, which is sent
        // as decorate_style.
        recycle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(newState==0)
                {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int current=layoutManager.findFirstVisibleItemPosition()+1;
                    ((StyleAdapter)recyclerView.getAdapter()).setCurrent(current);
                    recyclerView.getAdapter().notifyDataSetChanged();
                    type_style=current;
                }
            }
        });
        allType.setOnClickListener(this);
        tv_decoration_type= (TextView) $(R.id.tv_decoration_type);
        all_room_type= (AutoLinearLayout) $(R.id.all_room_type);
        all_room_type.setOnClickListener(this);
        tv_bedroom_num= (TextView) $(R.id.tv_bedroom_num);
        tv_hall_num= (TextView) $(R.id.tv_hall_num);
        tv_kitchen_num= (TextView) $(R.id.tv_kitchen_num);
        tv_toilet_num= (TextView) $(R.id.tv_toilet_num);
        tv_balcony_num= (TextView) $(R.id.tv_balcony_num);
        // Touching anywhere on the root moves focus onto the root. Returning false leaves the
        // event unconsumed, so child views still receive it.
        all_root.setOnTouchListener((v, event) -> {
            all_root.requestFocus();
            return false;
        });
        // The asset is parsed only once; onClick repeats this check in case the list is still null
        // when the district row is tapped.
        if(addressList==null) {
            initAddressList();
        }
        getData();
    }
    /**
     * Fetches the header figures with request name "baojia_info" and type 1. The network call runs
     * on the io scheduler and the result is delivered on the main thread. The subscription is
     * bound to the fragment's lifecycle and added to compositeSubscription.
     */
    private void getData()
    {
        // params is shared with getQuoteDetail, so it is cleared first to keep the other request's
        // keys out of this one.
        params.clear();
        params.put("type",1);
        compositeSubscription.add(RetrofitManager.getInstance().create(CommonService.class)
                .getData(new RequestBean.JsonMsg("baojia_info",params).toJson())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(new Subscriber<ResponseBean>() {
                                                            @Override
                                                            public void onCompleted() {
                                                            }

                                                            @Override
                                                            public void onError(Throwable throwable) {
                                                                throwable.printStackTrace();
                                                                ToastUtil.show(mContext,getString(R.string.net_or_service_error_please_try_again));
                                                            }

                                                            @Override
                                                            public void onNext(ResponseBean responseBean) {
                                                                // Only status "200" updates the views, by reading
                                                                // baojia_count and baojia_info from the data JSON.
                                                                // Other statuses do nothing, and a JSONException is
                                                                // only logged, leaving the previous text in place.
                                                                if("200".equals(responseBean.getStatus()))
                                                                {
                                                                    JSONObject jsonObject= null;
                                                                    try {
                                                                        jsonObject = new JSONObject(responseBean.getData());
                                                                        String baojia_count=jsonObject.getString("baojia_count");
                                                                        String baojia_info=jsonObject.getString("baojia_info");
                                                                        tv_num.setText(baojia_count);
                                                                        tv_description.setText(baojia_info);
                                                                    } catch (JSONException e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            }
                                                        }
                )
        );

    }
    /**
     * The TypeToken carries the full generic type ArrayList<LoopViewDemo> into gson, which a plain
     * class literal cannot do because of erasure.
     */
    private void initAddressList(){
        String s = ImageUtils.getJson(mContext, "address.json");
        Type listType = new TypeToken<ArrayList<LoopViewDemo>>() {}.getType();
        addressList = gson.fromJson(s, listType);
    }
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_quote;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_address://选择区域
                if(addressList==null)
                {
                    initAddressList();
                }
                showAddressDialog();
                break;
            case R.id.all_type://装修类型
                // The grade list is built once with ids 1 to 3. The id of the picked entry becomes
                // decoration_type, which is sent as "type".
                if(typeList==null)
                {
                    typeList=new ArrayList<LoopViewDemo>();
                    typeList.add(new LoopViewDemo(1,"简装"));
                    typeList.add(new LoopViewDemo(2,"精装"));
                    typeList.add(new LoopViewDemo(3,"豪装"));
                }
                showTypeDialog();
                break;
            case R.id.all_room_type://房间类型
                showOverallDialog();
                break;
            case R.id.btn_get_quote_detail://获取报价详单
                // The checks run in a fixed order: login, district, area present, area well
                // formed, grade. The first one that fails shows a toast or opens login and returns
                // before any request is made.
                if(BuildingMaterialApp.getInstance().isNeedLogin())
                {
                    Intent intent_login = new Intent(mContext, LoginActivity.class);
                    startActivity(intent_login);
                    return;
                }
                if(address_id== -1)
                {
                    ToastUtil.show(mContext, "请选择装修区域");
                    return;
                }
                if(TextUtils.isEmpty(et_room_size.getText().toString().trim()))
                {
                    ToastUtil.show(mContext, "请输入房屋面积");
                    return;
                }
                // Text starting with "." such as ".5" is refused, and so is any text that parses
                // to zero, such as "0" or "0.00".
                if(et_room_size.getText().toString().trim().startsWith(".")||Float.parseFloat(et_room_size.getText().toString().trim())==0)
                {
                    ToastUtil.show(mContext, "请输入正确的房屋面积");
                    return;
                }
                if(decoration_type==0)
                {
                    ToastUtil.show(mContext, "请选择装修类型");
                    return;
                }
                // The analytics event is recorded only after all checks have passed, just before
                // the request goes out.
                StatService.onEvent(mContext, "wholefree", "整装免费获取报价",1);
                getQuoteDetail();
                break;
        }
    }
    /**
     * Collects the current selections and the view texts into params, shows the loading dialog and
     * posts "baojia_z_detail_new". The loading dialog is dismissed in onCompleted or onError.
     * Unlike getData, this subscription relies only on bindToLifecycle.
     */
    private void getQuoteDetail()
    {
        params.clear();
        // The loading dialog is created on first use and kept for later requests until reset
        // releases it.
        if(myDialog==null)
        {
            myDialog =new MyDialog(mContext);
        }
        params.put("channel", BuildingMaterialApp.getInstance().getChannel());
        params.put("userId",BuildingMaterialApp.getInstance().getUser_2().getId());
        myDialog.showDialog();
        params.put("userId",BuildingMaterialApp.getInstance().getUser_2().getId());
        params.put("district_id",address_id);
        // The room counts are sent as the text the OverallUnitDialog callback last wrote. If no
        // choice has been made yet, whatever text the layout shows is sent.
        params.put("ws",tv_bedroom_num.getText().toString().trim());
        params.put("kt",tv_hall_num.getText().toString().trim());
        params.put("cf",tv_kitchen_num.getText().toString().trim());
        params.put("wsj",tv_toilet_num.getText().toString().trim());
        params.put("yt",tv_balcony_num.getText().toString().trim());
        params.put("area",et_room_size.getText().toString().trim());

        params.put("type",decoration_type);//装修类型 （1简装，2精装, 3豪装 )
        params.put("decorate_style",type_style);//装修风格
        // The page tag is added only when the static utm_page of OverallDecorationActivity equals
        // SOURCE_HOME_POP.
        if(OverallDecorationActivity.utm_page== OverallDecorationActivity.SOURCE_HOME_POP) {
            params.put("utm_page","弹窗报价器");
        }
        RetrofitManager.getInstance().create(CommonService.class)
                .getData(new RequestBean.JsonMsg("baojia_z_detail_new",params).toJson())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(new Subscriber<ResponseBean>() {
                                                            @Override
                                                            public void onCompleted() {
                                                                myDialog.dismissDialog();
                                                            }

                                                            @Override
                                                            public void onError(Throwable e) {
                                                                e.printStackTrace();
                                                                myDialog.dismissDialog();
                                                                ToastUtil.show(mContext,getString(R.string.net_or_service_error_please_try_again));
                                                            }

                                                            @Override
                                                            public void onNext(ResponseBean responseBean) {
                                                                if("200".equals(responseBean.getStatus()))
                                                                {

                                                                    // The data string is deserialised into an
                                                                    // OverallQuoteMode, which is then passed whole as an
                                                                    // Intent extra. This means the type must be
                                                                    // Serializable or Parcelable.
                                                                    OverallQuoteMode draftModes = gson.fromJson(responseBean.getData(),
                                                                            new TypeToken<OverallQuoteMode>() {
                                                                            }.getType());
                                                                    // The detail screen gets type 1, the five room
                                                                    // counts as strings, and the parsed quote under
                                                                    // "quote_detail_data".
                                                                    Intent intent=new Intent(mContext,OverallDecorateQuoteDetailActivity.class);
                                                                    intent.putExtra("type",1);
                                                                    intent.putExtra("ws",tv_bedroom_num.getText().toString().trim());
                                                                    intent.putExtra("kt",tv_hall_num.getText().toString().trim());
                                                                    intent.putExtra("cf",tv_kitchen_num.getText().toString().trim());
                                                                    intent.putExtra("wsj",tv_toilet_num.getText().toString().trim());
                                                                    intent.putExtra("yt",tv_balcony_num.getText().toString().trim());
                                                                    intent.putExtra("quote_detail_data",  draftModes);
                                                                    startActivity(intent);
                                                                }else {
                                                                    // Any non-200 status shows the server's message and
                                                                    // does not open the detail screen.
                                                                    ToastUtil.show(mContext,responseBean.getMessage());
                                                                }
                                                            }
                                                        }
                );
    }
    /**
     * The dialog is built once, as an anonymous subclass whose setSelectedItem writes the five
     * counts into the text views that getQuoteDetail reads back later.
     */
    private void showOverallDialog()
    {
        if(overallUnitDialog==null)
        {
            overallUnitDialog=new OverallUnitDialog(mContext){
                @Override
                public void setSelectedItem(int sh_n, int t_n, int chu_n, int we_n, int yt_n) {
                    tv_bedroom_num.setText(""+sh_n);
                    tv_hall_num.setText(""+t_n);
                    tv_kitchen_num.setText(""+chu_n);
                    tv_toilet_num.setText(""+we_n);
                    tv_balcony_num.setText(""+yt_n);
                }
            };
        }
        overallUnitDialog.showDialog();
    }
    private void showTypeDialog()
    {
        if(typeDialog==null)
        {
            // The picked position indexes typeList, so the dialog must list the entries in that
            // list's order. Setting a nonzero id here is what lets the grade check in onClick
            // pass.
            typeDialog=new TypeDialog(getActivity()){
                @Override
                public void setSelectedItem(int position) {
                    tv_decoration_type.setText(typeList.get(position).getName());
                    decoration_type=typeList.get(position).getId();//装修类型id
                }
            };
            typeDialog.setHintTitle("请选择装修类型");
        }
        // The list is passed again on every show, but the title is set only when the dialog is
        // first built.
        typeDialog.showDialog(typeList);
    }
    private void showAddressDialog()
    {
        if(addressDialog==null)
        {
            // The dialog receives addressList when it is first built. Its callback stores the
            // picked entry's id in address_id and shows its name.
            addressDialog=new AddressDialog(getActivity(),addressList){
                @Override
                public void setSelectedItem(int position) {
                    tvAddress.setText(addressList.get(position).getName());
                    address_id=addressList.get(position).getId();
                }
            };
        }
        addressDialog.showDialog();
    }
    /**
     * viewHeight is the banner's resting height from the first overscroll update and is never
     * cleared afterwards. old_offset holds the last truncated pull distance and is set back to 0
     * on bounce-back.
     */
    int old_offset=0;
    int viewHeight=0;
}
