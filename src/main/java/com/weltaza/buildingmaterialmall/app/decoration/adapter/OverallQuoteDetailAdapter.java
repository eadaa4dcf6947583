/*
 * Shows an expandable two-level list in one flat data list. Parent rows (QuoteInventoryMode, type
 * 1) expand by inserting their child rows (InventoryMode, type 0) directly after themselves.
 * Tapping a parent first collapses another open parent through foldOther, then toggles this one by
 * inserting or removing its children and sending the matching range notification. After an expand,
 * the abstract scrollTo receives the index of the last inserted child, so the subclass decides how
 * to scroll. The layout manager is read from the RecyclerView in the constructor, so it must be a
 * LinearLayoutManager set before the adapter is built.
 */
package com.weltaza.buildingmaterialmall.app.decoration.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.entity.InventoryMode;
import com.weltaza.buildingmaterialmall.entity.QuoteInventoryMode;
import com.weltaza.buildingmaterialmall.entity.RepertoireMode;

import java.util.ArrayList;

public abstract class OverallQuoteDetailAdapter extends RecyclerView.Adapter<OverallQuoteDetailAdapter.MyHolder> {

    /**
     * These values must match the models' getType(), because getItemViewType returns getType()
     * unchanged and any value other than 0 inflates the parent layout.
     */
    private static final  int CHILD_ITEM         = 0;
    private static final  int PARENT_ITEM        = 1;
    Context                   context;
    RecyclerView              recycle;
    private final LinearLayoutManager layoutManager;
    private ArrayList<RepertoireMode> data;

    public OverallQuoteDetailAdapter(Context context, ArrayList<? extends RepertoireMode> data, RecyclerView recycle) {
        this.context = context;
        this.recycle = recycle;
        // The list is cast to the base element type and kept by reference, so expanding a parent
        // inserts children into the caller's own list.
        this.data = (ArrayList<RepertoireMode>) data;
        layoutManager = (LinearLayoutManager) recycle.getLayoutManager();
    }

    @Override
    public MyHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View      view;
        if (viewType == CHILD_ITEM) {
            view = LayoutInflater.from(context).inflate(R.layout.child_item, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.parent_item, parent, false);
        }
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        // Rows of type 0 are cast to InventoryMode and all others to QuoteInventoryMode, so a
        // model whose type disagrees with its class throws ClassCastException.
        if (getItemViewType(position) == CHILD_ITEM) {
            holder.child_name.setText(((InventoryMode) data.get(position)).getMaterial());
            holder.child_price.setText(((InventoryMode) data.get(position)).getDetail());
        } else {
            holder.parent_name.setText(((QuoteInventoryMode) data.get(position)).getName());

//          关闭别的已打开的
            holder.parent_name.setOnClickListener(view -> {
                // foldOther runs first, so it may remove rows above this one and shift indexes;
                // the row's current position is read again afterwards.
                int pos = holder.getAdapterPosition();
                // A holder that is no longer attached to a position reports NO_POSITION, and the
                // tap is ignored.
                if (pos == RecyclerView.NO_POSITION) return;
                foldOther(pos);
                pos = holder.getAdapterPosition();
                // Only type 1 rows toggle; a parent row with any other non-zero type shows its
                // name but does nothing on tap.
                if (data.get(pos).getType()==1){
                    if( !((QuoteInventoryMode)data.get(pos)).isExpand()) {

                        ((QuoteInventoryMode)data.get(pos)).setExpand(true );
                        holder.iv_is_fold.setImageResource(R.drawable.fold_pic);
                        // Example: a parent at 2 with 3 children puts them at 3 to 5, then
                        // notifyItemRangeInserted(3, 3) and scrollTo(5).
                        data.addAll(pos + 1, ((QuoteInventoryMode)data.get(pos)).getList());
                        int size = ((QuoteInventoryMode)data.get(pos)).getList().size();
                        notifyItemRangeInserted(pos + 1, size);
//                  将列表滚到打开的产品的最后一个孩子
                        scrollTo(pos+ size);
                    } else  {
                        holder.iv_is_fold.setImageResource(R.drawable.unfold_pic);
                        ((QuoteInventoryMode)data.get(pos)).setExpand(false);
                        int size = ((QuoteInventoryMode)data.get(pos)).getList().size(  );
                        // Removal goes by the child objects, while the notified range assumes they
                        // fill the size rows right after pos, which is where the expand branch
                        // placed them.
                        data.removeAll( ((QuoteInventoryMode)data.get(pos)).getList() );
                        notifyItemRangeRemoved( pos + 1,size );

                    }
                }

            });

        }

    }
/*
*   将打开的列表的最后一个子位置传过去该位置
* */
    public abstract   void scrollTo ( int position  );

    //   折叠其他已经打开的列表
    public void foldOther(int keepPosition) {
        // Collapses the first expanded parent found (other than the kept one) and returns, so at
        // most one parent closes per call. That is enough while the tap handler keeps at most one
        // parent open.
        for(int i = 0; i < data.size(); i++) {
            RepertoireMode temp = data.get(i);
            if(temp instanceof QuoteInventoryMode) {
                QuoteInventoryMode temp1 = (QuoteInventoryMode) temp;
                // Compares the objects rather than the indexes. A keepPosition of -1 means no row
                // is kept and any expanded parent is collapsed.
                if(temp1.isExpand()&&(keepPosition == -1 || temp != data.get(keepPosition ))) {
                    temp1.setExpand(false);
                    int size = temp1.getList().size();
                    // The layout manager returns null for rows not currently laid out, so the icon
                    // is changed only when that parent is on screen.
                    View v = layoutManager.findViewByPosition(i);
                    if (v != null) {
                        ImageView iv_is_fold = ((ImageView) v.findViewById(R.id.iv_is_fold));
                        iv_is_fold.setImageResource(R.drawable.unfold_pic);
                    }
                    data.removeAll(temp1.getList());
                    // Example: a parent at 0 with 4 children removes rows 1 to 4. This shifts
                    // every later row up by 4, which is why the tap handler reads its position
                    // again.
                    notifyItemRangeRemoved(i + 1, size  );
                    return;
                }
            }
        }
    }



    /**
     * Rebinds every row without changing the data.
     */
    public void open() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return  data.get(position).getType();
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        TextView  child_price     ;
        TextView  child_name     ;
        TextView  parent_name     ;
        ImageView iv_is_fold;

        /**
         * One holder serves both layouts. Fields whose views are absent from the inflated layout
         * stay null, so only the fields for the row's own type are used.
         */
        public MyHolder(View view) {
            super(view);

             child_price = (TextView) view.findViewById(R.id.child_price);
            child_name = (TextView) view.findViewById(R.id.child_name);
            parent_name = (TextView) view.findViewById(R.id.parent_name);
            iv_is_fold = (ImageView) view.findViewById(R.id.iv_is_fold);
        }
    }
}
