/*
 * Shows a list of service entries in a RecyclerView and picks one of four item layouts from each
 * entry's numeric type string. Special rows cover the footer, empty, no-data and reload states.
 * getItemViewType parses the entry's type, createViewHOldeHolder inflates the layout for that
 * number, and showViewHolder fills the shared header fields. It then branches on the same type to
 * show text only, a static map, a three-column image grid, or one image with a name and an amount.
 * When load-more is on, a scroll listener added on attach calls OnLoadMoreListener only while the
 * footer holds the loading view. Callers drive the footer through setLoadingView, loadEnd,
 * loadFailed and reset, and change the data through setNewData, setLoadMoreData, setData and
 * remove.
 */
package com.weltaza.buildingmaterialmall.app_u_steward.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app_u_steward.home.ben.StewardIndexServicesEntity;
import com.weltaza.buildingmaterialmall.app_u_steward.home.widgets.PictureDialogFragment;
import com.weltaza.swissgearlibrary.base.BaseRecyclerAdapter;
import com.weltaza.swissgearlibrary.base.BaseRecyclerViewHolder;
import com.weltaza.swissgearlibrary.utils.L;
import com.weltaza.swissgearlibrary.utils.MoneySimpleFormat;

import java.text.DecimalFormat;
import java.util.List;

public class StewardHomeAdapter extends BaseRecyclerAdapter<StewardIndexServicesEntity> {
    /**
     * Starts true, so the first scroll step that shows the last row asks for more. After any
     * scroll step that misses the end it stays false until reset, and loading then waits for
     * scrolling to go idle at the end.
     */
    private boolean isAutoLoadMore = true;//自动加载更多


    /**
     * Data rows use their type string (1 to 12) directly as the view type, and these special codes
     * sit far above that range so they never clash with a data type.
     */
    public static final int TYPE_COMMON_VIEW = 100001;//普通item
    public static final int TYPE_FOOTER_VIEW = 100002;// 加载更多
    public static final int TYPE_EMPTY_VIEW = 100003;//空布局
    public static final int TYPE_NODATE_VIEW = 100004;//空布局
    public static final int TYPE_RELOAD_VIEW = 100005;//重新加载


    /**
     * Scratch slot for the entry being handled. getItemViewType and showViewHolder both overwrite
     * it, so it only means something within a single call.
     */
    private StewardIndexServicesEntity servicesList;
    /**
     * Set by reset and cleared by setNewData. While it is true, scrollLoadMore sends nothing, so
     * no page request goes out between clearing the list and receiving the fresh first page.
     */
    private boolean isReset;


    /**
     * Replaced with a new adapter each time a grid row (types 5, 6, 7, 10) is bound, so it always
     * refers to the grid bound most recently.
     */
    public StewardHomeImagerAdapter imagerAdapter;
    private boolean mOpenLoadMore;//是否开启加载更多


    /**
     * openLoadMore is fixed here. When it is false, the adapter never reports a footer row and
     * startLoadMore adds no scroll listener.
     */
    public StewardHomeAdapter(Context context, List<StewardIndexServicesEntity> datas, boolean openLoadMore) {
        super(context, datas);

        this.mOpenLoadMore = openLoadMore;

    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, final int position) {
        // Every branch of createViewHOldeHolder returns this ViewHolder class, so the cast holds
        // for any holder this adapter created.
        final ViewHolder Vholder = (ViewHolder) holder;

        //第一步
        //通过判断item类型绑定ViewHolder
        if (isCommonItemView(holder.getItemViewType())) {//普通布局
            //普通布局中的点击监听，长按监听
            servicesList = mDatas.get(position);


            // Both callbacks run at bind time, not on a tap. The listener receives the holder,
            // position and entry on every bind and can attach its own click handling, as the image
            // grid's listener does below.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(Vholder, position, servicesList);
                mOnItemClickListener.onItemLongClick(Vholder, position, servicesList);
            }
            // Name, type name and service count are required fields: trim() is called on them with
            // no null check.
            Vholder.mTvName.setText(servicesList.getJl_name().trim());
            //管家头像
            Glide.with(mContext).load(servicesList.getJl_portrait()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.btn_tp).centerCrop().skipMemoryCache(true).into(new GlideDrawableImageViewTarget(Vholder.mIvPortrait) {
                @Override
                public void onLoadStarted(Drawable placeholder) {
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // A failure only prints the stack trace. super is not called, so no error
                    // drawable is applied to the view.
                    if (null != e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                    super.onResourceReady(resource, animation);
                }
            });

            Vholder.mTvTypeName.setText(servicesList.getType_name().trim());
            Vholder.mTvServicesNum.setText(servicesList.getServices_num().trim());
            // Both branches set visibility because holders are recycled. Without the GONE branch,
            // a row with no description would show the previous row's text.
            if (!TextUtils.isEmpty(servicesList.getDiscription())) {
                Vholder.mTvDiscription.setVisibility(View.VISIBLE);
                Vholder.mTvDiscription.setText(servicesList.getDiscription().trim());
            } else {
                Vholder.mTvDiscription.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(servicesList.getFeel_uncertain())) {
                Vholder.mTvFeelUncertain.setVisibility(View.VISIBLE);

                // Pipe-separated phrases become one per line with no trailing newline, so "a|b|c"
                // gives "a\nb\nc". split takes a regex, hence the escaped pipe, and it drops
                // trailing empty pieces, so "a|b|" gives "a\nb".
                String[] strs = servicesList.getFeel_uncertain().split("\\|");
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < strs.length; i++) {
                    if (i == strs.length - 1) {
                        sb.append(strs[i]);
                    } else {
                        sb.append(strs[i] + "\n");
                    }
                }
                Vholder.mTvFeelUncertain.setText(sb.toString());
            } else {
                Vholder.mTvFeelUncertain.setVisibility(View.GONE);
            }


            // Each bind resets create time and the look-services icon and label to visible, then
            // the type switch hides what does not apply. Otherwise a recycled holder would keep a
            // GONE state from another row.
            Vholder.mTvCreateTime.setVisibility(View.VISIBLE);
            Vholder.mTvCreateTime.setText(servicesList.getCreate_time());
            Vholder.mIvLookServices.setVisibility(View.VISIBLE);
            Vholder.mTvLookServices.setVisibility(View.VISIBLE);
            // Cases use the same type strings that getItemViewType parsed, so each case matches
            // the layout inflated for that number. A type with no case gets only the shared fields
            // above.
            switch (servicesList.getType()) {
                // Type 1 hides the look-services pair and also hides the create time when it is
                // empty.
                case "1":
                    Vholder.mIvLookServices.setVisibility(View.GONE);
                    Vholder.mTvLookServices.setVisibility(View.GONE);

                    if (TextUtils.isEmpty(servicesList.getCreate_time())) {
                        Vholder.mTvCreateTime.setVisibility(View.GONE);
                    } else {
                        Vholder.mTvCreateTime.setVisibility(View.VISIBLE);
                        Vholder.mTvCreateTime.setText(servicesList.getCreate_time());
                    }

                    break;
                // Type 3 keeps the look-services pair and hides only an empty create time.
                case "3":
                    if (TextUtils.isEmpty(servicesList.getCreate_time())) {
                        Vholder.mTvCreateTime.setVisibility(View.GONE);
                    } else {
                        Vholder.mTvCreateTime.setVisibility(View.VISIBLE);
                        Vholder.mTvCreateTime.setText(servicesList.getCreate_time());
                    }
                    break;
                // Types 2 and 4 show a 750×400 static map at zoom 18, centred on and marked at the
                // entry's location with a custom marker icon. Longitude comes before latitude in
                // both center and markers. The string s repeats the URL only so it can be logged.
                case "2":
                case "4":
                    String s = "http://api.map.baidu.com/staticimage/v2" +
                            "?ak=YOUR_BAIDU_MAP_AK" +
                            "&mcode=18:71:1A:B4:16:9E:57:22:87:EB:C5:DE:AB:CA:83:2F:2C:6C:93:E8;com.weltaza.buildingmaterialmall" +
                            "&width=750" +
                            "&height=400" +
                            "&zoom=18" +
                            "&markerStyles=-1,http://api.steward-mall.example/images/ygj/ygj_homepage_fwdt_gps_icon.png" +
                            "&copyright=1" +
                            "&center=" + servicesList.getLng() + "," + servicesList.getLat() +
                            "&markers=" + servicesList.getLng() + "," + servicesList.getLat();


                    L.d("mapUrl", s);

                    //百度静态地图
                    Glide.with(mContext)
                            .load("http://api.map.baidu.com/staticimage/v2" +
                                    "?ak=YOUR_BAIDU_MAP_AK" +
                                    "&mcode=18:71:1A:B4:16:9E:57:22:87:EB:C5:DE:AB:CA:83:2F:2C:6C:93:E8;com.weltaza.buildingmaterialmall" +
                                    "&width=750" +
                                    "&height=400" +
                                    "&zoom=18" +
                                    "&markerStyles=-1,http://api.steward-mall.example/images/ygj/ygj_homepage_fwdt_gps_icon.png" +
                                    "&copyright=1" +
                                    "&center=" + servicesList.getLng() + "," + servicesList.getLat() +
                                    "&markers=" + servicesList.getLng() + "," + servicesList.getLat())
                            .diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().placeholder(R.mipmap.btn_tp).skipMemoryCache(true).into(new GlideDrawableImageViewTarget(Vholder.mIvImgUr) {
                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        }

                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                            super.onResourceReady(resource, animation);
                        }
                    });
                    break;
                // Unlike 5, 6 and 7, type 10 hides the look-services pair before sharing their
                // grid code.
                case "10":
                    Vholder.mIvLookServices.setVisibility(View.GONE);
                    Vholder.mTvLookServices.setVisibility(View.GONE);
                    //继续走多图展示
                case "5":
                case "6":
                case "7":
                    // The final local is captured by the tap handler, so each tap opens the dialog
                    // on the list of the row this grid was bound for, not on whatever servicesList
                    // holds at tap time.
                    final List<StewardIndexServicesEntity.ImgIdBean> imgIds = servicesList.getImg_id();
                    imagerAdapter = new StewardHomeImagerAdapter(mContext, imgIds);
                    // Only the recycle-image layout contains recycler_view, and this return leaves
                    // showViewHolder entirely.
                    if (Vholder.mRecyclerView == null) {
                        return;
                    }
                    // A new three-column layout manager and adapter are set on every bind,
                    // replacing whatever grid this holder showed for an earlier entry.
                    Vholder.mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
                    Vholder.mRecyclerView.setAdapter(imagerAdapter);
                    imagerAdapter.setOnItemClickListener(new OnItemClickListener<StewardIndexServicesEntity.ImgIdBean>() {
                        @Override
                        public void onItemClick(BaseRecyclerViewHolder holder, final int position, StewardIndexServicesEntity.ImgIdBean imgIdBean) {
                            // The item click callback is used to install the real click listener
                            // on the image cell. The tap itself opens the picture dialog at that
                            // cell's position, over the full img_id list of the item whose grid
                            // was bound.
                            holder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PictureDialogFragment.newInstance(imgIds, position).show(((Activity) mContext).getFragmentManager(),
                                            PictureDialogFragment.class.getName());
                                }
                            });
                        }

                        @Override
                        public void onItemLongClick(BaseRecyclerViewHolder holder, int position, StewardIndexServicesEntity.ImgIdBean imgIdBean) {

                        }
                    });
                    imagerAdapter.notifyDataSetChanged();

                    Vholder.mRecyclerView.setVisibility(View.VISIBLE);

                    break;
                case "8":
                case "9":
                case "11":
                case "12":

                    // Types 8, 9, 11 and 12 show only the first image entry. An empty or null
                    // img_id clears the picture to its placeholder and leaves the texts as bound
                    // before.
                    if (servicesList.getImg_id() != null && servicesList.getImg_id().size() > 0) {
                        //显示扫描工人 品牌 logo 图片
                        if (Vholder.mIvImgUr != null) {
                            // Loads the first image's url into the frame image, disk-cached and
                            // centre-cropped. The null check skips the load when the layout has no
                            // iv_img_ur.
                            Glide.with(mContext)
                                    .load(servicesList.getImg_id().get(0).getImg_url())
                                    .diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
                                    .placeholder(R.mipmap.btn_tp).skipMemoryCache(true)
                                    .into(new GlideDrawableImageViewTarget(Vholder.mIvImgUr) {
                                        @Override
                                        public void onLoadStarted(Drawable placeholder) {
                                        }

                                        @Override
                                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        }

                                        @Override
                                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                            super.onResourceReady(resource, animation);
                                        }
                                    });
                        }

                        //展示名字
                        Vholder.mTvMoneyName.setText(servicesList.getImg_id().get(0).getName());
                        // The trimmed name is shown only when it is non-empty. When it is empty,
                        // the view's visibility is left as it was.
                        if (Vholder.mTvMoneyName != null && !TextUtils.isEmpty(servicesList.getImg_id().get(0).getName())) {
                            Vholder.mTvMoneyName.setVisibility(View.VISIBLE);
                            Vholder.mTvMoneyName.setText(servicesList.getImg_id().get(0).getName().trim());

                        }

                        //显示验证码条形码扫描钱数
                        if ("12".equals(servicesList.getType())) {
                            Vholder.mTvMoney.setVisibility(View.VISIBLE);
                            Vholder.mTvMoney.setText(MoneySimpleFormat.getNoCommaType(servicesList.getImg_id().get(0).getMoney().trim()));

                        } else {
                            Vholder.mTvMoney.setVisibility(View.GONE);
                        }
                    } else if (Vholder.mIvImgUr != null) {
                        // Glide.clear cancels any load still pending into this view before the
                        // placeholder is set, so a slow request from an earlier entry cannot
                        // replace it afterwards.
                        Glide.clear(Vholder.mIvImgUr);
                        Vholder.mIvImgUr.setImageResource(R.mipmap.btn_tp);
                    }

                    break;

            }
        }
    }


    /**
     * 根据不同位置返回 不同的 TYPE
     */
    @Override
    public int getItemViewType(int position) {

        // With no data, one special row stands in. It is the empty view if one is set and not
        // removed. Otherwise it is the reload view if removal was flagged and a reload view
        // exists, and otherwise a blank row. getItemCount reports that row only when an empty view
        // is set, so the reload and blank types appear only in that case.
        if (mDatas.isEmpty()) {
            if (mEmptyView != null && !isRemoveEmptyView) {
                return TYPE_EMPTY_VIEW;
            } else {
                if (isRemoveEmptyView && mReloadView != null) {
                    return TYPE_RELOAD_VIEW;
                }
            }

            return TYPE_NODATE_VIEW;
        }
        //加载更多布局返回 TYPE_FOOTER_VIEW，其余返回数据自身的 type
        if (isFooterView(position)) {
            return TYPE_FOOTER_VIEW;
        }
        servicesList = mDatas.get(position);
        // A non-numeric type string throws NumberFormatException here.
        return Integer.parseInt(servicesList.getType());
    }

    //第二步
    //传入 viewType,返回对应不同的 ViewHolder
    @Override
    protected BaseRecyclerViewHolder createViewHOldeHolder(ViewGroup viewGroup, int viewType) {
        // Four layouts serve the twelve data types, and the special types reuse views held by the
        // adapter. Any type outside these cases yields null.
        switch (viewType) {
            case 1:
            case 3:
                return new ViewHolder(mInflater.inflate(R.layout.item_steward_home_multi_text, viewGroup, false));

            case 2:
            case 4:
                return new ViewHolder(mInflater.inflate(R.layout.item_steward_home_multi_text_one_image, viewGroup, false));

            case 5:
            case 6:
            case 7:
            case 10:
                return new ViewHolder(mInflater.inflate(R.layout.item_steward_home_multi_text_recycle_image, viewGroup, false));

            case 8:
            case 9:
            case 11:
            case 12:
                return new ViewHolder(mInflater.inflate(R.layout.item_steward_home_multi_text_frame_image, viewGroup, false));

            case TYPE_FOOTER_VIEW:
                // The same RelativeLayout backs the footer row for its whole life. Swapping its
                // child through addFooterView changes the footer without notifying the
                // RecyclerView.
                if (mFooterLayout == null) {
                    mFooterLayout = new RelativeLayout(mContext);
                }
                return new ViewHolder(mFooterLayout);

            case TYPE_EMPTY_VIEW:
                return new ViewHolder(mEmptyView);

            case TYPE_NODATE_VIEW:
                // A bare View gives an empty row with no content.
                return new ViewHolder(new View(mContext));

            case TYPE_RELOAD_VIEW:
                return new ViewHolder(mReloadView);

            default:
                return null;

        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // The scroll listener is decided once per attach. setOnLoadMoreListener must therefore be
        // called before the adapter is attached, or no listener is added.
        startLoadMore(recyclerView, recyclerView.getLayoutManager());
    }


    /**
     * Groups thousands with commas and drops the fraction with half-even rounding, so "1234567.5"
     * gives "1,234,568". A non-numeric string throws from parseDouble.
     */
    private String FormatNum(String s) {

        DecimalFormat format = new DecimalFormat(",###");
        return format.format(Double.parseDouble(s));
    }

    @Override
    public int getItemCount() {
        // For example, 10 entries with load-more on give 11 rows, the last being the footer; with
        // load-more off they give 10. An empty list gives 1 with an empty view and 0 without one,
        // since getFooterViewCount is 0 for empty data.
        if (mDatas.isEmpty() && mEmptyView != null) {
            return 1;//如果是空布局,显示一行
        }
        return mDatas.size() + getFooterViewCount();//数据个数加上 FooterView 的个数
    }

    private boolean isFooterView(int position) {
        // With load-more on, only the last row (getItemCount() - 1) is the footer. With it off, no
        // valid position qualifies, since positions stay below getItemCount().
        return !mOpenLoadMore ? position >= getItemCount() : position >= getItemCount() - 1;
    }


    /**
     * Holds exactly one state view at a time, placed by addFooterView.
     */
    private RelativeLayout mFooterLayout;
    private View mLoadingView;//正在加载中
    private View mLoadFailedView;//加载失败
    private View mLoadEndView;//填充底部view
    private View mEmptyView;//空布局
    /**
     * Set by removeEmptyView and setReloadView and never cleared, so the empty view stays
     * suppressed for the adapter's lifetime.
     */
    private boolean isRemoveEmptyView;
    private View mReloadView;//重新加载布局

    private void startLoadMore(RecyclerView recyclerView, final RecyclerView.LayoutManager layoutManager) {
        if (!mOpenLoadMore || mLoadMoreListener == null) {
            return;
        }

        // For example, with 11 rows and last visible index 10, 10 + 1 == 11 and a load is
        // requested. In auto mode this check runs on every scroll step; after the first miss it
        // runs only when scrolling goes idle.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!isAutoLoadMore && findLastVisibleItemPosition(layoutManager) + 1 == getItemCount()) {
                        scrollLoadMore();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (isAutoLoadMore && findLastVisibleItemPosition(layoutManager) + 1 == getItemCount()) {
                    scrollLoadMore();
                } else {
                    if (isAutoLoadMore) {
                        isAutoLoadMore = false;
                    }
                }
            }
        });
    }

    private int findLastVisibleItemPosition(RecyclerView.LayoutManager layoutManager) {
        // GridLayoutManager extends LinearLayoutManager, so image grids and lists both pass. Any
        // other manager yields -1, and the end check then passes only when the row count is 0.
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        return -1;
    }

    private void scrollLoadMore() {
        if (isReset) {
            return;
        }

        // A page is requested only while the loading view is the footer's child. After loadEnd or
        // loadFailed swap it out, no scroll request goes out until reset or a retry puts it back.
        if (mFooterLayout.getChildAt(0) == mLoadingView && mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(false);
        }
    }

    private void removeFooterView() {
        mFooterLayout.removeAllViews();
    }

    private void addFooterView(View view) {
        // A null view leaves the current footer in place. Emptying the container first keeps it to
        // one child, which scrollLoadMore's getChildAt(0) relies on.
        if (view == null) {
            return;
        }
        if (mFooterLayout == null) {
            mFooterLayout = new RelativeLayout(mContext);
        }

        removeFooterView();

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mFooterLayout.addView(view, layoutParams);
    }

    /**
     * Appended items are inserted at the old size, and one insertion is reported per item. The
     * first items replace the empty view's row, so the whole list is refreshed then, as in
     * setNewData.
     */
    public void setLoadMoreData(List<StewardIndexServicesEntity> list) {
        int position = mDatas.size();
        mDatas.addAll(list);
        if (position == 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(position, list.size());
        }
    }

    public void setData(List<StewardIndexServicesEntity> datas) {
        // Puts the new entries ahead of the existing ones and redraws every row.
        mDatas.addAll(0, datas);
        notifyDataSetChanged();
    }

    public void setNewData(List<StewardIndexServicesEntity> datas) {
        // Clearing the reset flag here is what re-enables scroll loading after reset.
        if (isReset) {
            isReset = false;
        }
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public void remove(int position) {
        mDatas.remove(position);
        // A full refresh rather than a single removal notice, so every row after the removed one
        // is rebound.
        notifyDataSetChanged();
    }

    public void setLoadingView(View loadingView) {
        mLoadingView = loadingView;
        // The loading footer is the state scrollLoadMore requires before it calls the listener.
        addFooterView(mLoadingView);
    }

    public static View inflate(Context context, @LayoutRes int layoutResId) {
        // Non-positive ids give null, which addFooterView then ignores. Inflating with a null
        // parent drops the root's XML layout params, and addFooterView supplies its own.
        if (layoutResId <= 0) {
            return null;
        }

        return LayoutInflater.from(context).inflate(layoutResId, null);
    }

    public void setLoadingView(int layoutResId) {
        setLoadingView(inflate(mContext, layoutResId));
    }

    public void setLoadFailedView(View loadFailedView) {
        // Only stored here; the view enters the footer when loadFailed is called.
        mLoadFailedView = loadFailedView;
    }

    public void setLoadFailedView(int layoutResId) {
        setLoadFailedView(inflate(mContext, layoutResId));
    }

    public void setLoadEndView(View loadEndView) {
        // Only stored here; the view enters the footer when loadEnd is called.
        mLoadEndView = loadEndView;
    }

    public void setLoadEndView(int layoutResId) {
        setLoadEndView(inflate(mContext, layoutResId));
    }


    public void setEmptyView(View emptyView) {
        // No refresh is triggered, so the view takes effect on the next notify.
        mEmptyView = emptyView;
    }

    public void removeEmptyView() {
        isRemoveEmptyView = true;
        notifyDataSetChanged();
    }


    public void setReloadView(View reloadView) {
        mReloadView = reloadView;
        isRemoveEmptyView = true;
        notifyDataSetChanged();
    }

    public int getFooterViewCount() {
        // An empty list has no footer, because the empty row takes its place.
        return mOpenLoadMore && !mDatas.isEmpty() ? 1 : 0;
    }

    private OnLoadMoreListener mLoadMoreListener;

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /**
     * isReload is false for scroll-triggered loads and true when the load-failed view is tapped.
     */
    public interface OnLoadMoreListener {
        void onLoadMore(boolean isReload);
    }

    public void reset() {
        // Puts the loading view back, re-arms auto loading and blocks scroll loads until
        // setNewData arrives. Entries are cleared without a notify, so the list redraws only on
        // the next notify such as setNewData.
        if (mLoadingView != null) {
            addFooterView(mLoadingView);
        }
        isReset = true;
        isAutoLoadMore = true;
        mDatas.clear();
    }

    public void loadEnd() {
        if (mLoadEndView != null) {
            // Replacing the loading view with the end view stops further scroll loads.
            addFooterView(mLoadEndView);
        }
    }

    public void loadFailed() {
        // Requires setLoadFailedView first. Each call sets a new click listener, and a tap
        // restores the loading footer before asking the listener to retry, so later scrolls can
        // load again.
        addFooterView(mLoadFailedView);
        mLoadFailedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFooterView(mLoadingView);
                if (mLoadMoreListener != null) {
                    mLoadMoreListener.onLoadMore(true);
                }
            }
        });
    }

    private void bindCommonItem(ViewHolder holder, int position) {
    }

    /**
     * @return 是否是普通Item布局
     */
    protected boolean isCommonItemView(int itemViewType) {
        // Any type other than these four special codes counts as a data row, including numbers
        // that no layout case handles.
        return itemViewType != TYPE_EMPTY_VIEW
                && itemViewType != TYPE_FOOTER_VIEW
                && itemViewType != TYPE_NODATE_VIEW
                && itemViewType != TYPE_RELOAD_VIEW;
    }


    //ViewHolder
    public static class ViewHolder extends BaseRecyclerViewHolder {
        public ImageView mIvPortrait;
        public TextView mTvName;
        public RatingBar mRatingBar;
        public TextView mTvTypeName;
        public TextView mTvServicesNum;
        public TextView mTvGetServices;
        public FrameLayout mFrameLayout;

        public ImageView mIvImgUr;
        public LinearLayout mClImgAndName;
        public TextView mTvMoneyName, mTvMoney;

        public TextView mTvDiscription;
        public TextView mTvFeelUncertain;
        public TextView mTvCreateTime;

        public TextView mTvLookServices;
        public ImageView mIvLookServices;

        public RecyclerView mRecyclerView;


        View view;


        /**
         * One holder class serves every layout, and findViewById gives null for ids a layout
         * lacks. That is why showViewHolder checks mRecyclerView, mIvImgUr and mTvMoneyName for
         * null, and special rows leave most fields null.
         */
        ViewHolder(View view) {
            super(view);
            //item view
            this.view = view;

            mClImgAndName = (LinearLayout) view.findViewById(R.id.cl_img_and_name);
            mIvImgUr = (ImageView) view.findViewById(R.id.iv_img_ur);
            mTvMoneyName = (TextView) view.findViewById(R.id.tv_money_name);
            mTvMoney = (TextView) view.findViewById(R.id.tv_money);

            mIvPortrait = (ImageView) view.findViewById(R.id.iv_portrait);
            mTvName = (TextView) view.findViewById(R.id.tv_name);
            mRatingBar = (RatingBar) view.findViewById(R.id.ratingBar);
            mTvTypeName = (TextView) view.findViewById(R.id.tv_type_name);
            mTvServicesNum = (TextView) view.findViewById(R.id.tv_services_num);
            mTvGetServices = (TextView) view.findViewById(R.id.tv_get_services);
            mFrameLayout = (FrameLayout) view.findViewById(R.id.frameLayout);

            mTvDiscription = (TextView) view.findViewById(R.id.tv_discription);
            mTvFeelUncertain = (TextView) view.findViewById(R.id.tv_feel_uncertain);
            mTvCreateTime = (TextView) view.findViewById(R.id.tv_create_time);
            mTvLookServices = (TextView) view.findViewById(R.id.tv_look_services);
            mIvLookServices = (ImageView) view.findViewById(R.id.iv_look_services);

            mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        }
    }


}
