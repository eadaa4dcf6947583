/*
 * Shows one Inspiration in a full-screen dialog that holds a horizontal, snapping RecyclerView and
 * three image buttons. The constructor does all the setup: it sets the layout, stretches the
 * window in both directions, wires up the list and attaches the click handlers. The inner adapter
 * binds from the same Inspiration held in the dialog's field, and tapping its image closes the
 * dialog. Sharing sends the image id through ShareUtils, and the price button opens CommonActivity
 * with a fixed URL and title.
 */
package com.weltaza.buildingmaterialmall.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.weltaza.buildingmaterialmall.Constant;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.common_web.CommonActivity;
import com.weltaza.buildingmaterialmall.entity.Inspiration;
import com.weltaza.buildingmaterialmall.utils.ShareUtils;

import java.util.HashMap;
import java.util.Map;

public class InspirationView extends Dialog {
    private RecyclerView recyclerView;
    /**
     * Kept so the inner adapter can bind from it. The click listeners capture the final
     * constructor parameter of the same name instead.
     */
    private Inspiration inspiration;
    /**
     * Used for Glide loads, for ShareUtils and to start CommonActivity.
     */
    private Context context;
    private ImageView mImgClose;
    private ImageView mImgShare;
    private ImageView mImgQuotedPrice;
    public InspirationView(Context context, final Inspiration inspiration) {
        super(context, R.style.InspirationViewDialogStyle);
        // Has to run before the findViewById calls below, because they search this layout.
        setContentView(R.layout.dialog_inspiration_view);
        // Called after the content is set. MATCH_PARENT for both width and height makes the dialog
        // window fill the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setCanceledOnTouchOutside(true);
        this.inspiration = inspiration;
        this.context = context;
        recyclerView = (RecyclerView) findViewById(R.id.rv_inspiration_view);
        mImgClose=(ImageView) findViewById(R.id.img_close);
        mImgShare= (ImageView) findViewById(R.id.img_share);
        mImgQuotedPrice= (ImageView) findViewById(R.id.img_quoted_price);
        // Horizontal and not reversed, so the first item sits at the left.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only the first item gets a left gap, while every item gets a right gap. With
                // three items the gaps are 2 px at the start, 2 px between each pair and 2 px at
                // the end, so neighbours are 2 px apart, not 4.
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.left = 2;
                }
                outRect.right = 2;
            }
        });
        recyclerView.setAdapter(new InspirationViewAdapter());
        // Where a scroll comes to rest is left to CustomSnapHelper.
        new CustomSnapHelper().attachToRecyclerView(recyclerView);
        mImgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InspirationView.this.dismiss();
            }
        });
        mImgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares only when both the Inspiration and its image URL are non-null; otherwise
                // the click does nothing. The request carries a single "id" parameter, the image
                // id, to the "lg_share" API.
                if(inspiration!=null){
                    if(inspiration.getImg_url()!=null){
                        Map<String, Object> map = new HashMap<>();
                        map.put("id",inspiration.getImg_id());
                        new ShareUtils().with(context).setApi("lg_share").setParams(map).toShare();
                    }
                }
            }
        });
        mImgQuotedPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CommonActivity receives the fixed quoted-price URL under "url" and a fixed page
                // title under "title".
                Intent intent = new Intent(context, CommonActivity.class);
                intent.putExtra("url", Constant.QUOTED_PRICE);
                intent.putExtra("title","装修报价");
                context.startActivity(intent);
            }
        });
    }

    class InspirationViewAdapter extends RecyclerView.Adapter<InspirationViewAdapter.InspirationViewVH> {
        @Override
        public InspirationViewVH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new InspirationViewVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_inspiration_view, parent, false));
        }

        @Override
        public void onBindViewHolder(InspirationViewVH holder, int position) {
            // The position is never read, so every row binds the same image and title.
            Glide.with(context).load(inspiration.getImg_url()).into(holder.mImgInspiration);
            // Concatenating with "" turns the title into a String, so a null title shows as the
            // text "null".
            holder.mTvInspirationTitle.setText("" + inspiration.getImg_title());
            holder.mImgInspiration.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks that the dialog is showing before closing it.
                    if (isShowing())
                        dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return 0;
        }

        class InspirationViewVH extends RecyclerView.ViewHolder {
            private ImageView mImgInspiration;
            private TextView mTvInspirationTitle;
            private TextView mTvStatus;
            private View view;

            /**
             * The image and title views are looked up here.
             */
            private void assignViews() {
                mImgInspiration = (ImageView) view.findViewById(R.id.img_inspiration);
                mTvInspirationTitle = (TextView) view.findViewById(R.id.tv_inspiration_title);
            }

            public InspirationViewVH(View view) {
                super(view);
                // Must be stored before assignViews runs, because assignViews looks up the
                // children through this field.
                this.view = view;
                assignViews();
            }
        }
    }
}
