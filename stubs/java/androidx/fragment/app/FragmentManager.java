// Stand-in for androidx.fragment's FragmentManager: keeps the lifecycle callbacks registered with it.
package androidx.fragment.app;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArrayList;

public class FragmentManager {
    final CopyOnWriteArrayList<FragmentLifecycleCallbacks> lifecycleCallbacks = new CopyOnWriteArrayList<>();

    /**
     * The recursive flag is ignored; the library also reports child fragments' events to the
     * callback when it is true.
     */
    public void registerFragmentLifecycleCallbacks(FragmentLifecycleCallbacks cb, boolean recursive) {
        lifecycleCallbacks.add(cb);
    }

    public void unregisterFragmentLifecycleCallbacks(FragmentLifecycleCallbacks cb) {
        lifecycleCallbacks.remove(cb);
    }

    public abstract static class FragmentLifecycleCallbacks {
        public void onFragmentPreAttached(FragmentManager fm, Fragment f, Context context) {
        }

        public void onFragmentResumed(FragmentManager fm, Fragment f) {
        }

        public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
        }

        public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
        }
    }
}
