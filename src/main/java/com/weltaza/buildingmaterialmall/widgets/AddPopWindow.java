/*
 * Shows a drop-down grid of ImpressionScreen.ChildBean options below an anchor view and reports
 * the sid of the chosen one. showPopupWindow toggles the window and copies the caller's items into
 * the list the GridviewAdapter was built with. onItemClick forwards the picked item's sid to the
 * registered PopupItemClickListener, records the selection in the adapter and dismisses. A touch
 * interceptor checks whether touches fall over the anchor and adjusts focusability and the
 * anchor's enabled state. It reads the anchor stored by showPopupWindow, so that call must come
 * first.
 */
package com.weltaza.buildingmaterialmall.widgets;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.home.adapter.GridviewAdapter;
import com.weltaza.buildingmaterialmall.entity.ImpressionScreen;

import java.util.ArrayList;
import java.util.List;

public class AddPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {

	private View conentView;
	private final Activity context;
	private final LayoutInflater inflater;
	private final GridviewAdapter gridviewAdapter;
	private final GridView gridView;
	/**
	 * The same instance is handed to the GridviewAdapter, so it is refilled in place and never
	 * reassigned.
	 */
	private ArrayList<ImpressionScreen.ChildBean> list = new ArrayList<>();

	/**
	 * Set on each showPopupWindow call; it is null until then, and the touch interceptor
	 * dereferences it.
	 */
	private View parent;

	public AddPopWindow(final Activity context) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);

		conentView = inflater.inflate(R.layout.add_popup_dialog, null);
		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		// 设置PopupWindow的View
		this.setContentView(conentView);
		// 设置PopupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置PopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置PopupWindow外部可点击
		this.setOutsideTouchable(true);
		// 刷新状态
		this.update();
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(00000000);

		// 设置PopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		gridView = (GridView) conentView.findViewById(R.id.gridview);

		gridviewAdapter = new GridviewAdapter(context, list);
		gridView.setAdapter(gridviewAdapter);
		gridView.setOnItemClickListener(this);

		// 触摸落在锚点视图横向范围内时短暂禁用它并使弹窗可获取焦点
		this.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				float x = event.getRawX();
				// Compares the raw touch x with the anchor's x and width; both bounds are
				// exclusive, so a touch exactly on an edge counts as outside.
				if(x>parent.getX()&&x<parent.getX()+parent.getMeasuredWidth()){
					// The anchor is re-enabled 200 ms later by the handler field, which is already
					// set because field initialisers run before the constructor body.
					parent.setEnabled(false);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							parent.setEnabled(true);
						}
					},200);
					setFocusable(true);
				}else{
					setFocusable(false);
				}

				// Returning false never consumes the event, so the popup's normal touch handling,
				// including outside-touch dismissal, still runs.
				return false;
			}
		});
	}
	private boolean isTrue = false;
	/**
	 * Created on the thread that constructs the window, so the delayed re-enable runs on that
	 * thread's looper.
	 */
	Handler handler = new Handler();
	public void showPopupWindow(View parent,
			List<ImpressionScreen.ChildBean> list) {
		this.parent = parent;
		// Acts as a toggle: a call while showing only dismisses and ignores the list argument.
		if (!this.isShowing()) {

			this.showAsDropDown(parent);
			// Clearing and then copying keeps the adapter's list instance while replacing its
			// contents.
			this.list.clear();
			for (int i = 0; i < list.size(); i++) {
				this.list.add(list.get(i));
			}
		} else {
			this.dismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// Every case, default included, does the same work as list.get(position); the cases for 0
		// to 11 only spell it out.
		switch (position) {
		case 0:

			// Without a listener the selection is neither reported nor recorded, but the window
			// still dismisses.
			if (popupItemClickListener != null) {
				popupItemClickListener.popupItemClick(list.get(0).getSid());
				// selectIndex is assigned before notifyDataSetChanged; e.g. tapping the third cell
				// reports list.get(2).getSid() and sets selectIndex to 2.
				gridviewAdapter.selectIndex = position;
				gridviewAdapter.notifyDataSetChanged();
			}
			dismiss();
			break;
		case 1:

			if (popupItemClickListener != null) {
				popupItemClickListener.popupItemClick(list.get(1).getSid());
				gridviewAdapter.selectIndex = position;
				gridviewAdapter.notifyDataSetChanged();
			}
			dismiss();
			break;
		case 2:

			if (popupItemClickListener != null) {
				popupItemClickListener.popupItemClick(list.get(2).getSid());
				gridviewAdapter.selectIndex = position;
				gridviewAdapter.notifyDataSetChanged();
			}
			dismiss();
			break;
		case 3:

			if (popupItemClickListener != null) {
				popupItemClickListener.popupItemClick(list.get(3).getSid());
				gridviewAdapter.selectIndex = position;
				gridviewAdapter.notifyDataSetChanged();
			}
			dismiss();
			break;
		case 4:

			if (popupItemClickListener != null) {
				popupItemClickListener.popupItemClick(list.get(4).getSid());
				gridviewAdapter.selectIndex = position;
				gridviewAdapter.notifyDataSetChanged();
			}
			dismiss();
			break;
		case 5:

			if (popupItemClickListener != null) {
				popupItemClickListener.popupItemClick(list.get(5).getSid());
				gridviewAdapter.selectIndex = position;
				gridviewAdapter.notifyDataSetChanged();
			}
			dismiss();
			break;
		case 6:

			if (popupItemClickListener != null) {
				popupItemClickListener.popupItemClick(list.get(6).getSid());
				gridviewAdapter.selectIndex = position;
				gridviewAdapter.notifyDataSetChanged();
			}
			dismiss();
			break;
		case 7:

			if (popupItemClickListener != null) {
				popupItemClickListener.popupItemClick(list.get(7).getSid());
				gridviewAdapter.selectIndex = position;
				gridviewAdapter.notifyDataSetChanged();
			}
			dismiss();
			break;
		case 8:

			if (popupItemClickListener != null) {
				popupItemClickListener.popupItemClick(list.get(8).getSid());
				gridviewAdapter.selectIndex = position;
				gridviewAdapter.notifyDataSetChanged();
			}
			dismiss();
			break;
		case 9:

			if (popupItemClickListener != null) {
				popupItemClickListener.popupItemClick(list.get(9).getSid());
				gridviewAdapter.selectIndex = position;
				gridviewAdapter.notifyDataSetChanged();
			}
			dismiss();
			break;
		case 10:

			if (popupItemClickListener != null) {
				popupItemClickListener.popupItemClick(list.get(10).getSid());
				gridviewAdapter.selectIndex = position;
				gridviewAdapter.notifyDataSetChanged();
			}
			dismiss();
			break;
		case 11:

			if (popupItemClickListener != null) {
				popupItemClickListener.popupItemClick(list.get(11).getSid());
				gridviewAdapter.selectIndex = position;
				gridviewAdapter.notifyDataSetChanged();
			}
			dismiss();
			break;
		default:

			if (popupItemClickListener != null) {
				popupItemClickListener.popupItemClick(list.get(position).getSid());
				gridviewAdapter.selectIndex = position;
				gridviewAdapter.notifyDataSetChanged();
			}
			dismiss();
			break;
		}
	}

	private PopupItemClickListener popupItemClickListener;

	/**
	 * Receives the sid of the tapped item, once per tap, before the window dismisses.
	 */
	public interface PopupItemClickListener {
		void popupItemClick(int sid);
	}

	public void setOnPopupItemClickListener(
			PopupItemClickListener popupItemClickListener) {
		this.popupItemClickListener = popupItemClickListener;
	}
}
