/*
 * Lays out one image cell per symbol key, filling the grid row by row, and sends a tap on any cell
 * to a single listener. setItems removes the existing children first, so each call replaces the
 * grid instead of adding to it.
 */
package com.melsanix.coding.py.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.gridlayout.widget.GridLayout;

public class CodingGridLayout extends GridLayout {

    private GridItemClickListener itemClickListener;

    /**
     * Margin in dp, applied on all four sides of every cell.
     */
    private static int itemMargin = 7;

    public CodingGridLayout(Context context) {
        super(context);
    }

    public void setItems(final CodingHelperLayout2.SymbolKey[] symbols, int rowCount) {
        removeAllViews();

        // Rounds up so every symbol gets a cell and only the last row may be part-filled. Example:
        // 10 symbols in 4 rows gives 3 columns.
        int columnCount = (int) Math.ceil((double) symbols.length / rowCount);
        for (int currentRow = 0; currentRow < rowCount; currentRow++) {
            for (int currentColumn = 0; currentColumn < columnCount; currentColumn++) {
                // Cells are numbered row-major. With 10 symbols and 3 columns, row 3 takes index
                // 9, then index 10 ends that row; the break leaves only the inner loop.
                int index = currentRow * columnCount + currentColumn;
                //最后一行可能不满
                if (index >= symbols.length) {
                    break;
                }

                CodingHelperItemImageView imageView = new CodingHelperItemImageView(getContext());

                // The symbol is captured as final so that each cell's click listener reports its
                // own key.
                final CodingHelperLayout2.SymbolKey symbol = symbols[index];
                imageView.setImageResource(symbol.iconRes);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                // Weight 1 on both axes, together with the zero width and height set below, makes
                // every row and column share the free space equally.
                Spec spec_row = spec(currentRow, 1f);
                Spec spec_column = spec(currentColumn, 1f);

                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(spec_row, spec_column);
                layoutParams.height = 0;
                layoutParams.width = 0;
                // The dp value is converted with the display density; for example, at density 2
                // the 7 dp margin becomes 14 px.
                int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        itemMargin, getResources().getDisplayMetrics());
                layoutParams.topMargin = margin;
                layoutParams.bottomMargin = margin;
                layoutParams.leftMargin = margin;
                layoutParams.rightMargin = margin;
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemClickListener != null) {
                            // The click hands the symbol's code, cursor offset and key code to
                            // the listener. Without a listener, nothing happens.
                            itemClickListener.onItemClick(view, symbol.code, symbol.cursorOffset, symbol.keyCode);
                        }
                    }
                });
                addView(imageView, layoutParams);
            }
        }
    }

    public void setGridItemClickListener(GridItemClickListener listener) {
        itemClickListener = listener;
    }

    interface GridItemClickListener {

        void onItemClick(View view, String code, int cursorOffset, int keyCode);

    }
}
