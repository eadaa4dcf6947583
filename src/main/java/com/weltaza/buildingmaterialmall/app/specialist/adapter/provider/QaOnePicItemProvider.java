/*
 * Renders view type 1, which QaListAdapter uses only for type-1 items holding exactly one picture.
 * It sets the title, description and the two counts, loads the avatar and that picture, and fills
 * a horizontal topic-tag list.
 */
package com.weltaza.buildingmaterialmall.app.specialist.adapter.provider;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.specialist.adapter.TopicTagsAdapter;
import com.weltaza.buildingmaterialmall.app.specialist.bean.ZjWdIndexBean;
import com.weltaza.buildingmaterialmall.widgets.RoundImageView;

import de.hdodenhof.circleimageview.CircleImageView;

@ItemProviderTag(layout = R.layout.rl_zj_adapter_one_picture, viewType = 1)
public class QaOnePicItemProvider extends BaseItemProvider<ZjWdIndexBean.ExpertProblemListBean, BaseViewHolder> {


    @Override
    public void convert(BaseViewHolder helper, ZjWdIndexBean.ExpertProblemListBean item, int position) {
        helper.setText(R.id.tv_zjrl_title_one_picture, item.getTitle());
        CircleImageView head = helper.getView(R.id.iv_zjrl_head_one_picture);
        // Unlike the multi-picture row, neither this load nor the picture load below sets a
        // placeholder or error image.
        Glide.with(mContext).load(item.getAvatar()).into(head);
        helper.setText(R.id.tv_zjrl_content_one_picture, item.getDescription());
        RoundImageView picRv = helper.getView(R.id.iv_zjrl_content_pic_one_picture);
        // get(0) relies on the routing in QaListAdapter, which sends only items with exactly one
        // picture to this view type.
        Glide.with(mContext).load(item.getImg().get(0)).into(picRv);
        // The counts are concatenated with an empty string so that they are set as text and not as
        // resource ids.
        helper.setText(R.id.tv_zjrl_click_num, item.getZan() + "");
        helper.setText(R.id.tv_zjrl_look_num, item.getPage_view() + "");

        // The tag list gets a fresh adapter and layout manager on each bind, which replaces
        // whatever the recycled holder showed before.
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
}
