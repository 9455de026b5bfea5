package com.dradator.sqseller.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over its own list; every change notifies the views.
 */
public abstract class BasicAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mList = new ArrayList<>();

    public BasicAdapter(Context context) {
        mContext = context;
    }

    protected View inflate(int layoutId) {
        // Inflated with no parent, so the layout_ attributes of the layout's root are not applied.
        return LayoutInflater.from(mContext).inflate(layoutId, null);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when items are added or removed.
        return position;
    }

    /**
     * The adapter's own list, not a copy.
     */
    public List<T> getList() {
        return mList;
    }

    /**
     * Replaces the items with those of list; null leaves the adapter empty.
     */
    public void setList(List<T> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * list must not be null here, unlike setList.
     */
    public void addList(List<T> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void add(T item) {
        mList.add(item);
        notifyDataSetChanged();
    }

    public void remove(T item) {
        // Removes only the first equal item. Views are notified even when nothing matched.
        mList.remove(item);
        notifyDataSetChanged();
    }
}
