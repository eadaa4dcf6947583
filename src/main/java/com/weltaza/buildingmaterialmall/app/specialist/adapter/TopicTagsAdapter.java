/*
 * Shows the topic tags of a question as a list, one text row per tag.
 */
package com.weltaza.buildingmaterialmall.app.specialist.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.specialist.bean.ZjWdIndexBean;

import java.util.List;

public class TopicTagsAdapter extends BaseQuickAdapter<ZjWdIndexBean.ExpertProblemListBean.TopicBean, BaseViewHolder> {

    public TopicTagsAdapter(int layoutResId, @Nullable List<ZjWdIndexBean.ExpertProblemListBean.TopicBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ZjWdIndexBean.ExpertProblemListBean.TopicBean item) {
        // Wraps the title in hash marks, so a title of Tile shows as #Tile#; a null title shows as
        // #null#.
        helper.setText(R.id.tv_topic_tag, "#" + item.getTitle() + "#");

    }
}
