package com.bravatro.barrage.adapter;

/**
 * Hears of each item as the barrage shows it.
 */
public interface BarrageListener<T> {
    void onBarrageShown(T data);
}
