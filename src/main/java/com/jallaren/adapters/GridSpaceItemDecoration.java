/*
 * Gives every RecyclerView item the same margin on all four sides. Two neighbouring items
 * therefore end up one full gap apart, while the list's outer edge gets only half a gap.
 */
package com.jallaren.adapters;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spaceHorizontal;
    private int spaceVertical;

    /**
     * Both spacings are converted once, here, through PixelUtil.dipToPx with the given context, so
     * each layout pass only reads the stored pixel values.
     */
    public GridSpaceItemDecoration(int horizonta, int vertical, Context context) {
        this.spaceHorizontal = PixelUtil.dipToPx(horizonta, context);
        this.spaceVertical = PixelUtil.dipToPx(vertical, context);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        //设置间隔
        int pos = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter().getItemCount();
        // Half the gap goes on each side. If vertical converts to 21 px, integer division gives 10
        // px top and 10 px bottom, so stacked items sit 20 px apart.
        outRect.top =  spaceVertical / 2;
        outRect.bottom = spaceVertical / 2;
        outRect.left = spaceHorizontal / 2;
        outRect.right = spaceHorizontal / 2;
    }
}
