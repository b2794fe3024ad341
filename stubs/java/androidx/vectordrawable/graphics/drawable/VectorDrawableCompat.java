// Stand-in for androidx.vectordrawable's VectorDrawableCompat: wraps the framework drawable the resource
// inflates to (a VectorDrawable for a <vector>); null when the resource can't be loaded.
package androidx.vectordrawable.graphics.drawable;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

public class VectorDrawableCompat extends DrawableWrapper {
    private VectorDrawableCompat(Drawable drawable) {
        super(drawable);
    }

    public static VectorDrawableCompat create(Resources res, int resId, Resources.Theme theme) {
        try {
            return new VectorDrawableCompat(res.getDrawable(resId, theme));
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
