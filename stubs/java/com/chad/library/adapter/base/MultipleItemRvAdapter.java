/* Stand-in for the unserved BaseRecyclerViewAdapterHelper library (com.chad): an adapter whose rows are laid out and bound by one item provider per view type, only the members the app calls. */
package com.chad.library.adapter.base;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.util.ProviderDelegate;

import java.util.List;

/**
 * Subclasses name each item's view type in {@link #getViewType(Object)} and register one provider
 * per view type in {@link #registerItemProvider()}; the constructor of the subclass then calls
 * {@link #finishInitialize()}. Taps on a row go to its provider's onClick / onLongClick.
 */
public abstract class MultipleItemRvAdapter<T, V extends BaseViewHolder> extends BaseQuickAdapter<T, V> {

    protected ProviderDelegate mProviderDelegate;

    public MultipleItemRvAdapter(@Nullable List<T> data) {
        super(data);
    }

    protected abstract int getViewType(T t);

    public abstract void registerItemProvider();

    /** Builds the provider registry; call it at the end of the subclass constructor. */
    public void finishInitialize() {
        mProviderDelegate = new ProviderDelegate();
        registerItemProvider();
    }

    @Override
    protected int getDefItemViewType(int position) {
        return getViewType(mData.get(position));
    }

    @Override
    protected V onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseItemProvider provider = mProviderDelegate.getItemProviders().get(viewType);
        if (provider == null) {
            throw new IllegalStateException("no item provider registered for view type " + viewType);
        }
        return createBaseViewHolder(mLayoutInflater.inflate(provider.layout(), parent, false));
    }

    @Override
    public void onBindViewHolder(V holder, int position) {
        if (holder.getItemViewType() == HEADER_VIEW) {
            return;
        }
        int dataPosition = position - getHeaderLayoutCount();
        bind(holder, mData.get(dataPosition), dataPosition);
    }

    @Override
    protected void convert(V helper, T item) {
        bind(helper, item, helper.getAdapterPosition() - getHeaderLayoutCount());
    }

    /** Hands the row to the provider registered for its view type. */
    @SuppressWarnings("unchecked")
    private void bind(V helper, T item, int position) {
        BaseItemProvider provider = mProviderDelegate.getItemProviders().get(helper.getItemViewType());
        provider.mContext = helper.itemView.getContext();
        provider.convert(helper, item, position);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void bindViewClickListener(final V holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getLayoutPosition() - getHeaderLayoutCount();
                if (position < 0 || position >= mData.size()) {
                    return;
                }
                BaseItemProvider provider = mProviderDelegate.getItemProviders().get(holder.getItemViewType());
                provider.mContext = v.getContext();
                provider.onClick(holder, mData.get(position), position);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getLayoutPosition() - getHeaderLayoutCount();
                if (position < 0 || position >= mData.size()) {
                    return false;
                }
                BaseItemProvider provider = mProviderDelegate.getItemProviders().get(holder.getItemViewType());
                provider.mContext = v.getContext();
                return provider.onLongClick(holder, mData.get(position), position);
            }
        });
    }
}
