/*
 * Builds a grid of TextViews as nested LinearLayouts: a vertical table holding one horizontal line
 * per row, starting with the title row -1. Borders come from the table's background colour showing
 * through padding and margins of borderWidth between lines and cells. setTableAdapter and
 * invalidate rebuild everything, and they need onCreateView to have created the table first.
 */
package com.wellebex.cqfybjy.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.cqfybjy.adapter.TableAdapter;

/** A table of text cells from a TableAdapter: its title row, then its rows. */
public class TableFragment extends Fragment {

    public interface OnCellClickListener {
        void onCellClick(View v, int row, int column);
    }

    private LinearLayout table;
    private TableAdapter adapter;
    private OnCellClickListener onCellClickListener;
    private int borderWidth;
    private int borderColor;
    private int cellBackground;
    /**
     * Black until setCellTextStyle changes it; the title row always uses dark grey.
     */
    private int cellTextColor = Color.BLACK;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        table = new LinearLayout(getActivity());
        table.setOrientation(LinearLayout.VERTICAL);
        return table;
    }

    /** Lines of the width in pixels and the colour around and between the cells. */
    public void setBorderStyle(int width, int color) {
        borderWidth = width;
        borderColor = color;
    }

    /** The background drawable and the text colour of the cells below the title row. */
    public void setCellTextStyle(int background, int textColor) {
        cellBackground = background;
        cellTextColor = textColor;
    }

    public void setOnCellClickListener(OnCellClickListener listener) {
        onCellClickListener = listener;
    }

    public void setTableAdapter(TableAdapter tableAdapter) {
        adapter = tableAdapter;
        invalidate(3);
    }

    /** Draws the table again from its adapter; flags 1 and 2 (the title row, the cells) are both redrawn. */
    public void invalidate(int flags) {
        // Every call drops all rows and rebuilds them, so changes made through the style setters
        // show only after the next invalidate or setTableAdapter.
        table.removeAllViews();
        table.setBackgroundColor(borderColor);
        table.setPadding(borderWidth, borderWidth, borderWidth, borderWidth);
        for (int row = -1; row < adapter.getRows(); row++) {
            LinearLayout line = new LinearLayout(getActivity());
            line.setBackgroundColor(adapter.getRowHighlight(row));
            for (int column = 0; column < adapter.getColumns(); column++) {
                // Width 0 with weight 1 gives every column an equal share of the row; the first
                // column has no left margin, so with 3 columns and borderWidth 2 only two 2px gaps
                // appear between cells.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                params.leftMargin = column == 0 ? 0 : borderWidth;
                line.addView(cell(row, column), params);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The title row sits flush against the table's padding; each later row is pushed down
            // by borderWidth, drawing a horizontal line.
            params.topMargin = row == -1 ? 0 : borderWidth;
            table.addView(line, params);
        }
    }

    private TextView cell(final int row, final int column) {
        TextView cell = new TextView(getActivity());
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(12, 16, 12, 16);
        if (row == -1) {
            cell.setText(adapter.getTitle(column));
            cell.setTextColor(Color.DKGRAY);
            return cell;
        }
        cell.setText(adapter.getValue(row, column));
        cell.setTextColor(cellTextColor);
        // A column highlight beats the cell background drawable; with neither, the row's highlight
        // colour shows through.
        if (adapter.getColumnHighlight(column) != 0) {
            cell.setBackgroundColor(adapter.getColumnHighlight(column));
        } else if (cellBackground != 0) {
            cell.setBackgroundResource(cellBackground);
        }
        if (adapter.isCellEnable(row, column)) {
            // The listener field is read at tap time, so a listener set after the table is drawn
            // still receives taps; cells that are not enabled get no click handler at all.
            cell.setOnClickListener(v -> {
                if (onCellClickListener != null) {
                    onCellClickListener.onCellClick(v, row, column);
                }
            });
        }
        return cell;
    }
}
