/*
 * Shows one of three decoration-case lists from an IndexDataInfo in a RecyclerView, picking the
 * list once through changstate. The constructor captures all three lists, and getItemCount and
 * onBindViewHolder both switch on the same changstate, so row count and binding always read the
 * same list. Each row shows a title and a rounded image loaded with Glide. A tap records an
 * analytics event and then opens either the case detail screen with a type and decorate_id, or the
 * partial decoration screen with a num chosen by row position.
 */
package com.weltaza.buildingmaterialmall.app.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.decoration.DecorationCaseDetailActivity;
import com.weltaza.buildingmaterialmall.app.decoration.PartialDecorationActivity;
import com.weltaza.buildingmaterialmall.entity.IndexDataInfo;
import com.weltaza.buildingmaterialmall.widgets.GlideRoundTransform;

import java.util.ArrayList;

public class WholeAdapter extends RecyclerView.Adapter<WholeAdapter.MyViewHolder> {
    private final Context mContext;
    /**
     * 0 selects decorate_list, 1 selects decorate_list_jz and 2 selects decorate_list_gz; any
     * other value yields zero rows.
     */
    private final int changstate;
    private final IndexDataInfo data;
    private ArrayList<IndexDataInfo.DecorateListBean> decorate_list;
    private ArrayList<IndexDataInfo.DecorateListJzBean> decorate_list_jz;
    private ArrayList<IndexDataInfo.DecorateListGzBean> decorate_list_gz;

    public WholeAdapter(Context mContext, IndexDataInfo data, int changstate) {
        this.mContext = mContext;
        this.data = data;
        this.changstate = changstate;
        // data is dereferenced here and must be non-null, but each list may be null, which
        // getItemCount treats as empty.
        decorate_list = this.data.getDecorate_list();
        decorate_list_jz = this.data.getDecorate_list_jz();
        decorate_list_gz = this.data.getDecorate_list_gz();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the root layout's layout_ attributes are not resolved
        // against the RecyclerView.
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(
                R.layout.adapter_whole, null));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int i) {
        // Only one of the three branches can run, because changstate is fixed at construction. The
        // position is captured as final in each listener, and rebinding a recycled holder replaces
        // the previous listener.
        if (changstate == 0) {
            holder.tv_whole_do.setText(decorate_list.get(i).getCase_title());
            // Memory cache is skipped, so a rebound row reloads from the disk cache; the same
            // default image serves as placeholder and error image.
            Glide.with(mContext).load(decorate_list.get(i).getMain_pic())
                    .error(R.mipmap.homepage_anli_mrtp_png)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true)
                    .placeholder(R.mipmap.homepage_anli_mrtp_png)
                    .transform(new GlideRoundTransform(mContext))
                    .into(holder.iv_whole_do);
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 百度统计
                        StatService.onEvent(mContext, "wholecase", "整装案例浏览量", 1);
                    Intent intent = new Intent(mContext, DecorationCaseDetailActivity.class);
                    // Type 1 marks a case from decorate_list, and the gz branch sends type 2 for
                    // the same detail screen.
                    intent.putExtra("type", 1);
                    intent.putExtra("decorate_id", decorate_list.get(i).getDecorate_id());
                    mContext.startActivity(intent);
                }
            });
        }
        if (changstate == 1) {
            holder.tv_whole_do.setText(decorate_list_jz.get(i).getCase_title());
            System.out.println("AAA" + decorate_list_jz.get(i).getMain_pic());
            Glide.with(mContext).load(decorate_list_jz.get(i).getMain_pic())
                    .error(R.mipmap.homepage_anli_mrtp_png)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true)
                    .placeholder(R.mipmap.homepage_anli_mrtp_png)
                    .transform(new GlideRoundTransform(mContext))
                    .into(holder.iv_whole_do);
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 百度统计
                        StatService.onEvent(mContext, "partfitment", "局部装修浏览量", 1);
                    // Positions map to num as 0→0, 1→6, 2→2 and 3→0; a tap on position 4 or later
                    // records the event but opens nothing.
                    if (i == 0) {
                        toPartActivity(mContext, 0,"");
                    }
                    if (i == 1) {
                        toPartActivity(mContext, 6,"");
                    }
                    if (i == 2) {
                        toPartActivity(mContext, 2,"");
                    }
                    if (i == 3) {
                        toPartActivity(mContext, 0,"");
                    }
                }
            });
        }
        if (changstate == 2) {
            holder.tv_whole_do.setText(decorate_list_gz.get(i).getCase_title());

            Glide.with(mContext).load(decorate_list_gz.get(i).getMain_pic())
                    .error(R.mipmap.homepage_anli_mrtp_png)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true)
                    .placeholder(R.mipmap.homepage_anli_mrtp_png)
                    .transform(new GlideRoundTransform(mContext))
                    .into(holder.iv_whole_do);
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 百度统计
                        StatService.onEvent(mContext, "wholecase", "整装案例浏览量", 1);
                    Intent intent = new Intent(mContext, DecorationCaseDetailActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("decorate_id", decorate_list_gz.get(i).getDecorate_id());
                    mContext.startActivity(intent);
                }
            });

        }
    }

    /**
     * Opens the partial decoration screen, passing num and urlLater as extras; every caller here
     * passes an empty urlLater.
     */
    private void toPartActivity(Context context, int num,String urlLater) {
        Intent toPart = new Intent(context, PartialDecorationActivity.class);
        toPart.putExtra("num", num);
        toPart.putExtra("urlLater",urlLater);
        context.startActivity(toPart);
    }

    @Override
    public int getItemCount() {
        // The same changstate mapping as onBindViewHolder, so a null list gives 0 rows and bind is
        // never called for it.
        if (changstate == 0) {
            return decorate_list != null ? decorate_list.size() : 0;
        } else if (changstate == 1) {
            return decorate_list_jz != null ? decorate_list_jz.size() : 0;
        } else if (changstate == 2) {
            return decorate_list_gz != null ? decorate_list_gz.size() : 0;
        }
        return 0;
    }

    /**
     * Keeps the row root for the click listener and caches the image and title views, so each bind
     * skips the findViewById lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private View view;
        private ImageView iv_whole_do;
        private TextView tv_whole_do;

        private void assignViews() {
            iv_whole_do = (ImageView) view.findViewById(R.id.iv_whole_list);
            tv_whole_do = (TextView) view.findViewById(R.id.tv_whole_list);
        }

        public MyViewHolder(View view) {
            super(view);
            this.view = view;
            assignViews();
        }
    }


}
