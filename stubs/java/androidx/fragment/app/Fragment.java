// Stand-in for androidx.fragment's Fragment: only the view it shows.
package androidx.fragment.app;

import android.view.View;

public class Fragment {
    View mView;

    public View getView() {
        return mView;
    }
}
