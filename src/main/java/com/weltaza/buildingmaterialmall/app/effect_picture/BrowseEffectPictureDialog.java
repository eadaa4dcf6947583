/*
 * Shows a full-screen dialog that pages horizontally through the images of a list of Inspiration
 * items, using a looping RecyclerView. Each item's image list gets an "advertising" marker
 * appended, and that marker page links to the specialist question screen. newInstance packs the
 * list and the starting item into the arguments. onCreateDialog reads them back, adds the markers
 * and calls initView, which flattens every image into one list and finds where the chosen item
 * starts. The snap helper keeps index and pagePosition current, and the previous, next and share
 * buttons read those two fields. The bottom buttons open web pages, and onDismiss drops the
 * references to the RecyclerView and the adapter.
 */
package com.weltaza.buildingmaterialmall.app.effect_picture;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.Constant;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.common_web.CommonActivity;
import com.weltaza.buildingmaterialmall.app.specialist.SpecialistAskActivity;
import com.weltaza.buildingmaterialmall.entity.Inspiration;
import com.weltaza.buildingmaterialmall.utils.ShareUtils;
import com.weltaza.swissgearlibrary.utils.L;
import com.weltaza.swissgearlibrary.widgets.photoview.PhotoView;
import com.weltaza.swissgearlibrary.widgets.recyclerviewpager.RLoopRecyclerView;
import com.weltaza.swissgearlibrary.widgets.recyclerviewpager.RPagerSnapHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrowseEffectPictureDialog extends DialogFragment {
    private LinearLayout llPreviousPosts, llNextChapter, llMenu, ll_bottom_menu;
    private Dialog dialog;
    private View view;
    private TextView tvGoHome;
    private RLoopRecyclerView recyclerView;
    private ImageView mIamgeShare, mImage_go_specialist;
    private LinearLayout mLlGetQuote, mLlApplyFor;
    private MyAdapter adapter;
    /**
     * Position in the flat images list, not in the looped adapter; onPageSelector keeps it as the
     * loop position modulo the raw count.
     */
    private int index;
    private Context context;
    private Inspiration inspiration;
    private int postion;
    private Map<String, Object> params = new HashMap<>();
    private String id;
    private List<Inspiration> list = new ArrayList<>();
    /**
     * The looped adapter position of the page that last snapped; the next-chapter button scrolls
     * from here.
     */
    private int pagePosition = 0;
    private List<String> images = new ArrayList<>();
    /**
     * The channel name with underscores and spaces removed; initView turns it into the query
     * suffix for the quote URL.
     */
    private String child = BuildingMaterialApp.getInstance().getChannel().replace("_", "").replace(" ", "");

    /**
     * The cast needs the caller's list to be an ArrayList at runtime, otherwise it throws
     * ClassCastException. The bundle becomes the fragment's arguments, which onCreateDialog reads
     * back.
     */
    public static BrowseEffectPictureDialog newInstance(Context context, List<Inspiration> inspirations, int postion) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("inspirations", (ArrayList<? extends Parcelable>) inspirations);
        bundle.putInt("postion", postion);
        return (BrowseEffectPictureDialog) DialogFragment.instantiate(context, BrowseEffectPictureDialog.class.getName(), bundle);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        context = getActivity();
        if (bundle != null) {
            list.clear();
            // The list field is replaced by the one from the arguments, so the clear above acts
            // only on the old, empty list.
            list = bundle.getParcelableArrayList("inspirations");
            if (list != null) {
                if (list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        // The marker is appended only when the last entry is not already the
                        // marker, so running this again adds no second marker. The loop stops at
                        // the first item with no images, so items after it get no marker.
                        if (list.get(i).getImgs().size() > 0) {
                            if (!list.get(i).getImgs().get(list.get(i).getImgs().size() - 1).equals("advertising")) {//loop播放最后展示广告
                                list.get(i).getImgs().add("advertising");
                            }
                        } else
                            break;
                    }
                }
            }
            postion = bundle.getInt("postion");
        }
        dialog = new Dialog(getActivity(), R.style.BrowseEffectDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_browse_effect_picture);
        dialog.setCanceledOnTouchOutside(true);
        initView(dialog);
        return dialog;
    }

    public void initView(Dialog dialog) {
        images.clear();

        // Becomes the "&putin=yzapp&child=..." suffix that the get-quote button appends to
        // Constant.URL_OFFER.
        child = "&putin=yzapp&child=" + child;
        // Builds the flat image list and sums the image counts of the items before postion.
        // Example: counts 3, 2 and 4 (markers included) with postion 2 give index 0 at i=0, 3 at
        // i=1 and 5 at i=2. So index ends at 5, the first image of the third item; items after
        // postion leave it unchanged.
        for (int i = 0; i < list.size(); i++) {
            inspiration = list.get(i);//得到item的每个对象
            images.addAll(inspiration.getImgs());//取出相对应的图片对象
            if (i <= postion) {
                if (i == 0) {
                    index = 0;
                } else {
                    index += list.get(i - 1).getImgs().size();
                }
            }
        }

        llPreviousPosts = (LinearLayout) dialog.findViewById(R.id.ll_previous_posts);
        llNextChapter = (LinearLayout) dialog.findViewById(R.id.ll_next_chapter);
        llMenu = (LinearLayout) dialog.findViewById(R.id.ll_menu);
        tvGoHome = (TextView) dialog.findViewById(R.id.tv_go_home);
        mIamgeShare = (ImageView) dialog.findViewById(R.id.iamge_share);
        mLlGetQuote = (LinearLayout) dialog.findViewById(R.id.ll_get_quote);
        mLlApplyFor = (LinearLayout) dialog.findViewById(R.id.ll_apply_for);
        ll_bottom_menu = (LinearLayout) dialog.findViewById(R.id.ll_bottom_menu);
        mLlGetQuote.setClickable(true);
        mLlApplyFor.setClickable(true);
        recyclerView = (RLoopRecyclerView) dialog.findViewById(R.id.view_page_picture);
        //设置布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setHasFixedSize(true);
        if (list.size() != 0) {
            if (list.size() > 0) {
                // Only runs when the list is non-empty; it picks the item the dialog opened on.
                inspiration = list.get(postion);
            }
        }
        //创建适配器
        adapter = new MyAdapter(images, context);
        //和recyclerView关联
        recyclerView.setAdapter(adapter);
        // Adding the raw count lands on the same image in the next copy of the loop. The modulo in
        // onPageSelector maps that position back to index.
        recyclerView.scrollToPosition(index + recyclerView.getAdapter().getItemRawCount());//定位到loop中间一组的对应位置

        llPreviousPosts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isScroll = false;
                // Scans backward from the page before the current one. The first marker met closes
                // the previous item and only sets isScroll. The second marker closes the item
                // before that, so the page after it is the previous item's first image. Example:
                // counts 3, 2, 4 and index 6 reach the marker at 4, then the marker at 2, giving
                // index 3. When index is 0 the loop does not run and nothing moves.
                for (int i = (index - 1); i >= 0; i--) {
                    if (images.get(i).equals("advertising") && !isScroll) {
                        isScroll = true;
                    } else if (images.get(i).equals("advertising") && isScroll) {
                        index = i + 1;
                        recyclerView.scrollToPosition(index + recyclerView.getAdapter().getItemRawCount());
                        // The target is always an image page, so the marker menu is hidden and the
                        // share and bottom controls come back.
                        llMenu.setVisibility(View.GONE);
                        mIamgeShare.setVisibility(View.VISIBLE);
                        ll_bottom_menu.setVisibility(View.VISIBLE);
                        break;
                    }
                    // When the scan reaches the start without a second ad, index becomes the first
                    // image of the list in the middle copy.
                    if (i == 0) {
                        index = 0;
                        recyclerView.scrollToPosition(index + recyclerView.getAdapter().getItemRawCount());
                        llMenu.setVisibility(View.GONE);
                        mIamgeShare.setVisibility(View.VISIBLE);
                        ll_bottom_menu.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        llNextChapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llMenu.setVisibility(View.GONE);
                mIamgeShare.setVisibility(View.VISIBLE);
                ll_bottom_menu.setVisibility(View.VISIBLE);
                // Scrolls one page past the last snapped loop position. Because each item ends
                // with its marker, doing this from a marker page lands on the next item's first
                // image.
                recyclerView.smoothScrollToPosition(pagePosition + 1);
            }
        });

        tvGoHome.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tvGoHome.getPaint().setAntiAlias(true);//抗锯齿
        tvGoHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog, which also triggers onDismiss's cleanup.
                if (BrowseEffectPictureDialog.this.dialog != null) {
                    BrowseEffectPictureDialog.this.dialog.dismiss();
                }
            }
        });

        RPagerSnapHelper rPagerSnapHelper = new RPagerSnapHelper();
        rPagerSnapHelper.setOnPageListener(new RPagerSnapHelper.OnPageListener() {
            @Override
            public void onPageSelector(int position) {
                L.d("onPageSelectorList: " + position);
                pagePosition = position;
                L.d("onPageSelector: " + position % recyclerView.getAdapter().getItemRawCount());
                // Example: with a raw count of 9, loop position 14 gives index 5. Marker pages
                // hide the share button and bottom bar and show llMenu; image pages do the
                // reverse.
                index = position % recyclerView.getAdapter().getItemRawCount();
                if (images.get(index).equals("advertising")) {
                    mIamgeShare.setVisibility(View.GONE);
                    ll_bottom_menu.setVisibility(View.GONE);
                    llMenu.setVisibility(View.VISIBLE);
                } else {
                    llMenu.setVisibility(View.GONE);
                    mIamgeShare.setVisibility(View.VISIBLE);
                    ll_bottom_menu.setVisibility(View.VISIBLE);
                }
            }
        }).attachToRecyclerView(recyclerView);

        // onBindLoopViewHolder calls this on every bind, not on a touch, so each bound holder gets
        // fresh click listeners on its ad image and its photo.
        adapter.setOnItemClickListener(new RLoopRecyclerView.LoopAdapter.OnItemClickListener<MyViewHolder>() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position, MyViewHolder myViewHolder) {
                // The adapter passes null as the third argument, so it is replaced with the cast
                // holder.
                myViewHolder = (MyViewHolder) viewHolder;
                // Tapping the marker page closes the dialog, logs a statistics event and opens
                // SpecialistAskActivity with pid 0.
                myViewHolder.itemView.findViewById(R.id.image_advertising).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BrowseEffectPictureDialog.this.dialog.dismiss();
                        StatService.onEvent(context, "impressionzjtw", "效果图专家提问", 1);
                        Intent intent = new Intent(context, SpecialistAskActivity.class);
                        intent.putExtra("pid", 0);//流程ID
                        startActivity(intent);
                    }
                });
                // Tapping a photo simply closes the dialog.
                myViewHolder.itemView.findViewById(R.id.image).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BrowseEffectPictureDialog.this.dialog.dismiss();
                    }
                });
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder viewHolder, int position, MyViewHolder myViewHolder) {

            }
        });

        mLlGetQuote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(context, "xiaoguotumianfeibaojia", "效果图免费报价按钮点击量", 1);
                Intent intent11 = new Intent(context, CommonActivity.class);
                // Unlike the design button below, the quote URL carries the channel suffix built
                // in initView.
                intent11.putExtra("url", Constant.URL_OFFER + child);
                intent11.putExtra("title", "免费设计报价");
                startActivity(intent11);
            }
        });

        mLlApplyFor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(context, "xiaoguotumianfeisheji", "效果图免费设计按钮点击量", 1);
                Intent intent = new Intent(context, CommonActivity.class);
                intent.putExtra("url", Constant.URL_DESIGN);
                intent.putExtra("title", "申请免费设计");
                startActivity(intent);
            }
        });

        mIamgeShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享
                for (Inspiration inspiration : list) {
                    for (String s : inspiration.getImgs()) {
                        if (s.equals(images.get(index))) {
                            id = inspiration.getImg_id();
                            L.d("id:" + id);
                            break;
                        }
                    }
                }
                params.clear();
                params.put("id", id);
                // Shares through ShareUtils with the "lg_share" type and the found id. Only a
                // completed share gives feedback, as a Snackbar; errors and cancels are ignored.
                new ShareUtils().with(context)
                        //分享类型ShareApi
                        .setApi("lg_share")
                        //分享ID
                        .setParams(params)
                        .listener(new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                Snackbar.make(mIamgeShare, "分享成功", Snackbar.LENGTH_LONG).show();
                            }

                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {
                            }

                            @Override
                            public void onCancel(Platform platform, int i) {

                            }
                        }).toShare();
            }
        });
    }

    private void out() {
        dialog.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        L.d("onDismiss");
        recyclerView.removeAllViews();
        recyclerView = null;
        adapter = null;
        dialog.cancel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        L.d("onDestroyView");
    }

    /**
     * Binds by raw position into mData, which is the same list object as the images field, so both
     * refer to one flat list including the markers.
     */
    class MyAdapter extends RLoopRecyclerView.LoopAdapter<MyViewHolder> {
        private List<String> mData;
        private String image;

        public MyAdapter(List<String> data, Context con) {
            super(data, con);
            mData = data;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.recycler_item_effect_picture, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindLoopViewHolder(final MyViewHolder holder, int position) {
            // The spinner shows until Glide delivers the drawable; for marker pages it is hidden
            // at once and the ad image is shown instead.
            holder.progressBar.setVisibility(View.VISIBLE);
            image = mData.get(position);
            if (image.equals("advertising")) {
                holder.progressBar.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.GONE);
                holder.imageAdvertising.setVisibility(View.VISIBLE);
            } else {
                holder.imageView.setVisibility(View.VISIBLE);
                holder.imageAdvertising.setVisibility(View.GONE);
                // Caches on disk only and skips the memory cache, scaling the image with fitCenter
                // and no animation.
                Glide.with(context).load(image).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .fitCenter()
                        .skipMemoryCache(true) // 不使用内存缓存
                        .into(new GlideDrawableImageViewTarget(holder.imageView) {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                super.onResourceReady(resource, animation);
                                holder.progressBar.setVisibility(View.GONE);
                            }
                        });
            }
            // This is the call that wires the click listeners in initView each time a page is
            // bound.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(holder, position, null);//不需要传值是传null
            }

        }
    }


    /**
     * Looks up the progress bar, the zoomable photo and the ad image once per inflated page view.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private final View view;
        private PhotoView imageView;
        private ProgressBar progressBar;
        private ImageView imageAdvertising;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            progressBar = (ProgressBar) this.view.findViewById(R.id.pargress_bar);
            imageView = (PhotoView) this.view.findViewById(R.id.image);
            imageAdvertising = (ImageView) this.view.findViewById(R.id.image_advertising);
        }
    }

}
