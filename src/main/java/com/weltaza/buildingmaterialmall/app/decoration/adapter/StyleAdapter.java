/*
 * Shows a fixed row of seven style choices. The entry at index current shows its selected image in
 * black text, and every other entry shows its default image in light gray text. Positions 0 and 6
 * are blank entries with empty titles, so the five real styles sit at 1 to 5. setCurrent only
 * stores the index, so the caller must notify the adapter for the highlight to move.
 */
package com.weltaza.buildingmaterialmall.app.decoration.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.R;

public class StyleAdapter extends RecyclerView.Adapter<StyleAdapter.MyViewHolder> {
	private Context context;
	/**
	 * Parallel to defaultImgId and titles. All three arrays are indexed by the same position, so
	 * they must keep the same length and order.
	 */
	private int[] selectedImgId={R.mipmap.blank_white,R.mipmap.selected_modern,R.mipmap.selected_china,
			R.mipmap.selected_dzh,R.mipmap.selected_usa,R.mipmap.selected_ty,R.mipmap.blank_white};
	private int[] defaultImgId={R.mipmap.blank_white,R.mipmap.default_modern,R.mipmap.default_china,
			R.mipmap.default_dzh,R.mipmap.default_usa,R.mipmap.default_ty,R.mipmap.blank_white};
	private String[] titles={"","现代简约","中式","地中海","美式","田园",""};
	/**
	 * Starts at 1, the first real style, rather than at the blank entry 0.
	 */
	private int current=1;

	public StyleAdapter(Context context ) {
		this.context = context;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.adapter_style, parent, false);
		return new MyViewHolder(view);
	}

	public int getCurrent() {
		return current;
	}

	public void setCurrent(int current) {
		this.current = current;
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		// When this row is the selected one, current equals position, so the selected image is
		// effectively looked up by the row position.
		if(current==position){
			holder.iv_img.setImageResource(selectedImgId[current]);
			holder.tv_name.setTextColor(Color.parseColor("#000000"));
		}
		else
		{
			holder.iv_img.setImageResource(defaultImgId[position]);
			holder.tv_name.setTextColor(Color.parseColor("#dddddd"));
		}
		holder.tv_name.setText(titles[position]);
	}

	@Override
	public int getItemCount() {
		// Fixed at 7 to match the three parallel arrays. A current outside 0 to 6 simply leaves
		// every row unselected.
		return 7;
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {
		private ImageView iv_img;
		private TextView tv_name;

		public MyViewHolder(View view) {
			super(view);
			iv_img = (ImageView)view.findViewById(R.id.iv_img);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
		}

	}
}
