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

    protected abstract int getLayoutId();

    protected abstract void onBindItem(VH holder, int position);

    public void onHolderCreated(VH holder) {
    }

    /** The row's view, inflated from getLayoutId(). */
    protected View createItemView(int viewType, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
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
