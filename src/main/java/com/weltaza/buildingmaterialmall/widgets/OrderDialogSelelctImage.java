/*
 * Shows a full-width sheet anchored to the bottom of the screen, where the user can take a photo
 * or pick one from the album for an order. It does not return a result to its caller. Each choice
 * posts a string event on the shared RxBus, "openOrderCamera" or "openOrderGalleryMuti" with the
 * value "true", then dismisses. A subscriber elsewhere is therefore what opens the camera or
 * gallery, and the third button only cancels. All views are built and wired inside onCreateDialog,
 * so the button fields stay null until the fragment's dialog exists.
 */
package com.weltaza.buildingmaterialmall.widgets;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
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

/**
 * 功能描述：订单状态弹窗拍照或者选择照片
 */
@SuppressLint("ValidFragment")
public class OrderDialogSelelctImage extends DialogFragment {
    /**
     * Kept so the click listeners can dismiss or cancel the same dialog that onCreateDialog built
     * and returned.
     */
    private Dialog dialog;
    private Context context;
    private AppCompatButton tbnPhotoAlbum;
    private AppCompatButton btnPhotograph;
    private AppCompatButton btnOff;

    /**
     * Lets the fragment system recreate this fragment, in which case the context field stays null.
     */
    public OrderDialogSelelctImage() {
    }

    @SuppressLint("ValidFragment")
    public OrderDialogSelelctImage(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dilalog_select_image);
        dialog.setCanceledOnTouchOutside(true);
        final Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.AnimBottom);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        // Must run after setContentView, since findViewById searches the content just set; called
        // earlier, the buttons would be null and setOnClickListener would throw.
        assignViews();
        btnPhotograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxBus.get().post("openOrderCamera", "true");
                dialog.dismiss();
            }
        });
        tbnPhotoAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxBus.get().post("openOrderGalleryMuti","true");
                dialog.dismiss();
            }
        });
        btnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses cancel rather than dismiss, so cancel callbacks run and no RxBus event is
                // posted.
                dialog.cancel();
            }
        });
        return dialog;
    }

    private void assignViews() {
        tbnPhotoAlbum = (AppCompatButton) dialog.findViewById(R.id.tbn_photo_album);
        btnPhotograph = (AppCompatButton) dialog.findViewById(R.id.btn_photograph);
        btnOff = (AppCompatButton) dialog.findViewById(R.id.btn_off);
    }
}
