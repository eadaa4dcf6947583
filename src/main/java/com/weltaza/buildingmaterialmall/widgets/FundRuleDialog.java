/*
 * Shows the fund rules in a full-window dialog that closes when the user taps outside it.
 */
package com.weltaza.buildingmaterialmall.widgets;

import android.app.Dialog;
import android.content.Context;

import com.weltaza.buildingmaterialmall.R;

public class FundRuleDialog extends Dialog {
    public FundRuleDialog(Context context) {
        super(context, R.style.fullWindowDialogStyle);
        setContentView(R.layout.funds_rule_dialog);
        setCanceledOnTouchOutside(true);
    }
}
