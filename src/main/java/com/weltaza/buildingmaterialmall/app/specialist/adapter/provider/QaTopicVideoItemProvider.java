/*
 * Binds one topic or video row of the expert Q&A list: it picks a badge icon from the item's type,
 * shows the title, description, first image and counts, and fills a horizontal list of topic tags.
 * The multi-type adapter calls convert for each row whose view type is 3, and it reuses the same
 * view holder as rows scroll.
 */
package com.weltaza.buildingmaterialmall.app.specialist.adapter.provider;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.specialist.adapter.TopicTagsAdapter;
import com.weltaza.buildingmaterialmall.app.specialist.bean.ZjWdIndexBean;
import com.weltaza.buildingmaterialmall.widgets.RoundImageView;

@ItemProviderTag(layout = R.layout.rl_zj_adapter_topic_video,viewType = 3)
public class QaTopicVideoItemProvider extends BaseItemProvider<ZjWdIndexBean.ExpertProblemListBean, BaseViewHolder> {
    @Override
    public void convert(BaseViewHolder helper, ZjWdIndexBean.ExpertProblemListBean data, int position) {


        ImageView logo = (ImageView) helper.getView(R.id.iv_zjrl_head_topic);
        // parseInt throws NumberFormatException on a non-numeric type; "3" gets one badge and
        // every other number gets the other.
        if(Integer.parseInt(data.getType()) == 3){
            logo.setImageResource(R.mipmap.zjwd_wd_htbq_icon);
        }else{
            logo.setImageResource(R.mipmap.zjwd_wd_spbq_icon);
        }
        helper.setText(R.id.tv_zjrl_title_one_picture,data.getTitle());
        helper.setText(R.id.tv_zjrl_content_topic,data.getDescription());
        RoundImageView img = (RoundImageView) helper.getView(R.id.iv_zjrl_show_topic);
        // With an empty image list any pending load is cleared and the default picture is shown.
        if(data.getImg().size() > 0){
            // Only the first image is shown, even when the list holds several.
            String image = data.getImg().get(0);
            Glide.with(mContext).load(image).placeholder(R.mipmap.homepage_anli_mrtp_png).error(R.mipmap.homepage_anli_mrtp_png).into(img);
        }else{
            Glide.clear(img);
            img.setImageResource(R.mipmap.homepage_anli_mrtp_png);
        }


        // Appending "" turns the counts into text; an int passed to setText would be read as a
        // string resource id.
        helper.setText(R.id.tv_zjrl_click_num, data.getZan()+"");
        helper.setText(R.id.tv_zjrl_look_num,data.getPage_view()+"");
        // A new tag adapter and layout manager are built on every bind, so a recycled row always
        // shows the current item's tags.
        TopicTagsAdapter tagsAdapter = new TopicTagsAdapter(R.layout.rl_zj_adapter_topic_tag_item,data.getTopic());
        RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.rcl_topic_tags);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(tagsAdapter);
    }

    @Override
    public void onClick(BaseViewHolder helper, ZjWdIndexBean.ExpertProblemListBean data, int position) {

    }

    /**
     * Returning false leaves the long press unconsumed.
     */
    @Override
    public boolean onLongClick(BaseViewHolder helper, ZjWdIndexBean.ExpertProblemListBean data, int position) {
        return false;
    }

}
