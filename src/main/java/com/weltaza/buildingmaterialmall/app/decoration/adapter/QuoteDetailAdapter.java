/*
 * Shows material groups, each row holding a group title and a nested three-column grid of the
 * group's strings. Binding a row sets up a non-scrolling GridLayoutManager, pads the group's list,
 * swaps in a fresh divider decoration in the current color, and sets a new inner adapter that
 * reads that group's list. Grid cells are rendered by the inner adapter through GridHolder.
 */
package com.weltaza.buildingmaterialmall.app.decoration.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.decoration.RecyclerSpace;
import com.weltaza.buildingmaterialmall.entity.QuoteMode;

import java.util.ArrayList;

public class QuoteDetailAdapter extends RecyclerView.Adapter<QuoteDetailAdapter.MyViewHolder> {
	private Context context;
	private ArrayList<QuoteMode.MaterialMode> data;
	/**
	 * Parsed with Color.parseColor at each bind, so setColor affects only rows bound after it is
	 * called.
	 */
	private String color = "#efefef";

	public QuoteDetailAdapter(Context context, ArrayList<QuoteMode.MaterialMode> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_quote_detail, parent, false);
		return new MyViewHolder(view);
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {

		final QuoteMode.MaterialMode mode = data.get(position);
		holder.tv_title.setText(mode.getName());
		// Vertical scrolling is turned off so the nested grid does not scroll inside the outer
		// list.
		holder.recycle.setLayoutManager(new GridLayoutManager(context, 3) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		});
		// Pads the list with empty strings up to a multiple of 3 so the last grid row is full,
		// e.g. 4 items become 6. Each bind replaces the item decoration and sets a new adapter on the same
		// recycled grid.
		if(mode.getList().size()%3==1){
			// The padding changes the model's own list. Once its size is a multiple of 3, later
			// binds of the same group add nothing more.
			mode.getList().add("");
			mode.getList().add("");
		}else if(mode.getList().size()%3==2){
			mode.getList().add("");
		}
		// The previous decoration is removed first, because decorations accumulate on a
		// RecyclerView and each rebind of a recycled holder would otherwise add another divider.
		if (holder.decoration != null) {
			holder.recycle.removeItemDecoration(holder.decoration);
		}
		holder.decoration = new RecyclerSpace(1, Color.parseColor(color), 1);
		holder.recycle.addItemDecoration(holder.decoration);
		holder.recycle.setAdapter(new RecyclerView.Adapter<GridHolder>() {
			@Override
			public GridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				View view = LayoutInflater.from(context).inflate(R.layout.item_text, parent, false);
				return new GridHolder(view);
			}

			@Override
			public void onBindViewHolder(GridHolder gridHolder, int position) {
				// Reads the mode captured at bind time, so each grid shows only its own group's
				// padded list.
				gridHolder.tv_name.setText(mode.getList().get(position));

			}

			@Override
			public int getItemCount() {
				return mode.getList().size();
			}
		});

	}

	public void setColor(String color) {
		this.color = color;
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {
		private TextView tv_title;
		private RecyclerView recycle;
		/**
		 * Kept on the holder so the decoration added at the previous bind can be removed at the
		 * next.
		 */
		private RecyclerView.ItemDecoration decoration;

		public MyViewHolder(View view) {
			super(view);
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			recycle = (RecyclerView) view.findViewById(R.id.recycle);
		}

	}

	public class GridHolder extends RecyclerView.ViewHolder {
		private TextView tv_name;

		public GridHolder(View view) {
			super(view);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
		}
	}
}
