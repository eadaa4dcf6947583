/*
 * Full-screen picture browser. newInstance packs the image list and a start index into the
 * fragment arguments. onCreateDialog reads them back, builds a dialog with no title that closes on
 * outside touches, and calls initView. initView fills a horizontally looping, page-snapping
 * RLoopRecyclerView with the images' URLs. Each page loads its image with Glide behind a progress
 * bar, and tapping an image dismisses the dialog. index follows the selected page as the user
 * swipes.
 */
package com.weltaza.buildingmaterialmall.app_u_steward.home.widgets;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app_u_steward.home.ben.StewardIndexServicesEntity;
import com.weltaza.swissgearlibrary.utils.L;
import com.weltaza.swissgearlibrary.widgets.photoview.PhotoView;
import com.weltaza.swissgearlibrary.widgets.recyclerviewpager.RLoopRecyclerView;
import com.weltaza.swissgearlibrary.widgets.recyclerviewpager.RPagerSnapHelper;

import java.util.ArrayList;
import java.util.List;

public class PictureDialogFragment extends DialogFragment {

  private Context context;
  private MyAdapter adapter;
  private RLoopRecyclerView mRLoopRecyclerView;
  private List<StewardIndexServicesEntity.ImgIdBean> imgIdBean = new ArrayList<>();

  /**
   * Starts as the list position to open on. After that, the snap helper's page listener overwrites
   * it with the current image's list position.
   */
  private int index;
  private Dialog dialog;

  public PictureDialogFragment() {
  }

  public static PictureDialogFragment newInstance(List<StewardIndexServicesEntity.ImgIdBean> imgIdBean, int index) {
    Bundle bundle = new Bundle();
    // This cast only succeeds when the caller passes an ArrayList. Its elements must be Parcelable
    // for the bundle to hold them. The "postion" key must match the one read in onCreateDialog.
    bundle.putParcelableArrayList("imgIdBean", (ArrayList<? extends Parcelable>) imgIdBean);
    bundle.putInt("postion", index);
    PictureDialogFragment pictureDialogFragment = new PictureDialogFragment();
    pictureDialogFragment.setArguments(bundle);

    return pictureDialogFragment;
  }

  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    Bundle bundle = getArguments();
    context = getActivity();
    // With no arguments, imgIdBean stays the empty list and index stays 0, so the pager is built
    // with no pages.
    if (bundle != null) {
      imgIdBean = bundle.getParcelableArrayList("imgIdBean");
      index = bundle.getInt("postion");
    }
    context = getActivity();
    dialog = new Dialog(getActivity(), R.style.BrowseEffectDialogStyle);
    // 去除默认的title
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    // 设置content
    dialog.setContentView(R.layout.fragment_picture);
    dialog.setCanceledOnTouchOutside(true);
    // 根据id在布局中找到控件对象
    initView(dialog);
    return dialog;
  }

  public void initView(Dialog view) {
    mRLoopRecyclerView = (RLoopRecyclerView) view.findViewById(R.id.RLoopRecyclerView);
    mRLoopRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    mRLoopRecyclerView.setHasFixedSize(true);

    ArrayList<String> strings = new ArrayList<>();
    // The adapter receives only the URLs, in list order, so adapter positions match imgIdBean
    // positions.
    for (StewardIndexServicesEntity.ImgIdBean serviceBean : imgIdBean) {
      strings.add(serviceBean.getImg_url());
    }
    adapter = new MyAdapter(strings, context);
    mRLoopRecyclerView.setAdapter(adapter);
    // The start position is offset by one full pass of the images. If getItemRawCount returns 4
    // and index is 1, the pager scrolls to 5, and the page listener's modulo maps 5 back to image
    // 1.
    mRLoopRecyclerView.scrollToPosition(index + mRLoopRecyclerView.getAdapter().getItemRawCount());

    RPagerSnapHelper mRPagerSnapHelper = new RPagerSnapHelper();
    mRPagerSnapHelper.setOnPageListener(new RPagerSnapHelper.OnPageListener() {
      @Override public void onPageSelector(int position) {
        // The looping position is reduced to a list index, for example 9 % 4 = 1 with four images.
        int i = position % mRLoopRecyclerView.getAdapter().getItemRawCount();
        L.d("onPageSelector: " + i);
        index = i;
      }
    }).attachToRecyclerView(mRLoopRecyclerView);
    // onBindLoopViewHolder calls onItemClick on every bind with null data. The real job here is to
    // hang a dismiss handler on the freshly bound page's image view.
    adapter.setOnItemClickListener(new RLoopRecyclerView.LoopAdapter.OnItemClickListener<MyViewHolder>() {
      @Override public void onItemClick(RecyclerView.ViewHolder itemView, int pos, MyViewHolder data) {
        View view1 = ((MyViewHolder) itemView).itemView;
        View image = view1.findViewById(R.id.image);
        image.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            dialog.dismiss();
          }
        });
      }

      @Override public void onItemLongClick(RecyclerView.ViewHolder itemView, int pos, MyViewHolder data) {
      }
    });
  }

  /**
   * Drops the pager and adapter references and cancels the dialog passed in after the superclass
   * has handled the dismissal.
   */
  @Override public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    L.d("onDismiss");
    mRLoopRecyclerView = null;
    dialog.cancel();
    adapter = null;
  }

  /**
   * Page view holder for recycler_item_effect_picture, exposing its zoomable PhotoView and the
   * loading progress bar.
   */
  class MyViewHolder extends RecyclerView.ViewHolder {

    private final View view;
    private PhotoView imageView;
    private ProgressBar progressBar;

    public MyViewHolder(View itemView) {
      super(itemView);
      view = itemView;
      progressBar = (ProgressBar) view.findViewById(R.id.pargress_bar);
      imageView = (PhotoView) view.findViewById(R.id.image);
    }
  }

  /**
   * Keeps its own reference to the URL list, which is also handed to LoopAdapter. Bound positions
   * therefore index mData directly.
   */
  class MyAdapter extends RLoopRecyclerView.LoopAdapter<MyViewHolder> {
    private List<String> mData;

    public MyAdapter(List<String> mData, Context mContext) {
      super(mData, mContext);
      this.mData = mData;
    }

    @Override public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(context).inflate(R.layout.recycler_item_effect_picture, parent, false);
      MyViewHolder holder = new MyViewHolder(view);
      return holder;
    }

    /**
     * The progress bar is shown on every bind and hidden only in onResourceReady. If a load fails,
     * the bar stays visible.
     */
    @Override public void onBindLoopViewHolder(final MyViewHolder holder, final int position) {
      // 绑定数据
      holder.progressBar.setVisibility(View.VISIBLE);
      // Uses fitCenter with no animation so the whole image fits the page. The disk cache is used
      // and the memory cache is skipped, as in the row adapter.
      Glide.with((Context) context).load(mData.get(position))
          .diskCacheStrategy(DiskCacheStrategy.ALL)
          .dontAnimate().fitCenter()
          .skipMemoryCache(true)
          .into(new GlideDrawableImageViewTarget(holder.imageView){
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
              super.onResourceReady(resource, animation);
              //关闭指定的View视图
                holder.progressBar.setVisibility(View.GONE);
            }
          });
      // This runs after the Glide request is started, so the listener always sees a holder whose
      // image view is already bound to this position.
      if (mOnItemClickListener != null) {
        mOnItemClickListener.onItemClick(holder, position,null);
      }
    }
  }
}
