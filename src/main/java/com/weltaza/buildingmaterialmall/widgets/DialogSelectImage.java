/*
 * Shows a full-width dialog anchored to the bottom of the screen with camera, album and close
 * buttons, and turns a choice into an RxBus event for other code to act on. onCreateDialog builds
 * and styles the window, inflates the layout, looks up the buttons through assignViews, then wires
 * their listeners. The two choice buttons post their event and dismiss, while the close button
 * cancels without posting anything.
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
import android.view.Window;
import android.view.WindowManager;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.swissgearlibrary.rxbus.RxBus;

@SuppressLint("ValidFragment")
public class DialogSelectImage extends DialogFragment {
    private Context context;
    private Dialog dialog;
    private AppCompatButton tbnPhotoAlbum;
    private AppCompatButton btnPhotograph;
    private AppCompatButton btnOff;

    /**
     * Must run only after setContentView has inflated the layout into dialog; called earlier, each
     * lookup would find nothing and the listener setup below would throw.
     */
    private void assignViews() {
        tbnPhotoAlbum = (AppCompatButton) dialog.findViewById(R.id.tbn_photo_album);
        btnPhotograph = (AppCompatButton) dialog.findViewById(R.id.btn_photograph);
        btnOff = (AppCompatButton) dialog.findViewById(R.id.btn_off);
    }

    public DialogSelectImage() {
    }

    @SuppressLint("ValidFragment")
    public DialogSelectImage(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses getActivity() rather than the context field, so the dialog is tied to whichever
        // activity currently hosts the fragment.
        dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dilalog_select_image);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.AnimBottom);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Together with MATCH_PARENT width and WRAP_CONTENT height, this makes the window a strip
        // along the bottom edge that is only as tall as its buttons.
        lp.gravity = Gravity.BOTTOM;                 // 底部
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;   // 宽度持平
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // Placed after setContentView so the buttons exist to be found.
        assignViews();
        btnPhotograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subscribers registered for the "openCamera" tag receive the string "true";
                // nothing is returned to this dialog.
                RxBus.get().post("openCamera", "true");
                dialog.dismiss();
            }
        });

        tbnPhotoAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same pattern as the camera button, but with the "openGalleryMuti" tag.
                RxBus.get().post("openGalleryMuti", "true");
                dialog.dismiss();
            }
        });

        btnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() rather than dismiss() marks this as a cancellation, so any cancel
                // listener runs before the dialog closes.
                dialog.cancel();
            }
        });
        return dialog;
    }
}
