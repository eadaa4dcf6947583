/*
 * Fills a RecyclerView with the rows of a rebate order list and turns row actions into requests
 * and RxBus events. onBindViewHolder copies one IntergationListInfo.ListBean into its row: a Glide
 * image, texts, and a status icon chosen from the status code string. edit_tag and del_tag decide
 * whether the edit and delete buttons show. Edit clicks post the order id on the
 * "IntergaionShowActivity.editor" tag. A confirmed delete calls delete(), which sends the server
 * request and, on success, posts "IntergaionShowActivity.deleteOreder" so a subscriber can reload
 * the list.
 */
package com.weltaza.buildingmaterialmall.app.intergation;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.entity.IntergationListInfo;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.RetryWhenNetworkException;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.buildingmaterialmall.widgets.inteface.IntergationReasonDialog;
import com.weltaza.swissgearlibrary.rxbus.RxBus;
import com.weltaza.swissgearlibrary.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 买返积分订单提交
 */

public class IntergationShowAdapter extends RecyclerView.Adapter<IntergationShowAdapter.IntergationViewHolder> {
    /**
     * Used to inflate rows, load images with Glide, build dialogs and show toasts.
     */
    private final Context mContext;
    /**
     * Held by reference and only read here, so after a delete the rows change only when the list
     * owner alters this list and notifies the adapter.
     */
    private final ArrayList<IntergationListInfo.ListBean> datas;
    public IntergationShowAdapter(Context context,ArrayList<IntergationListInfo.ListBean> datas){
        this.mContext = context;
        this.datas = datas;
    }
    @Override
    public IntergationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the layout_ attributes on the row's root view are not resolved against
        // the RecyclerView parent.
        return new IntergationViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_intergation_recycleview,null));
    }

    @Override
    public void onBindViewHolder(IntergationViewHolder holder, final int position) {
        // Cached on disk in full but kept out of the memory cache; a failed load shows the
        // launcher icon.
        Glide.with(mContext)
                .load(datas.get(position).getOrder_img())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .skipMemoryCache(true)
                .error(R.mipmap.ic_launcher)
                .into(holder.iv_intergationadapter);
        holder.tv_intergationadapter_number.setText("订单编号："+datas.get(position).getOrder_no());
        holder.tv_intergationadapter_time.setText(datas.get(position).getPosttime());
        holder.tv_intergationadapter_shoper.setText(datas.get(position).getDealer_name());
        // The estimated rebate goes to the view found by R.id.tv_intergationshow_money_yuji.
        holder.tv_fanlijine_yuji.setText(datas.get(position).getYj_rebate_price());
        holder.tv_intergationshow_state.setText(datas.get(position).getOrder_status_text());
        // A null rebate price clears the text left from the previous bind.
        if (datas.get(position).getRebate_price() != null){
            holder.tv_intergationshow_money.setText(datas.get(position).getRebate_price());
        }else {
            holder.tv_intergationshow_money.setText("");
        }
        // Tag 0 hides the button but keeps its space (INVISIBLE). Tags 1 ("编辑") and 2 ("重新上传")
        // post the same event with the same id. Any other value leaves the visibility, text and
        // listener from the row's previous bind.
        if (datas.get(position).getEdit_tag() == 0){
            holder.tv_intergaionap_editor.setVisibility(View.INVISIBLE);
        }else if (datas.get(position).getEdit_tag() == 1){
            holder.tv_intergaionap_editor.setVisibility(View.VISIBLE);
                holder.tv_intergaionap_editor.setText("编辑");
            holder.tv_intergaionap_editor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The empty-string concatenation turns the order id into a String payload for
                    // the event.
                    RxBus.get().post("IntergaionShowActivity.editor",""+datas.get(position).getMat_order_id());
                }
            });
        }else if (datas.get(position).getEdit_tag() == 2){
            holder.tv_intergaionap_editor.setVisibility(View.VISIBLE);
            holder.tv_intergaionap_editor.setText("重新上传");
            holder.tv_intergaionap_editor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RxBus.get().post("IntergaionShowActivity.editor",""+datas.get(position).getMat_order_id());
                }
            });
        }
        // Reset on every bind, so a reused row shows the reason link only when the item's status
        // is "10".
        holder.tv_intergaionshow_reason.setVisibility(View.GONE);
        // Status is compared as a string: "0" through "8" share one icon, "9" and "10" each get
        // their own, and any other value keeps the previous icon.
        if ("0".equals(datas.get(position).getStatus())||"1".equals(datas.get(position).getStatus())||
                "2".equals(datas.get(position).getStatus())||"3".equals(datas.get(position).getStatus())||
                "4".equals(datas.get(position).getStatus())||"5".equals(datas.get(position).getStatus())||
                "6".equals(datas.get(position).getStatus())||"7".equals(datas.get(position).getStatus())||
                "8".equals(datas.get(position).getStatus())){
            holder.iv_intergationap_state.setImageResource(R.mipmap.scdd_shz_icon);
        }else if ("9".equals(datas.get(position).getStatus())){
            holder.iv_intergationap_state.setImageResource(R.mipmap.scdd_zq_icon);
        }else if ("10".equals(datas.get(position).getStatus())){
            holder.iv_intergationap_state.setImageResource(R.mipmap.scdd_cw_icon);
            holder.tv_intergaionshow_reason.setVisibility(View.VISIBLE);
            holder.tv_intergaionshow_reason.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a dialog showing the item's back_reason text.
                    new IntergationReasonDialog(mContext,datas.get(position).getBack_reason()).show();
                }
            });
            // Status "10" forces the edit button visible whatever edit_tag chose, including the
            // INVISIBLE set for tag 0. Its text is not set here.
            holder.tv_intergaionap_editor.setVisibility(View.VISIBLE);
            holder.tv_intergaionap_editor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RxBus.get().post("IntergaionShowActivity.editor",""+datas.get(position).getMat_order_id());
                }
            });
        }
        // Tag 0 removes the button from the layout (GONE). Tag 1 shows it behind a confirmation
        // dialog.
        if (datas.get(position).getDel_tag() == 0){
            holder.tv_intergationap_delete.setVisibility(View.GONE);
        }else if (1 == datas.get(position).getDel_tag()){
            holder.tv_intergationap_delete.setVisibility(View.VISIBLE);
            holder.tv_intergationap_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only the positive button leads to delete(); cancelling just closes the
                    // dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage("确认删除吗？");

                    builder.setTitle("提示");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int which) {
                            // delete() only starts an asynchronous request, so the dialog closes
                            // before any reply arrives.
                            delete(datas.get(position).getMat_order_id());
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            });
        }
    }
    /**
     * Sends the current user's id and the order id under the "upload_mall_order_del" action
     * through CommonService.getData. Network exceptions go through RetryWhenNetworkException. The
     * call runs on an io thread and delivers results on the main thread, where the toasts and the
     * RxBus post happen.
     */
    private void delete(String mat_order_id) {
        Map<String, Object> params = new HashMap<>();
        params.clear();
        params.put("user_id", BuildingMaterialApp.getInstance().getUser_2().getId());
        params.put("mat_order_id", mat_order_id);

        RetrofitManager.getInstance().create(CommonService.class).getData(
                new RequestBean.JsonMsg("upload_mall_order_del", params).toJson())
                .retryWhen(new RetryWhenNetworkException())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBean>() {
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        // Any error that passes the retryWhen stage ends here with a failure
                        // toast; no event is posted, so the list stays as it was.
                        e.printStackTrace();
                        ToastUtil.show(mContext,"删除失败");
                    }
                    @Override
                    public void onNext(ResponseBean responseBean) {
                        // Only a "200" status counts as success. Other statuses show nothing and
                        // post nothing.
                        if ("200".equals(responseBean.getStatus())){
                            ToastUtil.show(mContext,"删除成功!");
                            // The event carries no payload; its subscriber must find out on its
                            // own which data to reload.
                            RxBus.get().post("IntergaionShowActivity.deleteOreder","");
                        }

                    }
                });
    }
    @Override
    public int getItemCount() {
        // Read straight from the shared list, so it tracks the list's current size.
        return datas.size();
    }
    /**
     * Looks up every row view once per inflated layout so binds can reuse them.
     */
    class IntergationViewHolder extends RecyclerView.ViewHolder{
        private final TextView tv_intergationadapter_number;
        private final TextView tv_intergationadapter_time;
        private final ImageView iv_intergationadapter;
        private final TextView tv_intergationadapter_shoper;
        private final TextView tv_intergationshow_state;
        private final TextView tv_fanlijine;
        private final TextView tv_intergationshow_money;
        private final TextView tv_intergaionap_editor;
        private final TextView tv_intergationap_delete;
        private final ImageView iv_intergationap_state;
        private final TextView tv_intergaionshow_reason;
        private final TextView tv_fanlijine_yuji;
        public IntergationViewHolder(View itemView) {
            super(itemView);
            tv_intergationadapter_number = (TextView) itemView.findViewById(R.id.tv_intergationadapter_number);
            tv_intergationadapter_time = (TextView) itemView.findViewById(R.id.tv_intergationadapter_time);
            iv_intergationadapter = (ImageView) itemView.findViewById(R.id.iv_intergationadapter);
            tv_intergationadapter_shoper = (TextView) itemView.findViewById(R.id.tv_intergationadapter_shoper);
            tv_intergationshow_state = (TextView) itemView.findViewById(R.id.tv_intergationshow_state);
            tv_fanlijine = (TextView) itemView.findViewById(R.id.tv_fanlijine);
            tv_intergationshow_money = (TextView) itemView.findViewById(R.id.tv_intergationshow_money);
            tv_intergaionap_editor = (TextView) itemView.findViewById(R.id.tv_intergaionap_editor);
            tv_intergationap_delete = (TextView) itemView.findViewById(R.id.tv_intergationap_delete);
            iv_intergationap_state = (ImageView) itemView.findViewById(R.id.iv_intergationap_state);
            // The field name differs from its layout id, which is R.id.tv_intergationshow_reason.
            tv_intergaionshow_reason = (TextView) itemView.findViewById(R.id.tv_intergationshow_reason);
            tv_fanlijine_yuji = (TextView) itemView.findViewById(R.id.tv_intergationshow_money_yuji);

        }
    }
}
