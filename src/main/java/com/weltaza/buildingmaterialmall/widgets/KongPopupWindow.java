/*
 * A drop-down PopupWindow that shows a grid of ImpressionScreen.ChildBean entries under an anchor
 * view and reports the sid of the tapped entry to a registered listener. The constructor builds a
 * full-width, wrap-height window with a transparent background, a GridviewAdapter bound to the
 * class's own list, and a touch interceptor. showPopupWindow toggles the window: it stores the
 * anchor and copies the caller's entries into that list. onItemClick reads from the same list, so
 * a grid position maps to whatever the last show copied in. The touch interceptor reads the stored
 * anchor.
 */
package com.weltaza.buildingmaterialmall.widgets;

import android.app.Activity;
import android.content.Context;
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

public class KongPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener{
    private final Activity context;
    private final LayoutInflater inflater;
    /**
     * Null until setOnPopupItemClickListener is called. Without it, clicks only dismiss the popup.
     */
    private PopupItemClickListener popupItemClickListener;
    private View conentView;
    private final GridView gridView;

    /**
     * Created once and handed to the adapter in the constructor. showPopupWindow refills this same
     * instance rather than replacing it, so the adapter and onItemClick keep referring to one
     * list.
     */
    private ArrayList<ImpressionScreen.ChildBean> list = new ArrayList<>();
    private final GridviewAdapter gridviewAdapter;
    private boolean isTrue = false;
    /**
     * Created with no Looper argument, so it posts to the thread that builds the popup. It is used
     * only for the 200 ms re-enable below.
     */
    Handler handler = new Handler();

    public KongPopupWindow(final Activity context) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 找到布局文件
        conentView = inflater.inflate(R.layout.add_popup_dialog, null);
        // 获取屏幕的高宽
        context.getWindowManager().getDefaultDisplay().getHeight();
        context.getWindowManager().getDefaultDisplay().getWidth();
        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体外部可点击
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0);
        // 设置了背景，点back键和其他的地方才能使其消失

        this.setBackgroundDrawable(dw);

        // Looked up inside the inflated content view, not the activity's layout.
        gridView = (GridView) conentView.findViewById(R.id.gridview);
        gridviewAdapter = new GridviewAdapter(context, list);



        gridView.setAdapter(gridviewAdapter);

        // The popup itself handles grid clicks through onItemClick.
        gridView.setOnItemClickListener(this);

        // Runs on each touch the popup window receives, before the window's own handling.
        this.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Both bounds are exclusive and only the X axis is tested. For an anchor at x=40
                // with a measured width of 200, a rawX of 41 to 239 counts as over the anchor,
                // while 40 or 240 does not.
                if (event.getRawX() > parent.getX()&&event.getRawX()<(parent.getX()+parent.getMeasuredWidth())) {
                    // Turns the anchor off briefly so that the same tap does not also reach it.
                    parent.setEnabled(false);
                    // Turns the anchor back on 200 ms later through the handler.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            parent.setEnabled(true);
                        }
                    }, 200);
                    // The window is made focusable only for touches over the anchor's horizontal
                    // span.
                    setFocusable(true);
                } else {
                    setFocusable(false);
                }
                // Returning false passes the touch on to the popup's normal handling, including
                // outside-touch dismissal.
                return false;
            }
        });
    }

    /**
     * Set by showPopupWindow. The touch interceptor reads it, so a show has to happen before
     * touches arrive.
     */
    private View parent;
    /**
     * Acts as a toggle: the first call shows the popup and loads the entries, and a call while it
     * is showing only dismisses it and leaves the list as it was.
     */
    public void showPopupWindow(View parent, List<ImpressionScreen.ChildBean> mList) {
        this.parent = parent;

        if (!this.isShowing()) {
            // The window is anchored below the view, and only then is the list refilled.
            this.showAsDropDown(parent);
         // Clears the list and then copies each element in order. mList must be non-null, or the
         // size() call throws.
         list.clear();
            for (int i = 0; i < mList.size(); i++) {
               list.add(mList.get(i));
            }
        } else {
            this.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // All positions are handled the same way. Each sends the sid of list[position], moves
        // the highlight there and closes the popup. With no listener set, the highlight stays put
        // but the popup still closes.
        switch (position) {
            // Cases 0 to 11 use the literal index, which equals position in each case. Positions
            // of 12 and above reach the default branch, which calls list.get(position).
            case 0:
                if (popupItemClickListener != null) {
                    popupItemClickListener.popupItemClick(list.get(0).getSid());
                    // selectIndex lives on the adapter, and notifyDataSetChanged makes the grid
                    // rebind so it reflects the new value.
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
            // Same steps as the numbered cases, with position used directly as the index.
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

    /**
     * Replaces any earlier listener. Passing null stops the callbacks, but clicks still dismiss
     * the popup.
     */
    public void setOnPopupItemClickListener(
            PopupItemClickListener popupItemClickListener) {
        this.popupItemClickListener = popupItemClickListener;
    }

    //返回点击项的sid
    public interface PopupItemClickListener {
        /**
         * Receives the int sid of the tapped ChildBean.
         */
        public void popupItemClick(int sid);
    }
}
