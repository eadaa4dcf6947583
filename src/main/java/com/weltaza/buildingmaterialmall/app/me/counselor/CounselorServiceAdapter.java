/*
 * Binds each counselor service entry to a row showing its type title, its description and two
 * status buttons. For each row, show_ckwz decides whether the location button is a green clickable
 * link to SimpleMapActivity, a gray label that ignores taps, or hidden. show_pl does the same for
 * the evaluate button, which leads to MyEvaluateActivity. The click handlers look the entry up in
 * mDatas by the bound position at click time and pass its fields as intent extras. The list itself
 * is filled by the caller; this class only inflates rows and binds them.
 */
package com.weltaza.buildingmaterialmall.app.me.counselor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.evaluate.MyEvaluateActivity;
import com.weltaza.buildingmaterialmall.app.map.SimpleMapActivity;
import com.weltaza.buildingmaterialmall.entity.CounselorServiceEntity;
import com.weltaza.swissgearlibrary.base.BaseRecyclerAdapter;
import com.weltaza.swissgearlibrary.base.BaseRecyclerViewHolder;

import java.util.List;

/**
 * 类描述：申请的顾问服务适配器
 */
public class CounselorServiceAdapter extends BaseRecyclerAdapter<CounselorServiceEntity> {

    /**
     * mList is handed to the base adapter as the row data; the activity passes an empty list here
     * and fills it later.
     */
    public CounselorServiceAdapter(Context context, List mList) {
        super(context, mList);
    }

    @Override
    protected BaseRecyclerViewHolder createViewHOldeHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout's width and height params are resolved against it.
        View view = mInflater.inflate(R.layout.recycler_view_item_counselor_service, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, final int position) {
        // Nothing is bound when the list is null or empty.
        if (mDatas != null && mDatas.size() > 0) {
            final ViewHolder holders = (ViewHolder) holder;
            // trim is called on both the title and the description, so both fields must be
            // non-null; surrounding whitespace is dropped before display.
            holders.mTvTypeTitle.setText(mDatas.get(position).getType_title().trim());
            holders.mTvDescription.setText(mDatas.get(position).getDescription().trim());

            // Listeners are set on every bind because rows are recycled; the final position
            // captured here is used to look up the entry when the button is tapped.
            holders.mTvEvaluate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, MyEvaluateActivity.class);
                    // The source and the entry id tell the evaluate screen what is being
                    // evaluated.
                    intent.putExtra("source", mDatas.get(position).getSource());//来源
                    intent.putExtra("source_id", mDatas.get(position).getId());//来源id
                    mContext.startActivity(intent);
                }
            });

            holders.mTvLookSupervisor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //跳转地图
                    Intent intent = new Intent(mContext, SimpleMapActivity.class);
                    intent.putExtra("name", mDatas.get(position).getUsername());//人物姓名
                    intent.putExtra("role", mDatas.get(position).getTypename());//人物角色
                    intent.putExtra("portrait", mDatas.get(position).getUserimg());//头像
                    // lat and lng arrive as strings and are parsed only on tap; a value that is
                    // not a number makes parseDouble throw NumberFormatException at that point.
                    intent.putExtra("lat", Double.parseDouble(mDatas.get(position).getLat()));//纬度
                    intent.putExtra("lng", Double.parseDouble(mDatas.get(position).getLng()));//经度
                    intent.putExtra("address", mDatas.get(position).getAdress());//详细地址
                    mContext.startActivity(intent);

                }
            });

            //查看监理位置
            if ("1".equals(mDatas.get(position).getShow_ckwz())) {
                // setOnClickListener above makes the view clickable, so each branch sets
                // clickability afterwards; in branches "2" to "4", setClickable(false) stops a tap
                // from opening the map.
                holders.mTvLookSupervisor.setClickable(true);
                holders.mTvLookSupervisor.setVisibility(View.VISIBLE);
                holders.mTvLookSupervisor.setText("查看监理位置");
                holders.mTvLookSupervisor.setTextColor(Color.parseColor("#18ba62"));
                holders.mTvLookSupervisor.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_green_stroke));
            } else if ("2".equals(mDatas.get(position).getShow_ckwz())) {
                holders.mTvLookSupervisor.setClickable(false);
                holders.mTvLookSupervisor.setVisibility(View.VISIBLE);
                holders.mTvLookSupervisor.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_gray_stroke));
                holders.mTvLookSupervisor.setTextColor(Color.parseColor("#919191"));
                holders.mTvLookSupervisor.setText("已上门");
            } else if ("3".equals(mDatas.get(position).getShow_ckwz())) {
                // Example: a show_ckwz value of "3" gives a visible gray "未上门" label that ignores
                // taps.
                holders.mTvLookSupervisor.setClickable(false);
                holders.mTvLookSupervisor.setVisibility(View.VISIBLE);
                holders.mTvLookSupervisor.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_gray_stroke));
                holders.mTvLookSupervisor.setTextColor(Color.parseColor("#919191"));
                holders.mTvLookSupervisor.setText("未上门");
            } else if ("4".equals(mDatas.get(position).getShow_ckwz())) {
                holders.mTvLookSupervisor.setClickable(false);
                holders.mTvLookSupervisor.setVisibility(View.VISIBLE);
                holders.mTvLookSupervisor.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_gray_stroke));
                holders.mTvLookSupervisor.setText("已取消");
                holders.mTvLookSupervisor.setTextColor(Color.parseColor("#919191"));
            } else {
                //隐藏
                holders.mTvLookSupervisor.setVisibility(View.GONE);
            }

            //评论
            if ("1".equals(mDatas.get(position).getShow_pl())) {
                // The evaluate button follows the same scheme: "1" is green and clickable, "2" is
                // gray and ignores taps, and anything else is hidden.
                holders.mTvEvaluate.setVisibility(View.VISIBLE);
                holders.mTvEvaluate.setText("评论");
                // setClickable(true) re-enables taps on a row recycled from an entry whose show_pl
                // was "2".
                holders.mTvEvaluate.setClickable(true);
                holders.mTvEvaluate.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_green_stroke));
                holders.mTvEvaluate.setTextColor(Color.parseColor("#18ba62"));
            } else if ("2".equals(mDatas.get(position).getShow_pl())) {
                holders.mTvEvaluate.setVisibility(View.VISIBLE);
                holders.mTvEvaluate.setText("已评论");
                holders.mTvEvaluate.setClickable(false);
                holders.mTvEvaluate.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_bg_gray_stroke));
                holders.mTvEvaluate.setTextColor(Color.parseColor("#919191"));
            } else {
                //隐藏
                holders.mTvEvaluate.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds a row's child views, looked up once per inflated row so binding does not search the
     * layout again.
     */
    private class ViewHolder extends BaseRecyclerViewHolder {
        View view;
        ImageView mImage;
        TextView mTvTypeTitle;
        TextView mTvDescription;
        TextView mTvLookSupervisor;
        TextView mTvEvaluate;


        public ViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            mImage = (ImageView) itemView.findViewById(R.id.image);
            mTvTypeTitle = (TextView) itemView.findViewById(R.id.tv_type_title);
            mTvDescription = (TextView) itemView.findViewById(R.id.tv_description);
            mTvLookSupervisor = (TextView) itemView.findViewById(R.id.tv_look_supervisor);
            mTvEvaluate = (TextView) itemView.findViewById(R.id.tv_evaluate);
        }


    }
}
