/*
 * A bottom-style dialog for editing an item quantity, with plus and minus buttons and an OK button
 * that passes the text to a ChangeNumListener. newInstance stores the starting value in the
 * arguments under "num", onCreateDialog reads it back and builds the dialog, and initView wires
 * the buttons. The caller sets the listener after creating the fragment. If no listener is set, OK
 * only closes the dialog.
 */
package com.weltaza.buildingmaterialmall.app.shopping_cart;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.swissgearlibrary.utils.ToastUtil;

public class ChangeNumberDialog extends DialogFragment {
    private TextView mTvReduce;
    private EditText mEtNum;
    private TextView mTvAdd;
    private TextView mTvCancel;
    private TextView mTvOk;
    private String num;
    private View view;
    private Dialog dialog;
    /**
     * Receives the confirmed quantity as raw text. It stays null until setChangeNumListener is
     * called.
     */
    private ChangeNumListener changeNumListener;

    public void setChangeNumListener(ChangeNumListener changeNumListener) {
        this.changeNumListener = changeNumListener;
    }

    interface ChangeNumListener{
        void changeClick(String num);
    }


    /**
     * Returns the fragment made by Fragment.instantiate with args, so the starting number travels
     * in the arguments Bundle and is read back in onCreateDialog.
     */
    public static ChangeNumberDialog newInstance(Context context,String num){

        Bundle args = new Bundle();
        args.putString("num",num);
        ChangeNumberDialog fragment = new ChangeNumberDialog();
        fragment.setArguments(args);
        ChangeNumberDialog instantiate = (ChangeNumberDialog) ChangeNumberDialog.instantiate(context, ChangeNumberDialog.class.getName(), args);
        return instantiate;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if(args != null){
            num = args.getString("num");
        }
        // The dialog uses the BottomDialog style without a title, and a touch outside it cancels
        // without calling the listener.
        dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(
                R.layout.fragment_dialog_change_number);
        dialog.setCanceledOnTouchOutside(true);
        initView(dialog);
        return dialog;
    }

    public  void initView(Dialog d){
        mTvReduce = (TextView)d.findViewById(R.id.tv_reduce);
        mEtNum = (EditText)d.findViewById(R.id.et_num);
        mTvAdd = (TextView)d.findViewById(R.id.tv_add);
        mTvCancel = (TextView)d.findViewById(R.id.tv_cancel);
        mTvOk = (TextView)d.findViewById(R.id.tv_ok);

        mEtNum.setText(num);
        // Moves the cursor to the end of the prefilled number, for example after "12", so typing
        // appends to it.
        mEtNum.setSelection(mEtNum.getText().toString().length());
        mEtNum.setFocusable(true);
        mEtNum.setFocusableInTouchMode(true);
        mEtNum.requestFocus();
        mTvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Does nothing when the field is empty or not an integer, for
                // example after clearing the text.
                int i;
                try {
                    // Adds one to the current text, for example "5" becomes "6".
                    i = Integer.parseInt(mEtNum.getText().toString()) +1;
                } catch (NumberFormatException e) {
                    return;
                }
                mEtNum.setText(i+"");
                mEtNum.setSelection(mEtNum.getText().toString().length());

            }
        });

        mTvReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int i;
                try {
                    i = Integer.parseInt(mEtNum.getText().toString());
                } catch (NumberFormatException e) {
                    return;
                }
                // The minus button never goes below 1: "3" becomes "2", while "1" stays "1".
                // Values of 0 or less are left as they are.
                if(i>1){
                    i=i-1;
                    mEtNum.setText(i+"");
                    mEtNum.setSelection(mEtNum.getText().toString().length());
                }

            }
        });

        mTvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(changeNumListener != null){
                    // Only empty text or exactly "0" is rejected with a toast. Any other text,
                    // such as "7", is passed to the listener as a string without parsing.
                    if(mEtNum.getText().toString().isEmpty() || "0".equals(mEtNum.getText().toString())){

                        ToastUtil.show(getActivity(),"亲数量不能再少了~~");

                    }else{
                        changeNumListener.changeClick(mEtNum.getText().toString());
                    }
                     }
                     // The dialog closes after OK in every case, including a rejected value or a
                     // missing listener.
                     dialog.dismiss();
            }
        });
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

}
