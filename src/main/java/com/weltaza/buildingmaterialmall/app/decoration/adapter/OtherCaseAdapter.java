/*
 * Binds a list of other decoration cases into rows showing a cover image and a title, and opens
 * the case detail screen when a row is tapped. Each tap builds an Intent carrying the case's
 * decorate id and this adapter's type value, starts DecorationCaseDetailActivity, then finishes
 * the hosting activity. The list is read by index at every call, so the caller owns it and must
 * notify the adapter after changing it.
 */
package com.weltaza.buildingmaterialmall.app.decoration.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.decoration.DecorationCaseDetailActivity;
import com.weltaza.buildingmaterialmall.entity.OverallDetailMode;
import com.weltaza.swissgearlibrary.base.BaseActivity;

import java.util.ArrayList;

public class OtherCaseAdapter extends RecyclerView.Adapter<OtherCaseAdapter.MyViewHolder> {
	private Context context;
	private ArrayList<OverallDetailMode.OtherCase> data;
	/**
	 * Passed through unchanged as the "type" extra of every detail Intent.
	 */
	private int type;

	public OtherCaseAdapter(Context context, ArrayList<OverallDetailMode.OtherCase> data,int type) {
		this.context = context;
		this.data = data;
		this.type=type;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_other_case, parent, false);
		return new MyViewHolder(view);
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {

		// Held in a final local so the click listener acts on this row's item as it was at bind
		// time.
		final OverallDetailMode.OtherCase mode = data.get(position);
		// Only the final row shows view_last. The else branch hides it again because a holder that
		// once showed the final row can be recycled for an earlier one.
		if (position == data.size() - 1) {
			holder.view_last.setVisibility(View.VISIBLE);
		} else {

			holder.view_last.setVisibility(View.GONE);
		}

		// Images are cached on disk but skip the memory cache, and the same default picture shows
		// while loading and when loading fails.
		Glide.with(context).load(mode.getTj_main_pic()).error(R.mipmap.zz_zxal_mrbj_icon).
				diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true).
				placeholder(R.mipmap.zz_zxal_mrbj_icon).into(holder.iv_img);
		holder.tv_title.setText(mode.getTj_case_title());


		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, DecorationCaseDetailActivity.class);
				intent.putExtra("decorate_id",mode.getTj_decorate_id());
				intent.putExtra("type",type);
				// Finishing the current screen right after starting the detail screen replaces it
				// on the back stack. The context must be a BaseActivity, or the cast throws
				// ClassCastException.
				context.startActivity(intent);
				((BaseActivity)context).finish();
			}
		});

	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {
		private TextView tv_title;
		private ImageView iv_img;
		private View view_last;

		public MyViewHolder(View view) {
			super(view);
			view_last=view.findViewById(R.id.view_last);
			iv_img = (ImageView)view.findViewById(R.id.iv_img);
			tv_title = (TextView) view.findViewById(R.id.tv_title);
		}

	}
}
