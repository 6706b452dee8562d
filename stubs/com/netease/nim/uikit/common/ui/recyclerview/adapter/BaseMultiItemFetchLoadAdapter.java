// Stand-in for the NetEase UIKit's BaseMultiItemFetchLoadAdapter: a RecyclerView adapter over a
// list of items that the caller owns (getData), with several item view types. A subclass says
// which type an item is, makes the holder for a type and binds an item to its holder.
package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;

import java.util.List;

public abstract class BaseMultiItemFetchLoadAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    protected final RecyclerView recyclerView;
    protected List<T> mData;

    public BaseMultiItemFetchLoadAdapter(RecyclerView recyclerView, List<T> data) {
        this.recyclerView = recyclerView;
        this.mData = data;
    }

    /** The list shown; changes to it show after a notify call. */
    public List<T> getData() {
        return mData;
    }

    protected abstract int getViewType(T item);

    protected abstract K onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void convert(K holder, T item, int position);

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getViewType(mData.get(position));
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        convert(holder, mData.get(position), position);
    }
}
