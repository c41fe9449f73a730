/*
 * A subclass supplies the view types and creates and fills the cells. getView picks the type,
 * reuses the recycled view or creates a new one, and then always refills it.
 */
package com.wellebex.cqfybjy.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over a typed list: a subclass makes the views of each type and fills them. getItem is
 * null past the list, so that a subclass may show more cells than items.
 */
public abstract class TypedAdapter<T> extends BaseAdapter {
    private final List<T> items;

    public TypedAdapter(List<T> items) {
        this.items = items;
    }

    /**
     * Types must lie in 0 to getTypeCount()-1, because the list keys view reuse on them.
     */
    protected int getType(int position) {
        return 0;
    }

    protected int getTypeCount() {
        return 1;
    }

    protected abstract View getTypedView(int position, int type, ViewGroup parent);

    protected abstract void getTypedViewValue(ViewGroup parent, View typedView, int position, int type);

    @Override
    public int getCount() {
        // Counts only the items, so any extra cells need a larger count from the subclass.
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return getType(position);
    }

    @Override
    public int getViewTypeCount() {
        return getTypeCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getType(position);
        // A recycled view comes from a cell of the same type, so a view is created only when none
        // is given. Filling runs every time, so values left from an earlier position are
        // overwritten.
        View view = convertView != null ? convertView : getTypedView(position, type, parent);
        getTypedViewValue(parent, view, position, type);
        return view;
    }
}
