package com.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter whose rows are inflated from getLayoutId() and bound in onBindItem; onHolderCreated
 * wires a new row once.
 */
public abstract class BaseRecyclerAdapter<VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {
    /** The context of the list the rows show in. */
    protected Context context;

    /** The rows' layout; an adapter whose rows differ leaves it 0 and gives each row's layout as its view type. */
    protected int getLayoutId() {
        return 0;
    }

    /** Binds the row at an adapter position; by default the data at the row's place, through bindItem. */
    protected void onBindItem(VH holder, int position) {
        bindItem(holder, getRealPosition(position));
    }

    protected void bindItem(VH holder, int position) {
    }

    /** Rows above the data (headers) that the data's positions skip. */
    protected int getHeaderCount() {
        return 0;
    }

    protected int getRealPosition(int position) {
        return position - getHeaderCount();
    }

    public void onHolderCreated(VH holder) {
    }

    /** The layout of a row of a view type: getLayoutId(), or the view type itself when that is 0. */
    protected int getLayoutId(int viewType) {
        return getLayoutId() == 0 ? viewType : getLayoutId();
    }

    protected View createItemView(int viewType, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        VH holder = (VH) new BaseViewHolder(createItemView(viewType, parent));
        onHolderCreated(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        onBindItem(holder, position);
    }
}
