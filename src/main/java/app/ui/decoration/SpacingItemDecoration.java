/*
 * Gives each grid cell of a RecyclerView offsets that split the spacing between neighbouring
 * columns so columns get equal widths, with spacing on the outer edges and top row too when
 * includeEdge is set.
 */
package app.ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 等宽GridView设置
 *
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int columns;
    private int spacing;
    private boolean includeEdge;

    public SpacingItemDecoration(int columns, int spacing, boolean includeEdge) {
        this.columns = columns;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Views before getHeaderCount, or with no adapter position, come out negative and get no
        // offsets.
        int position = parent.getChildAdapterPosition(view) - getHeaderCount(); // item position
        if (position >= 0) {
            int column = position % columns; // item column

            if (includeEdge) {
                // With columns 3 and spacing 30, columns 0, 1 and 2 get left/right of 30/10, 20/20
                // and 10/30, so neighbours share 30 and each column gives up 40.
                outRect.left = spacing - column * spacing / columns; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / columns; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < columns) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Same example without edges: 0/20, 10/10 and 20/0, keeping 30 between neighbours
                // and none at the sides.
                outRect.left = column * spacing / columns; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / columns; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= columns) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    public int getHeaderCount() {
        return 0;
    }
}
