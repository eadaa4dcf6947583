/*
 * Shows a full-width dialog pinned to the bottom of the screen, with camera, album and close
 * buttons. The camera and album buttons post an RxBus event carrying the string true and then
 * dismiss the dialog, while the close button only cancels it and posts nothing. onCreateDialog
 * must set the content view before assignViews runs, because the buttons are looked up inside the
 * dialog.
 */
package com.weltaza.buildingmaterialmall.app.complain.add_complain;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatButton;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.swissgearlibrary.rxbus.RxBus;

public class DialogSelelctImage extends DialogFragment {
    private AppCompatButton tbnPhotoAlbum,btnPhotograph,btnOff;
    /**
     * Set in onCreateDialog and read by assignViews and the click listeners, so none of them work
     * before that method runs.
     */
    private Dialog dialog;

    private void assignViews() {
        tbnPhotoAlbum = (AppCompatButton) dialog.findViewById(R.id.tbn_photo_album);
        btnPhotograph = (AppCompatButton) dialog.findViewById(R.id.btn_photograph);
        btnOff = (AppCompatButton) dialog.findViewById(R.id.btn_off);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
         dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dilalog_select_image);
        // A tap outside the window cancels the dialog the same way the close button does.
        dialog.setCanceledOnTouchOutside(true);
        // 获取Dialog布局
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.AnimBottom);
        // 设置Dialog布局的参数
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // BOTTOM gravity with MATCH_PARENT width and WRAP_CONTENT height pins the dialog to the
        // bottom edge as a strip sized to its buttons.
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(windowParams);
        // Runs after setContentView, because earlier lookups would find no buttons and the
        // listener calls below would fail.
        assignViews();

        btnPhotograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxBus.get().post("openCamera","true");
                dialog.dismiss();
            }
        });
        tbnPhotoAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxBus.get().post("openGalleryMuti","true");
                dialog.dismiss();
            }
        });
        btnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        return dialog;
    }
}
