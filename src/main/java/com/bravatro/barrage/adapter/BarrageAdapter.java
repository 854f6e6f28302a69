package com.bravatro.barrage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravatro.barrage.ui.BarrageView;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Queue;

/**
 * The items of a barrage: they wait in order until the view has room for the next one; each is
 * shown in a view of its layout, bound by the subclass's holder.
 */
public abstract class BarrageAdapter<T> {
    private final BarrageListener<T> listener;
    private final Context context;
    private final Queue<T> waiting = new ArrayDeque<>();
    private BarrageView barrageView;

    public BarrageAdapter(BarrageListener<T> listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    public abstract BarrageViewHolder createViewHolder(View itemView, int viewType);

    public abstract int getItemLayoutId(T data);

    public void setBarrageView(BarrageView barrageView) {
        this.barrageView = barrageView;
    }

    public void add(T data) {
        waiting.add(data);
        if (barrageView != null) {
            barrageView.onItemsAdded();
        }
    }

    public void addList(Collection<T> items) {
        for (T data : items) {
            add(data);
        }
    }

    /** The next item's view, bound, or null when none waits. */
    @SuppressWarnings("unchecked")
    public View nextView(ViewGroup parent) {
        T data = waiting.poll();
        if (data == null) {
            return null;
        }
        int layoutId = getItemLayoutId(data);
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        BarrageViewHolder<T> holder = createViewHolder(itemView, layoutId);
        holder.onBind(data);
        if (listener != null) {
            listener.onBarrageShown(data);
        }
        return itemView;
    }

    public void clear() {
        waiting.clear();
    }

    public abstract static class BarrageViewHolder<T> {
        protected final View itemView;

        public BarrageViewHolder(View itemView) {
            this.itemView = itemView;
        }

        protected abstract void onBind(T data);
    }
}
