// Stand-in for androidx.recyclerview's RecyclerView: a ViewGroup that creates and binds a view for every
// adapter item and lays them out in rows of the layout manager's span count, with the decorations' offsets.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {
    public static final int NO_POSITION = -1;

    private Adapter mAdapter;
    private LayoutManager mLayout;
    private final List<ViewHolder> mHolders = new ArrayList<>();
    private final List<ItemDecoration> mItemDecorations = new ArrayList<>();
    private final State mState = new State();

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Creates and binds a holder for every item at once, always with view type 0; the library
     * creates only the holders needed to fill the visible area and recycles them.
     */
    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        removeAllViews();
        mHolders.clear();
        if (adapter != null) {
            for (int position = 0; position < adapter.getItemCount(); position++) {
                ViewHolder holder = adapter.onCreateViewHolder(this, 0);
                holder.mPosition = position;
                adapter.onBindViewHolder(holder, position);
                mHolders.add(holder);
                addView(holder.itemView);
            }
        }
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        mLayout = layout;
        requestLayout();
    }

    public void addItemDecoration(ItemDecoration decor) {
        mItemDecorations.add(decor);
        requestLayout();
    }

    public int getChildAdapterPosition(View child) {
        for (ViewHolder holder : mHolders) {
            if (holder.itemView == child) {
                return holder.mPosition;
            }
        }
        return NO_POSITION;
    }

    /**
     * Any layout manager other than GridLayoutManager, and none at all, gives one column; the
     * library lays out no children without a layout manager.
     */
    private int spanCount() {
        return mLayout instanceof GridLayoutManager ? Math.max(1, ((GridLayoutManager) mLayout).mSpanCount) : 1;
    }

    private Rect offsets(View child) {
        Rect sum = new Rect();
        Rect outRect = new Rect();
        for (ItemDecoration decor : mItemDecorations) {
            outRect.set(0, 0, 0, 0);
            decor.getItemOffsets(outRect, child, this, mState);
            sum.left += outRect.left;
            sum.top += outRect.top;
            sum.right += outRect.right;
            sum.bottom += outRect.bottom;
        }
        return sum;
    }

    /**
     * Every item is measured, because every item is a child; the library measures only the items
     * that are on screen.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int spans = spanCount();
        int cellWidth = width / spans;
        int height = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Rect insets = offsets(child);
            int childWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    insets.left + insets.right, child.getLayoutParams().width);
            int childHeightSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    insets.top + insets.bottom, child.getLayoutParams().height);
            child.measure(childWidthSpec, childHeightSpec);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + insets.top + insets.bottom);
            if (i % spans == spans - 1 || i == getChildCount() - 1) {
                height += rowHeight;
                rowHeight = 0;
            }
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int spans = spanCount();
        int cellWidth = (r - l - getPaddingLeft() - getPaddingRight()) / spans;
        int top = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Rect insets = offsets(child);
            int left = getPaddingLeft() + (i % spans) * cellWidth + insets.left;
            child.layout(left, top + insets.top, left + child.getMeasuredWidth(),
                    top + insets.top + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + insets.top + insets.bottom);
            if (i % spans == spans - 1) {
                top += rowHeight;
                rowHeight = 0;
            }
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = NO_POSITION;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public abstract static class LayoutManager {
    }

    public static class State {
    }
}
