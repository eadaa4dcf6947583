/*
 * Top-anchored dialog whose backdrop (stub) only dismisses it, while the ask button dismisses it
 * and then calls an optional AskExpertClick. The callback is read at click time, so
 * setAskExpertClick may be called any time after construction.
 */
package com.weltaza.buildingmaterialmall.app.home.dialog;

import android.content.Context;
import android.support.annotation.NonNull;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.widgets.TopDialog;

public class AskExpertDialog extends TopDialog {
    public void setAskExpertClick(AskExpertClick mAskExpertClick) {
        this.mAskExpertClick = mAskExpertClick;
    }

    private AskExpertClick mAskExpertClick;

    public AskExpertDialog(@NonNull Context context) {
        super(context);
        setData();
    }

    @Override
    public void setData() {
        getView(R.id.stub).setOnClickListener(view -> dismiss());
        getView(R.id.btn_ask).setOnClickListener(view -> {
            // Dismissing comes before the callback, so the callback runs with the dialog already
            // closing.
            dismiss();
            if (mAskExpertClick!=null){
                mAskExpertClick.onAskExpertClick();
            }
        });
    }

    @Override
    public int setLayoutResId() {
        return R.layout.dialog_ask_expert;
    }

    public interface AskExpertClick {
        void onAskExpertClick();
    }
}
