/*
 * Pads the grid so every row is full: getCount rounds the item count up to a multiple of the
 * column count, and isEnabled keeps taps off positions that have no item. Subclasses fill the
 * inflated grid_item views.
 */
package com.wellebex.cqfybjy.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.wellebex.cqfybjy.R;
import com.wellebex.cqfybjy.util.TypedAdapter;

import java.util.List;

/** Cells of grid_item that fill the grid's last row; the padding cells have no item and take no tap. */
public abstract class GridAdapter extends TypedAdapter<Object> {
    private final GridView grid;

    @SuppressWarnings("unchecked")
    public GridAdapter(GridView grid, List<?> items) {
        super((List<Object>) items);
        this.grid = grid;
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        // At least 1, so a zero or negative column count cannot divide by zero; 7 items in 3
        // columns give (7+2)/3*3 = 9 cells, and 0 items give 0.
        int columns = Math.max(1, grid.getNumColumns());
        return (count + columns - 1) / columns * columns;
    }

    @Override
    protected View getTypedView(int position, int type, ViewGroup parent) {
        return LayoutInflater.from(grid.getContext()).inflate(R.layout.grid_item, parent, false);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItem(position) != null;
    }
}
