/*
 * Shows a rejection reason in a dialog without a title. newInstance stores the reason under
 * "reject_reason" in an argument Bundle and builds the fragment with those arguments.
 * onCreateDialog reads the reason back from the arguments and puts it into the
 * tv_reject_reason_hint view. The dialog closes from its close icon or from a touch outside it.
 */
package com.weltaza.buildingmaterialmall.app.apply.payment_feedback;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.R;

public class DismissHintDialog extends  DialogFragment{
    public static DismissHintDialog newInstance(Context context,String rejectReason){
        Bundle bundle = new Bundle();
        bundle.putString("reject_reason",rejectReason);
        DismissHintDialog hintDialog = new DismissHintDialog();
        hintDialog.setArguments(bundle);
        return (DismissHintDialog) DismissHintDialog.instantiate(context,DismissHintDialog.class.getName(),bundle);
    }
    private Dialog dialog;
    private String hint;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Taking the reason from the arguments rather than a field lets the text come back when
        // the system recreates the fragment.
        hint=getArguments().getString("reject_reason");
        dialog=new Dialog(getActivity(),R.style.BrowseEffectDialogStyle);
        /** 去掉Dialog标题栏 */
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_dismiss_hint);
        dialog.setCanceledOnTouchOutside(true);
        dialog.findViewById(R.id.iv_close).setOnClickListener((view)->dialog.dismiss());
        ((TextView) dialog.findViewById(R.id.tv_reject_reason_hint)).setText(hint);
        return dialog;
    }
}
