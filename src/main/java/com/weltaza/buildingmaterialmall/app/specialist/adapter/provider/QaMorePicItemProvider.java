/*
 * Renders view type 2, which QaListAdapter picks for type-1 items with zero or several pictures.
 * Text fields, an avatar and two counts are set directly. Two nested horizontal lists show the
 * picture URLs and the topic tags.
 */
package com.weltaza.buildingmaterialmall.app.specialist.adapter.provider;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.specialist.adapter.TopicTagsAdapter;
import com.weltaza.buildingmaterialmall.app.specialist.bean.ZjWdIndexBean;
import com.weltaza.buildingmaterialmall.widgets.RoundImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

@ItemProviderTag(layout = R.layout.rl_zj_adapter_three_pic, viewType = 2)
public class QaMorePicItemProvider extends BaseItemProvider<ZjWdIndexBean.ExpertProblemListBean, BaseViewHolder> {


    @Override
    public void convert(BaseViewHolder helper, ZjWdIndexBean.ExpertProblemListBean item, int position) {

        helper.setText(R.id.tv_zjrl_title_one_picture, item.getTitle());
        CircleImageView head = helper.getView(R.id.iv_zjrl_head_one_picture);
        // The shared default picture is shown while the avatar loads and when loading fails.
        Glide.with(mContext).load(item.getAvatar()).placeholder(R.mipmap.homepage_anli_mrtp_png).error(R.mipmap.homepage_anli_mrtp_png).into(head);
        helper.setText(R.id.tv_zjrl_content_one_picture, item.getDescription());
        // Appending an empty string turns each count into a String, so setText treats it as text
        // and not as a string resource id.
        helper.setText(R.id.tv_zjrl_click_num, item.getZan() + "");
        helper.setText(R.id.tv_zjrl_look_num, item.getPage_view() + "");

        // A new adapter and layout manager are built on every bind, which replaces any lists the
        // recycled holder showed for an earlier item; an empty picture list shows no images.
        ImageAdapter adapter = new ImageAdapter(R.layout.rl_zj_adapter_three_pic_item, item.getImg());
        RecyclerView rlv = helper.getView(R.id.rlv_zj_three_pic);
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        rlv.setLayoutManager(llm);
        rlv.setAdapter(adapter);

        // Tags go through TopicTagsAdapter, so each topic appears as #title#.
        TopicTagsAdapter adapterTag = new TopicTagsAdapter(R.layout.rl_zj_adapter_topic_tag_item, item.getTopic());
        RecyclerView rlvTags = helper.getView(R.id.rcl_topic_tags);
        LinearLayoutManager llmTags = new LinearLayoutManager(mContext);
        llmTags.setOrientation(LinearLayoutManager.HORIZONTAL);
        rlvTags.setLayoutManager(llmTags);
        rlvTags.setAdapter(adapterTag);
    }

    @Override
    public void onClick(BaseViewHolder helper, ZjWdIndexBean.ExpertProblemListBean data, int position) {

    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, ZjWdIndexBean.ExpertProblemListBean data, int position) {
        return false;
    }

    /**
     * Loads each picture URL into a rounded image, with the shared default picture as placeholder
     * and error image.
     */
    class ImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


        public ImageAdapter(int layoutResId, @Nullable List<String> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            RoundImageView iv = helper.getView(R.id.iv_three_item);
            Glide.with(mContext).load(item).placeholder(R.mipmap.homepage_anli_mrtp_png).error(R.mipmap.homepage_anli_mrtp_png).into(iv);
        }
    }
}
