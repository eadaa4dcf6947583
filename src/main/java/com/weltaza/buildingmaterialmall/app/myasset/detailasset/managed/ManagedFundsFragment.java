/*
 * Shows one row per contract from the parent ManagedFragment's list, each with its agreement
 * number and formatted managed balance. A row whose contract has a payment id also shows the
 * payment name and a confirm button. Pressing that button opens PledgePaymentActivity with the
 * payment link, name and id. The fragment only reads data handed down by its parent and sends no
 * request of its own.
 */
package com.weltaza.buildingmaterialmall.app.myasset.detailasset.managed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.common_activity.CommonWebJustCheckActivity;
import com.weltaza.buildingmaterialmall.app.myasset.detailasset.ManagedFragment;
import com.weltaza.buildingmaterialmall.entity.MyAssetInfo;
import com.weltaza.swissgearlibrary.base.BaseFragment;
import com.weltaza.swissgearlibrary.base.BaseRecyclerAdapter;
import com.weltaza.swissgearlibrary.base.BaseRecyclerViewHolder;
import com.weltaza.swissgearlibrary.utils.DateUtil;
import com.weltaza.swissgearlibrary.utils.MoneySimpleFormat;

import java.util.Date;
import java.util.List;

/**
 * 托管资金(ManagedFragment 的第一页): 各合同的协议号和托管金额, 来自上级页的合同列表。
 * 有待业主确认的付款时显示 "确认付款", 打开付款确认页 PledgePaymentActivity(确认日期为今天)。
 * 开工时间未定(上级页的 timeFlag)时显示提示。
 */
public class ManagedFundsFragment extends BaseFragment {

    public static Fragment newInstance() {
        return new ManagedFundsFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_managed_funds;
    }

    @Override
    public void finishCreateView(Bundle state) {
        // The cast requires this fragment to be hosted as a child of ManagedFragment; the list and
        // flag are read once, when the view is created.
        ManagedFragment parent = (ManagedFragment) getParentFragment();
        List<MyAssetInfo.Contract> contracts = parent.getContractlist();
        $(R.id.tv_funds_time_hint).setVisibility(parent.isTimeFlag() ? View.VISIBLE : View.GONE);
        // The empty text appears for both a null and an empty list: zero contracts shows it, and
        // one contract hides it.
        $(R.id.tv_funds_none).setVisibility(contracts == null || contracts.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView recyclerView = (RecyclerView) $(R.id.rv_managed_funds);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Each view creation gets a new adapter, which holds the parent's list object itself.
        recyclerView.setAdapter(new FundsAdapter(mContext, contracts));
    }

    private void confirmPayment(MyAssetInfo.Contract contract) {
        Intent intent = new Intent(mContext, PledgePaymentActivity.class);
        intent.putExtra(CommonWebJustCheckActivity.LINK, contract.getPayment_url());
        intent.putExtra(CommonWebJustCheckActivity.TITLE, contract.getPayment_name());
        intent.putExtra(PledgePaymentActivity.ID, contract.getPayment_id());
        // The time is taken when the button is pressed and formatted by DateUtil.getTime.
        intent.putExtra(PledgePaymentActivity.TIEM, DateUtil.getTime(new Date()));
        startActivity(intent);
    }

    /**
     * A non-static inner class so that rows can call the fragment's confirmPayment.
     */
    private class FundsAdapter extends BaseRecyclerAdapter<MyAssetInfo.Contract> {

        FundsAdapter(Context context, List<MyAssetInfo.Contract> datas) {
            super(context, datas);
        }

        @Override
        protected BaseRecyclerViewHolder createViewHOldeHolder(ViewGroup parent, int viewType) {
            return new Holder(mInflater.inflate(R.layout.item_managed_funds, parent, false));
        }

        @Override
        protected void showViewHolder(BaseRecyclerViewHolder holder, int position) {
            Holder h = (Holder) holder;
            final MyAssetInfo.Contract contract = mDatas.get(position);
            h.tvAgreement.setText(contract.getAgreement_id());
            h.tvBalance.setText(MoneySimpleFormat.getMoneyType(contract.getBalance()));
            // A non-empty payment_id alone marks a payment as waiting for confirmation; the
            // payment name is not checked.
            boolean pending = !TextUtils.isEmpty(contract.getPayment_id());
            // Both views are set on every bind, because a recycled row may still carry the other
            // state.
            h.tvPayment.setVisibility(pending ? View.VISIBLE : View.GONE);
            h.btnConfirm.setVisibility(pending ? View.VISIBLE : View.GONE);
            // The text is set on every bind, whether the view is shown or hidden.
            h.tvPayment.setText(contract.getPayment_name());
            // The listener is replaced on each bind and captures this row's contract, so a
            // recycled button always opens the contract it currently shows. It is attached even
            // while the button is GONE, when it cannot be tapped.
            h.btnConfirm.setOnClickListener(v -> confirmPayment(contract));
        }
    }

    /**
     * Static, with final view fields looked up once per inflated row.
     */
    private static class Holder extends BaseRecyclerViewHolder {
        final TextView tvAgreement;
        final TextView tvBalance;
        final TextView tvPayment;
        final Button btnConfirm;

        Holder(View itemView) {
            super(itemView);
            tvAgreement = (TextView) itemView.findViewById(R.id.tv_funds_agreement);
            tvBalance = (TextView) itemView.findViewById(R.id.tv_funds_balance);
            tvPayment = (TextView) itemView.findViewById(R.id.tv_funds_payment);
            btnConfirm = (Button) itemView.findViewById(R.id.btn_funds_confirm);
        }
    }
}
