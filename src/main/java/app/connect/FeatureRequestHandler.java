/*
 * ApiCall with an id whose subclasses decide, against a ConnectionManager, whether the call is
 * supported and which features it needs.
 */
package app.connect;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.ApiCall;
import com.google.android.gms.common.api.internal.ConnectionManager;

public abstract class FeatureRequestHandler extends ApiCall {
    public FeatureRequestHandler(int id) {
        super(id);
    }

    public abstract boolean isSupported(ConnectionManager manager);

    public abstract Feature[] getRequiredFeatures(ConnectionManager manager);
}
