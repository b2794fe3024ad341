// Stand-in for androidx.recyclerview's GridLayoutManager: tells the RecyclerView how many items a row holds.
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends RecyclerView.LayoutManager {
    final int mSpanCount;

    public GridLayoutManager(Context context, int spanCount) {
        mSpanCount = spanCount;
    }
}
