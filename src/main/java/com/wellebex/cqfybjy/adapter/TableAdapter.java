/*
 * Rows are indexed from 0 and the title row is -1, so getRowHighlight is also asked for -1;
 * TableFragment asks getValue, isCellEnable and getColumnHighlight only for rows from 0 up.
 */
package com.wellebex.cqfybjy.adapter;

/** What a TableFragment shows: a title row (row -1) over getRows() rows of getColumns() cells. */
public interface TableAdapter {

    int getRows();

    int getColumns();

    CharSequence getTitle(int column);

    CharSequence getValue(int row, int column);

    /** Whether a tap on the cell reaches the table's OnCellClickListener. */
    boolean isCellEnable(int row, int column);

    /** The background colour of a row, -1 for the title row; 0 for none. */
    int getRowHighlight(int row);

    /** The background colour of a column's cells; 0 for none. */
    int getColumnHighlight(int column);
}
