/*
 * A quantity picker made of a minus button, an editable number and a plus button. Button steps
 * keep amount between 1 and goods_storage, and typed values are capped at goods_storage. Clicks
 * and edits both update amount and report it to the OnAmountChangeListener. Because every setText
 * re-enters afterTextChanged, capping and notification happen there as well as in onClick. Widths
 * and text sizes come from the AmountView styled attributes at construction.
 */
package com.weltaza.buildingmaterialmall.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.weltaza.buildingmaterialmall.R;

public class AmountView extends LinearLayout implements View.OnClickListener, TextWatcher {
    private final static String TAG = "AmountView";
    private EditText etAmount;
    private Button btnDecrease;
    private Button btnIncrease;

    private int amount = 1;
    /**
     * Upper bound for the amount; setting it does not re-cap the current amount.
     */
    private int goods_storage = 1;

    public AmountView(Context context) {
        this(context, null);
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_amount, this);
        etAmount = (EditText) findViewById(R.id.etAmount);
        btnDecrease = (Button) findViewById(R.id.btnDecrease);
        btnIncrease = (Button) findViewById(R.id.btnIncrease);

        btnDecrease.setOnClickListener(this);
        btnIncrease.setOnClickListener(this);
        etAmount.addTextChangedListener(this);

        // AmountView 样式属性按声明顺序的下标读取
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AmountView);
        // Defaults are a WRAP_CONTENT button width and an 80 px field width; text sizes default to
        // 0, which leaves the layout's sizes untouched.
        int btnWidth = typedArray.getDimensionPixelSize(0, LayoutParams.WRAP_CONTENT);
        int tvWidth = typedArray.getDimensionPixelSize(1, 80);
        int tvTextSize = typedArray.getDimensionPixelSize(2, 0);
        int btnTextSize = typedArray.getDimensionPixelSize(3, 0);
        typedArray.recycle();

        LinearLayout.LayoutParams params = new LayoutParams(btnWidth, LayoutParams.MATCH_PARENT);
        btnDecrease.setLayoutParams(params);
        btnIncrease.setLayoutParams(params);

        if (btnTextSize != 0) {
            btnDecrease.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
            btnIncrease.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
        }

        etAmount.setLayoutParams(new LayoutParams(tvWidth, LayoutParams.MATCH_PARENT));
        if (tvTextSize != 0) {
            etAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTextSize);
        }
    }

    private OnAmountChangeListener mListener;

    public void setOnAmountChangeListener(OnAmountChangeListener listener) {
        mListener = listener;
    }

    public void setGoods_storage(int goods_storage) {
        this.goods_storage = goods_storage;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnDecrease:
                // Steps stop at 1 and at goods_storage; at a limit the text is untouched, but the
                // listener is still called with the unchanged amount.
                if (amount > 1) {
                    amount--;
                    // setText re-enters afterTextChanged, which already reports the new amount, so
                    // a successful step notifies the listener twice.
                    etAmount.setText(amount + "");
                }
                break;
            case R.id.btnIncrease:
                if (amount < goods_storage) {
                    amount++;
                    etAmount.setText(amount + "");
                }
                break;
        }

        etAmount.clearFocus();
        if (mListener != null) {
            mListener.onAmountChange(this, amount);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (editable.toString().isEmpty()) {
            return;
        }
        // Integer.valueOf throws NumberFormatException on non-numeric or overflowing text. Empty
        // text is skipped above and leaves amount at its previous value, and values below 1 are
        // accepted.
        amount = Integer.valueOf(editable.toString());
        if (amount > goods_storage) {
            // Rewriting the text re-enters this method with the cap; e.g. with storage 5 and a
            // typed 8, amount is set to 8, then the nested call sets it to 5 and reports 5.
            etAmount.setText(""+goods_storage);
        } else {
            if (mListener != null) {
                mListener.onAmountChange(this, amount);
            }
        }
    }

    public void setAmount(int amount) {
        this.amount = amount;
        // Goes through afterTextChanged, so a value above goods_storage is capped and the listener
        // is notified.
        etAmount.setText(amount + "");
        //把光标定位到末尾
        etAmount.setSelection(etAmount.getText().length());
    }

    public interface OnAmountChangeListener {
        void onAmountChange(View view, int amount);
    }
}
