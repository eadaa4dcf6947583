/*
 * Lists the steps of a partial quote. Each row shows the step's title and content, a "STEP n"
 * label numbered from the row position, and an icon picked by the step's icon index. setData swaps
 * the list reference without notifying, so the caller must call a notify method afterwards for the
 * change to show.
 */
package com.weltaza.buildingmaterialmall.app.decoration.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.entity.StepMode;

import java.util.ArrayList;

public class PartialQuoteAdapter extends RecyclerView.Adapter<PartialQuoteAdapter.MyViewHolder> {
	private Context context;
	private ArrayList<StepMode> data;
	/**
	 * Holds seven icons. Each step's getIcon() indexes this array directly, so a value outside 0
	 * to 6 makes binding throw ArrayIndexOutOfBoundsException.
	 */
	int[] icons=new int[]{R.mipmap.step_1,R.mipmap.step_2,
			R.mipmap.step_3,R.mipmap.step_4,R.mipmap.step_5,
			R.mipmap.step_6,R.mipmap.step_7};

	public PartialQuoteAdapter(Context context, ArrayList<StepMode> data) {
		this.context = context;
		this.data = data;
	}

	public void setData(ArrayList<StepMode> data) {
		this.data = data;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_partial_quote, parent, false);
		return new MyViewHolder(view);
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {

		holder.tv_content.setText(data.get(position).getContent());
		holder.tv_title.setText(data.get(position).getTitle());
		// The label counts from one by row position, not from any field of the step, so row 0
		// reads "STEP 1".
		holder.tv_step.setText("STEP "+(position+1));
		// The icon follows the step's own index, so the icon and the step number can differ.
		holder.iv_step.setImageResource(icons[data.get(position).getIcon()]);



	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {
		private TextView tv_title;
		private TextView tv_step;
		private TextView tv_content;
		private ImageView iv_step;

		public MyViewHolder(View view) {
			super(view);

			tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_step = (TextView) view.findViewById(R.id.tv_step);
			tv_content = (TextView) view.findViewById(R.id.tv_content);
			iv_step = (ImageView) view.findViewById(R.id.iv_step);
		}

	}
}
