/*
 * Binds each message category row from a MessageCenterEntity: its title, its latest content and an
 * unread badge. The adapter does no click handling of its own. It passes every bound row to the
 * page's listener, so the listener is called once per bind and must attach any click handling
 * itself.
 */
package com.weltaza.buildingmaterialmall.app.message_center;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.entity.MessageCenterEntity;
import com.weltaza.swissgearlibrary.base.BaseRecyclerAdapter;
import com.weltaza.swissgearlibrary.base.BaseRecyclerViewHolder;

import java.util.List;

/**
 * 消息分类列表: 分类名、最新一条消息和未读条数(0 不显示, 超过两位显示 "99+")。
 * 绑定每一行时把它交给 OnItemClickListener.onItemClick, 由页面设置这一行的点击。
 */
public class MessageCenterAdapter extends BaseRecyclerAdapter<MessageCenterEntity> {

    public MessageCenterAdapter(Context context, List<MessageCenterEntity> datas) {
        super(context, datas);
    }

    @Override
    protected BaseRecyclerViewHolder createViewHOldeHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, so the RecyclerView adds the row itself.
        return new ViewHolder(mInflater.inflate(R.layout.recycler_item_message_center, parent, false));
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        MessageCenterEntity entity = mDatas.get(position);
        viewHolder.textViewTitle.setText(entity.getTitle());
        viewHolder.textViewContent.setText(entity.getContent());
        // The count comes from the server as a string and is compared as text, never parsed as a
        // number.
        String count = entity.getMessage_count();
        // Both an empty or null count and "0" hide the badge. Visibility is set on both branches
        // because rows are recycled, and a badge hidden for one row must reappear for the next.
        if (TextUtils.isEmpty(count) || "0".equals(count)) {
            viewHolder.textViewMessageNum.setVisibility(View.GONE);
        } else {
            viewHolder.textViewMessageNum.setVisibility(View.VISIBLE);
            // Any count longer than two characters shows "99+": "7" and "42" show as they are,
            // while "100" shows "99+". A string of up to two characters is shown unchanged,
            // whatever it holds.
            viewHolder.textViewMessageNum.setText(count.length() > 2 ? "99+" : count);
        }
        // When no listener is set, rows still bind but get no click handling.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(viewHolder, position, entity);
        }
    }

    public class ViewHolder extends BaseRecyclerViewHolder {
        public TextView textViewTitle;
        public TextView textViewContent;
        public TextView textViewMessageNum;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewTitle = (TextView) itemView.findViewById(R.id.tv_message_center_title);
            textViewContent = (TextView) itemView.findViewById(R.id.tv_message_center_content);
            textViewMessageNum = (TextView) itemView.findViewById(R.id.tv_message_center_num);
        }
    }
}
