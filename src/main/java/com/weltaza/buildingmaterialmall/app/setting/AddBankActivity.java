/*
 * Lets the user enter a bank card and submit it to the server, using the hooks of
 * CommonListActivity. initStatusBar builds the title bar with a back button, getInfoFromNet builds
 * the form through initView, and initFooterView adds the submit button. As the user types, the
 * card number is regrouped into blocks of four, and the bank name is filled in from BankCardBin.
 * The submit button checks the four fields in order, then addBankInfo sends an "add_bank_card"
 * request. A "200" status closes the screen with RESULT_OK.
 */
package com.weltaza.buildingmaterialmall.app.setting;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.common_activity.CommonListActivity;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.buildingmaterialmall.utils.BankCardBin;
import com.weltaza.swissgearlibrary.utils.DensityUtil;
import com.weltaza.swissgearlibrary.utils.ToastUtil;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddBankActivity extends CommonListActivity {

    private ImageButton ibBack;
    private TextView tvTitle;
    private EditText etBankNum;
    private EditText etBankName;
    private EditText etName;
    /**
     * Separator used both to strip and to re-insert the grouping spaces in the card number; as a
     * replaceAll regex, a single space matches itself literally.
     */
    private final String WHITE_SPACE = " ";
    private EditText etSubbranchName;

    @Override
    public void setCommonColor(AutoRelativeLayout view) {
        view.setBackgroundColor(Color.parseColor("#efefef"));
    }

    /**
     * Besides whatever the parent handles, only the back button is acted on here, and it closes
     * the screen without setting a result.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.ib_back:
                finish();
                break;
        }
    }

    /********
     * 初始化标题栏
     *******/
    @Override
    protected void initStatusBar() {
        // The custom bar replaces whatever the shared status-bar container held before, so
        // repeated calls do not stack title bars.
        View statusBarView = View.inflate(this, R.layout.complain_activity_bar, null);
        aflCommonStatusBar.removeAllViews();
        tvTitle = (TextView) statusBarView.findViewById(R.id.tv_title);
        tvTitle.setText("添加银行卡");
        ibBack = (ImageButton) statusBarView.findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        aflCommonStatusBar.addView(statusBarView);
    }

    @Override
    public void getInfoFromNet(int type) {
        initView();
    }

    @Override
    protected void refreshData() {

    }

    @Override
    public void initView() {
        // Clearing the container first keeps a second call from adding a second copy of the form.
        aflCommon.removeAllViews();
        view = View.inflate(this, R.layout.activity_add_bank,null);
        etBankNum = (EditText) view.findViewById(R.id.et_bank_num);
        etBankName = (EditText) view.findViewById(R.id.et_bank_name);
        etSubbranchName = (EditText) view.findViewById(R.id.et_subbranch_name);
        etName = (EditText) view.findViewById(R.id.et_name);
        // Typed insertions at index 23 or later are dropped. When typing at the end, this caps the
        // field at 23 characters, which is 19 digits plus four separators.
        etBankNum.setFilters(new InputFilter[]{new InputMoney()});
        etBankNum.addTextChangedListener(new TextWatcher() {
            // setText inside afterTextChanged fires this watcher again; the flag makes that nested
            // call reset itself and return instead of reformatting forever.
            boolean shouldStopChange = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (shouldStopChange) {
                    shouldStopChange = false;
                    return;
                }
                shouldStopChange = true;
                // All spaces are removed and the digits regrouped from scratch, so edits anywhere
                // produce a consistent layout. For example, "123456789" becomes "1234 5678 9", and
                // 19 digits become "1234 5678 9012 3456 789".
                String str = s.toString().trim().replaceAll(WHITE_SPACE, "");
                int strLen = str.length();
                int selection = 0;
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < strLen; i++) {
                    char n = str.charAt(i);
                    builder.append(n);
                    // A separator is added after indexes 3, 7, 11 and 15, but never after the last
                    // digit. This way there is no trailing space: 16 digits give "1234 5678 9012
                    // 3456".
                    if ((i == 3 || i == 7 || i == 11 || i == 15) && i != strLen - 1) {
                        builder.append(WHITE_SPACE);
                    }
                }
                // The caret is always moved to the end of the regrouped text, even when the edit
                // was made in the middle.
                selection = builder.length();
                etBankNum.setText(builder.toString());
                etBankNum.setSelection(selection);
                // The lookup uses the digits only. If the number is empty or fails checkBankCard,
                // the bank name is cleared so that it never shows a name for an earlier number.
                String bankNum = etBankNum.getText().toString().replace(" ", "").trim();
                if (bankNum.length() > 0 && BankCardBin.checkBankCard(bankNum)) {
                    etBankName.setText(BankCardBin.getNameOfBank(bankNum));
                }else {
                    etBankName.setText("");
                }
            }
        });
        etBankNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Validation runs only when focus leaves the field; gaining focus does nothing.
                String bankNum = etBankNum.getText().toString().replace(" ","").trim();
                if (hasFocus){
                } else {
                    if (TextUtils.isEmpty(bankNum) || !BankCardBin.checkBankCard(bankNum)) {
                        ToastUtil.show(AddBankActivity.this,"请检查银行卡号");
                    }
                }
            }
        });
        // onCreateActionMode returns false, so no text-selection action mode (with its copy and
        // paste menu) is started for the card-number field.
        etBankNum.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
        aflCommon.addView(view);
    }

    @Override
    public void initFooterView() {
        afl_common_footer.removeAllViews();
        Button button = new Button(this);
        button.setText("添加银行卡");
        button.setBackgroundColor(Color.parseColor("#ffffff"));
        // The size is 30 px converted by DensityUtil; setTextSize(float) reads the value as scaled
        // pixels.
        button.setTextSize(DensityUtil.px2dp(this, 30));
        button.setTextColor(Color.parseColor("#19b963"));
        button.getPaint().setFakeBoldText(true);
        AutoLinearLayout.LayoutParams params = new AutoLinearLayout.LayoutParams(
                AutoLinearLayout.LayoutParams.MATCH_PARENT, AutoLinearLayout.LayoutParams.WRAP_CONTENT);
        button.setLayoutParams(params);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order and only the first failing one shows a toast; the
                // request goes out only when all of them pass.
                if (TextUtils.isEmpty(etName.getText().toString().trim())) {
                    ToastUtil.show(AddBankActivity.this,"请输入持卡人姓名");
                } else if (TextUtils.isEmpty(etBankNum.getText().toString().trim())) {
                    ToastUtil.show(AddBankActivity.this,"请输入银行卡号");
                } else if (etBankNum.getText().toString().trim().length()<19){
                    ToastUtil.show(AddBankActivity.this,"请输入正确的银行卡号");
                } else if (TextUtils.isEmpty(etBankName.getText().toString().trim())) {
                    ToastUtil.show(AddBankActivity.this,"请输入开户行名称");
                } else if (TextUtils.isEmpty(etSubbranchName.getText().toString().trim())) {
                    ToastUtil.show(AddBankActivity.this,"请输入支行名称");
                }else{
                    // The card number is sent as displayed, with its inner spaces, because trim
                    // only removes them from the ends.
                    addBankInfo(etName.getText().toString().trim(),etBankNum.getText().toString().trim(), etBankName.getText().toString().trim(), etSubbranchName.getText().toString().trim());
                }
            }
        });
        afl_common_footer.addView(button);
    }

    /**
     * params is the map shared with the parent class. It is cleared first so that keys from any
     * earlier request are not sent again, and userId comes from the app's current user.
     */
    private void addBankInfo(String name,String cardNum,String bankName,String bankBranchName) {
        params.clear();
        showProgressDialog();
        params.put("userId", BuildingMaterialApp.getInstance().getUser_2().getId());
        params.put("cardNo",cardNum);
        params.put("cardBank",bankName);
        params.put("accountName",name);
        params.put("subBank",bankBranchName);
        // The call is made on the IO scheduler and handled on the main thread so the callbacks can
        // show toasts and finish the activity. bindToLifecycle ties the subscription to this
        // activity's lifecycle.
        RetrofitManager.getInstance().create(CommonService.class)
                .getData(new RequestBean.JsonMsg("add_bank_card",params).toJson())
                .compose(this.<ResponseBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBean>() {
                    @Override
                    public void onCompleted() {
                        dimissDialog();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // onCompleted is not called after an error, so the progress dialog is
                        // dismissed here.
                        dimissDialog();
                        throwable.printStackTrace();
                        ToastUtil.show(AddBankActivity.this, getString(R.string.net_or_service_error_please_try_again));
                    }

                    @Override
                    public void onNext(ResponseBean mode) {
                        // Status "200" finishes the screen with RESULT_OK for the screen that
                        // opened it. "400" shows the server's message and keeps the form open, and
                        // any other status is ignored.
                        if ("200".equals(mode.getStatus())){
                            setResult(RESULT_OK);
                            finish();
                        }else if ("400".equals(mode.getStatus())){
                            ToastUtil.show(AddBankActivity.this,mode.getMessage());
                        }
                    }
                });
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        // The form is not a list, so no adapter is supplied.
        return null;
    }


    /**
     * Returning "" drops the text being inserted; returning null accepts it unchanged.
     */
    public class InputMoney implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (dstart > 22) {
                return "";
            }
            return null;
        }
    }
}
