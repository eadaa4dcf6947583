/*
 * Pages a fixed list of prebuilt views through a ViewPager, adding each view to the container when
 * its page is shown and removing it when the pager drops that page.
 */
package com.weltaza.buildingmaterialmall.app.start;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class LeadPageAdapter extends PagerAdapter{

	private List<View> views; 
	
	public LeadPageAdapter(List<View> views){

		this.views = views; 
	}
	
	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This works because instantiateItem returns the page view itself as the page key.
		return view == object; 
	}
	//初始化item 
	@Override
	public Object instantiateItem(ViewGroup container, int position) { 
		container.addView(views.get(position));
		return views.get(position);
	} 
	//销毁item 
	@Override 
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}


	/**
	 * Swaps in a new list and has the pager recount; positions must match indexes in the new list.
	 */
	public void notifyDataSetChanged(List<View> views) {
		this.views = views;
		this.notifyDataSetChanged();
	}
}
