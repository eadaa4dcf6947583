/*
 * Picks a row layout for each question item by mapping its numeric type string to the view type of
 * one of the registered item providers. The library's provider delegate then binds each row
 * through the matching provider.
 */
package com.weltaza.buildingmaterialmall.app.specialist.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.weltaza.buildingmaterialmall.app.specialist.adapter.provider.QaAdItemProvider;
import com.weltaza.buildingmaterialmall.app.specialist.adapter.provider.QaBjqItemProvider;
import com.weltaza.buildingmaterialmall.app.specialist.adapter.provider.QaMorePicItemProvider;
import com.weltaza.buildingmaterialmall.app.specialist.adapter.provider.QaOnePicItemProvider;
import com.weltaza.buildingmaterialmall.app.specialist.adapter.provider.QaTopicVideoItemProvider;
import com.weltaza.buildingmaterialmall.app.specialist.adapter.provider.QaZjListItemProvider;
import com.weltaza.buildingmaterialmall.app.specialist.bean.ZjWdIndexBean;

import java.util.List;

public class QaListAdapter extends MultipleItemRvAdapter<ZjWdIndexBean.ExpertProblemListBean, BaseViewHolder> {
    public QaListAdapter(@Nullable List<ZjWdIndexBean.ExpertProblemListBean> data) {
        super(data);
        // Builds the provider delegate and calls registerItemProvider; without this call,
        // mProviderDelegate is never set up.
        finishInitialize();
    }

    @Override
    protected int getViewType(ZjWdIndexBean.ExpertProblemListBean homeInformationBean) {
        // The type string must hold an integer, since parseInt throws on anything else.
        int type=Integer.parseInt(homeInformationBean.getType());
        // Type 1 splits by picture count: exactly one image gives 1 (the one-picture provider),
        // and zero or several give 2. Types 2 and 3 both become 3. Any other value, such as 4 or
        // 5, passes through unchanged to the provider tagged with that view type.
        if (type==1){
            List<String> pics= (List<String>) homeInformationBean.getImg();
            if (pics.size()==0){
                type=2;
            }else if (pics.size()>1){
                type=2;
            }else if (pics.size()==1){
                type=1;
            }
        }else if (type==2||type==3){
            type=3;
        }


        return type;
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new QaOnePicItemProvider());
        mProviderDelegate.registerProvider(new QaMorePicItemProvider());
        mProviderDelegate.registerProvider(new QaTopicVideoItemProvider());
        mProviderDelegate.registerProvider(new QaZjListItemProvider());
        mProviderDelegate.registerProvider(new QaBjqItemProvider());
        mProviderDelegate.registerProvider(new QaAdItemProvider());
    }

}
