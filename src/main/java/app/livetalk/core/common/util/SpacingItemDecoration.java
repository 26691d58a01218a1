/*
 * Gives every RecyclerView item the same inset on all four sides. Neighbouring items therefore sit
 * two insets apart: a space of 8px leaves a 16px gap.
 */
package app.livetalk.core.common.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpacingItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space, space, space, space);
    }
}
