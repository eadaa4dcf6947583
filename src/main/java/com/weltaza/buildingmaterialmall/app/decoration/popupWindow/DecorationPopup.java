/*
 * Shows a popup window with a three-column grid of DecorationMode entries. The constructor stores
 * the data and id before calling initView, because the adapter is built from those fields. Tapping
 * a grid item closes the popup first and then passes the tapped position to the subclass's
 * selected method. Tapping the view_dismiss area closes the popup without a selection.
 */
package com.weltaza.buildingmaterialmall.app.decoration.popupWindow;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.decoration.adapter.DecorationAdapter;
import com.weltaza.buildingmaterialmall.entity.DecorationMode;
import com.weltaza.swissgearlibrary.base.BasePopupWindow;

import java.util.ArrayList;

public abstract class DecorationPopup extends BasePopupWindow implements View.OnClickListener {
    private RecyclerView recycler;
    private View view_dismiss;
    private ArrayList<DecorationMode> data;
    private DecorationAdapter adapter;
    private int id;

    public DecorationPopup(Activity context, ArrayList<DecorationMode> data, int id) {
        super(context);
        this.data = data;
        this.id = id;
        setIsAlpha(false);
        initView();
    }

    /**
     * Called after the popup has already been dismissed, with the position the adapter reported as
     * checked.
     */
    public abstract void selected(int position);

    /**
     * Pushes the new id to the existing adapter and asks it to redraw; the adapter itself is not
     * replaced.
     */
    public void setData(ArrayList<DecorationMode> data, int id) {
        this.data = data;
        ((DecorationAdapter) recycler.getAdapter()).setId(id);
        recycler.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected int inItContentViewId() {
        return R.layout.popup;
    }

    private void initView() {
        recycler = (RecyclerView) getContentView().findViewById(R.id.rlv_recycle);
        recycler.setLayoutManager(new GridLayoutManager(activity, 3));
        // The adapter's checked callback dismisses the popup before calling selected, so the
        // subclass always sees a closed popup.
        recycler.setAdapter(new DecorationAdapter(activity, data, id) {
            @Override
            public void checked(int position) {
                DecorationPopup.this.dismiss();
                DecorationPopup.this.selected(position);
            }
        });
        view_dismiss = getContentView().findViewById(R.id.view_dismiss);
        view_dismiss.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_dismiss:
                dismiss();
                break;
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Only on API 24 is the height set by hand, to the space between the anchor's bottom and
        // the bottom of the display, before showing. For example, a 1920-pixel display with the
        // anchor's visible bottom at 400 gives a height of 1520.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }
}
