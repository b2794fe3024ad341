package app.connect;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.n_2;
import com.google.android.gms.common.api.internal.y;

public abstract class FeatureRequestHandler extends y {
    public FeatureRequestHandler(int id) {
        super(id);
    }

    /**
     * Subclasses decide, per manager, whether the request can run and which features it requires.
     */
    public abstract boolean isSupported(n_2 manager);

    public abstract Feature[] getRequiredFeatures(n_2 manager);
}
