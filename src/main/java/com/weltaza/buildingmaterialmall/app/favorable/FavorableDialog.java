/*
 * Bottom-anchored dialog that lists coupons with a FavorableAdapter, sized to the full screen
 * width and 60% of its height. Each constructor builds the view once. showDialog then either swaps
 * in the list to show or, when the list is empty, shows the empty-state text instead, and finally
 * displays the dialog. The context must be a BaseActivity, since the window size is read from that
 * activity's display.
 */
package com.weltaza.buildingmaterialmall.app.favorable;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.entity.GoodsCouponsMode;
import com.weltaza.swissgearlibrary.base.BaseActivity;

import java.util.ArrayList;

public class FavorableDialog extends Dialog {

    private RecyclerView recycle;
    private FavorableAdapter adapter;

    private TextView tv_no_favorable;
    private TextView tv_close_dialog;
    ArrayList<GoodsCouponsMode> data = new ArrayList<>();
    Context context;


    public FavorableDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
        initContentView();
    }


    /**
     * Unlike the public constructors, this one applies no style resource, only the given cancel
     * settings.
     */
    protected FavorableDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        initContentView();
    }


    public FavorableDialog(Context context) {
        // Uses the BottomDialog style.
        this(context, R.style.BottomDialog);
    }


    //初始化
    private void initContentView() {
        // Must run before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_favourable);

        recycle = (RecyclerView) findViewById(R.id.rlv_recycle);


        tv_close_dialog = (TextView) findViewById(R.id.tv_close_dialog);
        tv_close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setCanceledOnTouchOutside(true);

        tv_no_favorable = (TextView) findViewById(R.id.tv_no_favorable);
        // The adapter starts on this dialog's own empty list, which showDialog later replaces.
        adapter = new FavorableAdapter(context, data);

        recycle.setLayoutManager(new LinearLayoutManager(context));
        recycle.setAdapter(adapter);


        Display defaultDisplay = ((BaseActivity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();

        attributes.gravity = Gravity.BOTTOM;
        attributes.width = defaultDisplay.getWidth();
        // For example, a 1080×1920 display gives a 1080×1152 window.
        attributes.height = (int) (defaultDisplay.getHeight() * 0.6);

        getWindow().setAttributes(attributes);


    }


    public void showDialog(ArrayList<GoodsCouponsMode> data) {
        // With an empty list the adapter keeps its previous data, and the list is hidden behind
        // the empty-state text.
        if (data.size() == 0) {
            tv_no_favorable.setVisibility(View.VISIBLE);
            recycle.setVisibility(View.GONE);
        } else {
            tv_no_favorable.setVisibility(View.GONE);
            recycle.setVisibility(View.VISIBLE);
            initRecycleView(data);
        }

        show();

    }


    private void initRecycleView(ArrayList<GoodsCouponsMode> data) {


        // notifyDataSetChanged is needed because setData does not refresh the list itself.
        adapter.setData(data);
        adapter.notifyDataSetChanged();

    }


}
