/*
 * Binds the steps of a payment application into a vertical timeline. The host passes the list and
 * a current-step index through setProgress. Each row hides its top connector when it is first and
 * its bottom connector when it is last. The row's icon and text style depend on where its position
 * falls relative to progress. The row's time is parsed and split into a date view and a time view.
 * The reject-reason and resubmit views show only when the step has a reject reason. After binding,
 * the row is handed to the item listener, which is how the host attaches its click handling.
 */
package com.weltaza.buildingmaterialmall.app.apply.payment_feedback;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.entity.PaymentFeedBackEntity;
import com.weltaza.swissgearlibrary.base.BaseRecyclerAdapter;
import com.weltaza.swissgearlibrary.base.BaseRecyclerViewHolder;
import com.weltaza.swissgearlibrary.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 目的:适配付款反馈--上传资料的内容
 */
public class PaymentFeedBackAdapter extends BaseRecyclerAdapter<PaymentFeedBackEntity.ProgressListBean> {
    /**
     * Holds the item being bound; every bind overwrites it, so it is meaningful only inside
     * showViewHolder.
     */
    private PaymentFeedBackEntity.ProgressListBean bean;
    /**
     * Index of the current step; it starts at 0 until the host sets it.
     */
    private int progress=0;
    public PaymentFeedBackAdapter(Context context, List<PaymentFeedBackEntity.ProgressListBean> datas) {
        super(context, datas);
    }

    /**
     * Changes nothing on screen by itself; the caller has to call notifyDataSetChanged afterward,
     * as PaymentFeedbackActivity does.
     */
    public void setProgress(int progress){
        this.progress=progress;
    }
    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, int position) {
        ViewHolder mHolder = (ViewHolder) holder;
        if(mDatas.size()>0){
            bean=mDatas.get(position);
            // A list with a single row hides both connectors, since that row is both first and
            // last.
            if(position==0){
                mHolder.mIvLineTop.setVisibility(View.INVISIBLE);
            }else {
                mHolder.mIvLineTop.setVisibility(View.VISIBLE);
            }
            if(position==mDatas.size()-1){
                mHolder.mIvLineBottom.setVisibility(View.INVISIBLE);
            }else {
                mHolder.mIvLineBottom.setVisibility(View.VISIBLE);
            }

            // With progress 2, rows 0 and 1 take the last branch (gray text and the hwjx icon),
            // row 2 gets bold text and the jcjxz icon, and rows 3 onward get dark text and the ywc
            // icon.
            if(progress<position){
                mHolder.mIamgeView.setImageResource(R.mipmap.fksq_ywc_icon);
                mHolder.mTvProgressName.getPaint().setFakeBoldText(false);
                mHolder.mTvProgressName.setTextColor(mContext.getResources().getColor(R.color.c_3d3d3d));
            }else if(progress==position){
                mHolder.mIamgeView.setImageResource(R.mipmap.fksq_jcjxz_icon);
                mHolder.mTvProgressName.getPaint().setFakeBoldText(true);
                mHolder.mTvProgressName.setTextColor(mContext.getResources().getColor(R.color.c_3d3d3d));
            }else {
                mHolder.mIamgeView.setImageResource(R.mipmap.fksq_hwjx_icon);
                mHolder.mTvProgressName.getPaint().setFakeBoldText(false);
                mHolder.mTvProgressName.setTextColor(mContext.getResources().getColor(R.color.c_a6a6a6));
            }
            mHolder.mTvProgressName.setText(bean.getProgress_name().trim());


            // The progress time must match "yyyy-MM-dd HH:mm:ss"; a new formatter is made on each
            // bind.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式

            try {
                Date date = sdf.parse(bean.getProgress_time());
                mHolder.mTvProgressTimeYear.setText(StringUtils.formatDate(date).trim());
                mHolder.mTvProgressTime.setText(StringUtils.formatTime(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if(StringUtils.isEmpty(bean.getReject_reason())){
                mHolder.mTvRejectReason.setVisibility(View.GONE);
                mHolder.mTvResubmit.setVisibility(View.GONE);
            }else {
                mHolder.mTvRejectReason.setVisibility(View.VISIBLE);
                mHolder.mTvResubmit.setVisibility(View.VISIBLE);
            }


            // The listener runs on every bind, not on a tap; PaymentFeedbackActivity uses this
            // call to subscribe to the row's reject-reason and resubmit views.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(mHolder, position,bean);
            }
        }
    }

    @Override
    protected BaseRecyclerViewHolder createViewHOldeHolder(ViewGroup parent, int viewType) {
        View view;
        view = mInflater.inflate(R.layout.recycler_view_item_payment_feed_back, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Its view fields have package access, so the host activity in the same package can cast the
     * holder and reach mTvRejectReason and mTvResubmit.
     */
    static class ViewHolder extends BaseRecyclerViewHolder {
        View view;
        TextView mTvProgressTime;
        ImageView mIvLineBottom;
        ImageView mIvLineTop;
        ImageView mIamgeView;
        TextView mTvProgressTimeYear;
        TextView mTvProgressName;
        TextView mTvRejectReason;
        TextView mTvResubmit;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            mTvProgressTime = view.findViewById(R.id.tv_progress_time);
            mIvLineBottom = view.findViewById(R.id.iv_line_bottom);
            mIvLineTop = view.findViewById(R.id.iv_line_top);
            mIamgeView = view.findViewById(R.id.iamgeView);
            mTvProgressTimeYear = view.findViewById(R.id.tv_progress_time_year);
            mTvProgressName = view.findViewById(R.id.tv_progress_name);
            mTvRejectReason = view.findViewById(R.id.tv_reject_reason);
            mTvResubmit = view.findViewById(R.id.tv_resubmit);
        }
    }
}
