/*
 * Shows a partial-renovation quote form for one room: a living room, kitchen, bathroom or bedroom.
 * Four bundled JSON assets hold each room's construction-stage list, and the radio group swaps
 * which list the RecyclerView adapter shows. The same switch updates the banner, the titles and
 * the room key sent to the server. On creation the fragment loads region choices from an address
 * asset and asks the server for a quote count and description. The quote button checks login,
 * region and area, then posts them and opens the detail activity with the parsed result, while an
 * over-scroll listener stretches the banner image.
 */
package com.weltaza.buildingmaterialmall.app.home.quote;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.decoration.DecorateQuoteDetailActivity;
import com.weltaza.buildingmaterialmall.app.decoration.adapter.PartialQuoteAdapter;
import com.weltaza.buildingmaterialmall.app.decoration.dialog.AddressDialog;
import com.weltaza.buildingmaterialmall.app.decoration.fragment.ManageFragment;
import com.weltaza.buildingmaterialmall.app.login.LoginActivity;
import com.weltaza.buildingmaterialmall.entity.LoopViewDemo;
import com.weltaza.buildingmaterialmall.entity.QuoteMode;
import com.weltaza.buildingmaterialmall.entity.StepMode;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.buildingmaterialmall.utils.ImageUtils;
import com.weltaza.buildingmaterialmall.utils.MyDialog;
import com.weltaza.swissgearlibrary.base.BaseFragment;
import com.weltaza.swissgearlibrary.utils.ToastUtil;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;

import me.everything.android.ui.overscroll.IOverScrollDecor;
import me.everything.android.ui.overscroll.IOverScrollUpdateListener;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PartialQuoteFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{
	private AutoLinearLayout allAddress;
	private AddressDialog addressDialog;
	private ScrollView sv_scrollview;
	private TextView tv_description;
	private TextView tv_num;
	private TextView tv_project_title;
	private TextView tv_area_description;
	private EditText etArea;
	private Button btn_get_quote_detail;//获取报价
	private ImageView ivBanner;
	private AutoLinearLayout all_root;
	private RadioGroup rgGroup;
	private RecyclerView rlv_recycle;
	private PartialQuoteAdapter adapter;
	private ArrayList<StepMode> stepList_kt;
	private ArrayList<StepMode> stepList_cf;
	private ArrayList<StepMode> stepList_wsj;
	private ArrayList<StepMode> stepList_ws;
	private MyDialog myDialog;
	private TextView tvAddress;
	//数据来源
	private String str_kt;
	private String str_cf;
	private String str_wsj;
	private String str_ws;
	private ArrayList<LoopViewDemo> addressList;
	/**
	 * The value -1 means no region is chosen yet; onClick refuses to request a quote while it
	 * holds -1, and onDestroy sets it back.
	 */
	private int address_id  = -1;
	/**
	 * Room key sent as "type" in the detail request and passed on as material_type; it is set from
	 * items[num] on creation and by the radio group afterwards.
	 */
	private String urlFront;
	private static PartialQuoteFragment instance;
	/**
	 * Lazily creates one static instance with a double-checked lock, so every later call returns
	 * the same fragment object while it stays set.
	 */
	public static PartialQuoteFragment getInstance(){
		if (instance==null){
			synchronized (ManageFragment.class){
				if (instance==null){
					instance = new PartialQuoteFragment();
				}
			}
		}
		return instance;
	}


	@Override
	public void onDestroy() {
		// The static instance keeps its fields after destroy, so the region selection is cleared
		// here for the next time it is shown.
		address_id = -1;
		if (addressDialog!=null){
			addressDialog.dismiss();
			addressDialog = null;
		}
		if (myDialog!=null){
			// The dialog is dismissed, released and nulled so that checkQuote builds a fresh one
			// on its next call.
			myDialog.dismissDialog();
			myDialog.release();
			myDialog = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.all_address:
				// Loads the region list on demand if it is still null before the dialog needs it.
				if (addressList==null){
					initAddressList();
				}
				showAddressDialog();
				break;
			case R.id.btn_get_quote_detail:
				// Login is checked first; the region and area checks below run only for a
				// logged-in user.
				if (BuildingMaterialApp.getInstance().isNeedLogin()) {
					startActivity(new Intent(mContext, LoginActivity.class));
				}else {
					if (address_id == -1){
						ToastUtil.show(mContext,"请选择您所在的地区");
						return;
					}
					if (TextUtils.isEmpty(etArea.getText().toString().trim())){
						ToastUtil.show(mContext,"请输入房屋面积");
						return;
					}
					// Rejects entries that start with a dot, such as ".5", and any that parse to
					// zero, such as "0" or "0.00".
					if (etArea.getText().toString().trim().startsWith(".") || Float.parseFloat(etArea.getText().toString().trim()) == 0) {
						ToastUtil.show(mContext,"请输入正确的房屋面积");
						return;
					}
					checkQuote();
				}
				break;
		}
	}

	private void showAddressDialog() {
		// The dialog is built once and keeps the list it was given; its overridden callback writes
		// the chosen name to the label and that entry's id to address_id.
		if (addressDialog==null){
			addressDialog = new AddressDialog(mContext,addressList) {
				@Override
				public void setSelectedItem(int index) {
					tvAddress.setText(addressList.get(index).getName());
					address_id = addressList.get(index).getId();
				}
			};
		}
		addressDialog.showDialog();
	}
	private void initAddressList() {
		// Reads the bundled address.json asset and parses it with Gson into the region list the
		// dialog shows.
		String json = ImageUtils.getJson(mContext, "address.json");
		addressList = gson.fromJson(json,new TypeToken<ArrayList<LoopViewDemo>>(){}.getType());
	}

	@Override
	public void finishCreateView(Bundle state) {
		//解析JSON数据 获取报价单的阶段列表
		str_cf = ImageUtils.getJson(mContext, "stage_cf.json");
		// Each room's stage list is parsed from its own asset, and the raw JSON string is kept in
		// a field next to the parsed list.
		stepList_cf = gson.fromJson(str_cf, new TypeToken<ArrayList<StepMode>>() {
		}.getType());
		str_kt = ImageUtils.getJson(mContext, "stage_kt.json");
		stepList_kt = gson.fromJson(str_kt, new TypeToken<ArrayList<StepMode>>() {
		}.getType());
		str_wsj = ImageUtils.getJson(mContext, "stage_wsj.json");
		stepList_wsj = gson.fromJson(str_wsj, new TypeToken<ArrayList<StepMode>>() {
		}.getType());
		str_ws = ImageUtils.getJson(mContext, "stage_ws.json");
		stepList_ws = gson.fromJson(str_ws, new TypeToken<ArrayList<StepMode>>() {
		}.getType());

		sv_scrollview = (ScrollView) $(R.id.scroll_view);
		all_root = (AutoLinearLayout) $(R.id.all_root);
		rgGroup = ((RadioGroup)$(R.id.rg_group));
		rgGroup.setOnCheckedChangeListener(this);
		// Banner height follows the over-scroll offset. With a 300 px banner and an offset of 40,
		// the height becomes 340 and the root is padded by -41 at the top. Once the height falls
		// back to the base or below, state 3 restores MATCH_PARENT.
		OverScrollDecoratorHelper.setUpOverScroll(sv_scrollview)
				.setOverScrollUpdateListener(new IOverScrollUpdateListener() {
					@Override
					public void onOverScrollUpdate(IOverScrollDecor decor, int state, float offset) {
						AutoLinearLayout.LayoutParams layoutParams = (AutoLinearLayout.LayoutParams) ivBanner.getLayoutParams();

						// Captured on the first over-scroll, after the banner has been laid out,
						// and then kept as the base height.
						if (viewHeight==0){
							viewHeight = ivBanner.getHeight();
						}
						int distance = (int) offset;
						layoutParams.height = viewHeight + distance;
						old_offset = distance;
						// Negative top padding is applied only for a positive offset, which is a
						// pull past the top.
						if (offset>0){
							all_root.setPadding(0,-distance-1,0,0);
						}
						if (layoutParams.height > viewHeight) {
							ivBanner.setLayoutParams(layoutParams);
						}else {
							//3: 回弹状态
							if (state==3){
								AutoLinearLayout.LayoutParams params1 = (AutoLinearLayout.LayoutParams) ivBanner.getLayoutParams();
								params1.height = AutoLinearLayout.LayoutParams.MATCH_PARENT;
								old_offset = 0;
								ivBanner.setLayoutParams(params1);
							}
						}
					}
				});

		etArea = (EditText) $(R.id.et_area);
		allAddress = (AutoLinearLayout) $(R.id.all_address);
		allAddress.setOnClickListener(this);
		tv_description = (TextView) $(R.id.tv_description);
		btn_get_quote_detail = (Button) $(R.id.btn_get_quote_detail);
		btn_get_quote_detail.setOnClickListener(this);

		ivBanner = (ImageView) $(R.id.iv_banner);
		tv_project_title = (TextView) $(R.id.tv_project_title);
		tv_area_description = (TextView) $(R.id.tv_area_description);
		// num indexes the parallel arrays items, projectTitle and banners; it starts at 0, so the
		// form opens on the first room.
		tv_project_title.setText(projectTitle[num]+"整体装修施工项目");
		tv_area_description.setText(projectTitle[num]+"面积");
		urlFront = items[num];
		ivBanner.setImageResource(banners[num]);
		tv_num = ((TextView)$(R.id.tv_num));
		tvAddress = (TextView) $(R.id.tv_address);
		rlv_recycle = ((RecyclerView)$(R.id.rlv_recycle));
		// Vertical scrolling is turned off so the list scrolls with the enclosing ScrollView
		// rather than on its own.
		rlv_recycle.setLayoutManager(new LinearLayoutManager(mContext){
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		});
		// Picks the stage list that matches num; later the radio group swaps the list through
		// setData.
		if (num == 0){//客厅
			adapter= new PartialQuoteAdapter(mContext,stepList_kt);
		}else if (num == 1){//厨房
			adapter= new PartialQuoteAdapter(mContext,stepList_cf);
		}else if (num == 2){//卫生间
			adapter= new PartialQuoteAdapter(mContext,stepList_wsj);
		}else if (num == 3){//卧室
			adapter= new PartialQuoteAdapter(mContext,stepList_ws);
		}
		rlv_recycle.setAdapter(adapter);
		if (addressList==null){
			initAddressList();
		}
		getData();
	}

	/**
	 * Parallel arrays indexed by num that hold the server room key, the display title and the
	 * banner image for each room.
	 */
	String[] items=new String[]{"parlor","index","bathroom","bedroom"};
	String[] projectTitle=new String[]{"客厅","厨房","卫生间","卧室"};
	int[] banners = new int[]{R.mipmap.banner_great,R.mipmap.banner_kitchen,R.mipmap.banner_toilet,R.mipmap.banner_bedroom};

	int num = 0;
	/**
	 * Requests summary info with type 3 under the baojia_info message, running on the io scheduler
	 * and delivering on the main thread. The subscription is bound to the lifecycle and also added
	 * to compositeSubscription.
	 */
	private void getData() {
		// params is shared with checkQuote, so it is cleared first to drop the other request's
		// keys.
		params.clear();
		params.put("type",3);
		Subscription subscribe = RetrofitManager.getInstance()
				.create(CommonService.class)
				.getData(new RequestBean.JsonMsg("baojia_info", params).toJson())
				.compose(this.<ResponseBean>bindToLifecycle())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.io())
				.subscribe(new Subscriber<ResponseBean>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						ToastUtil.show(mContext,getString(R.string.net_or_service_error_please_try_again));
					}

					@Override
					public void onNext(ResponseBean s) {
						// Statuses other than "200" are ignored. A missing JSON field throws
						// before either setText, leaving both labels unchanged.
						if ("200".equals(s.getStatus())){
							try {
								JSONObject object = new JSONObject(s.getData());
								String baojia_count = object.getString("baojia_count");
								String baojia_info = object.getString("baojia_info");
								tv_num.setText(baojia_count);
								tv_description.setText(baojia_info);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
		compositeSubscription.add(subscribe);
	}

	/**
	 * Shows the progress dialog, then sends the channel, user id, region id, room key and trimmed
	 * area under baojia_partial_detail. Callers must already have checked address_id and the area,
	 * as onClick does.
	 */
	private void checkQuote(){
		if (myDialog==null){
			myDialog = new MyDialog(mContext);
		}
		myDialog.showDialog();
		params.clear();
		params.put("channel",BuildingMaterialApp.getInstance().getChannel());
		// Reached only after onClick's login check has passed.
		params.put("userId", BuildingMaterialApp.getInstance().getUser_2().getId());
		params.put("district_id",address_id);
		params.put("type", urlFront);
		params.put("area", etArea.getText().toString().trim());
		RetrofitManager.getInstance()
				.create(CommonService.class)
				.getData(new RequestBean.JsonMsg("baojia_partial_detail", params).toJson())
				.compose(this.<ResponseBean>bindToLifecycle())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.io())
				.subscribe(new Subscriber<ResponseBean>() {
					@Override
					public void onCompleted() {
						// onCompleted and onError both dismiss the dialog, so it closes on either
						// outcome.
						myDialog.dismissDialog();
					}
					@Override
					public void onError(Throwable e) {
						myDialog.dismissDialog();
						e.printStackTrace();
						ToastUtil.show(mContext,getString(R.string.net_or_service_error_please_try_again));
					}

					@Override
					public void onNext(ResponseBean s) {
						if ("200".equals(s.getStatus())){
							// The data string is parsed into a QuoteMode and passed as an extra
							// together with type 3, the same type getData sends, and the current
							// room key.
							QuoteMode quoteMode = gson.fromJson(s.getData(), new TypeToken<QuoteMode>() {
							}.getType());
							Intent intent = new Intent(mContext, DecorateQuoteDetailActivity.class);
							intent.putExtra("type",3);
							intent.putExtra("material_type",urlFront);

							intent.putExtra("quote_detail_data", quoteMode);
							startActivity(intent);
						}else {
							// Any non-200 response shows the server's message instead of opening
							// the detail screen.
							ToastUtil.show(mContext,s.getMessage());
						}
					}
				});
	}

	/**
	 * old_offset holds the last over-scroll distance and is zeroed on bounce-back; viewHeight
	 * caches the banner's base height and stays 0 until the first over-scroll.
	 */
	int old_offset=0;
	int viewHeight=0;
	@Override
	public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
		// Each case repeats the num-based setup from finishCreateView for one room, then refreshes
		// the adapter with that room's stage list. The chosen region and the typed area are kept.
		switch (checkedId){
			case R.id.btn_great_room:
				urlFront = "parlor";
				tv_project_title.setText("客厅整体装修施工项目");
				tv_area_description.setText("客厅面积");
				ivBanner.setImageResource(banners[0]);
				adapter.setData(stepList_kt);
				adapter.notifyDataSetChanged();
				break;
			case R.id.btn_kitchen:
				urlFront = "index";
				tv_project_title.setText("厨房整体装修施工项目");
				tv_area_description.setText("厨房面积");
				ivBanner.setImageResource(banners[1]);
				adapter.setData(stepList_cf);
				adapter.notifyDataSetChanged();
				break;
			case R.id.btn_toilet:
				urlFront = "bathroom";
				tv_project_title.setText("卫生间整体装修施工项目");
				tv_area_description.setText("卫生间面积");
				ivBanner.setImageResource(banners[2]);
				adapter.setData(stepList_wsj);
				adapter.notifyDataSetChanged();
				break;
			case R.id.btn_bedroom:
				urlFront = "bedroom";
				tv_project_title.setText("卧室整体装修施工项目");
				tv_area_description.setText("卧室面积");
				ivBanner.setImageResource(banners[3]);
				adapter.setData(stepList_ws);
				adapter.notifyDataSetChanged();
				break;
		}
	}

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_partial_quote;
	}

}
