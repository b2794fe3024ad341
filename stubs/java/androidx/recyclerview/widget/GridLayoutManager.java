// Stand-in for androidx.recyclerview's GridLayoutManager: tells the RecyclerView how many items a row holds.
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends RecyclerView.LayoutManager {
    final int mSpanCount;

    public GridLayoutManager(Context context, int spanCount) {
        if (spanCount < 1) throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        mSpanCount = spanCount;
    }
}
