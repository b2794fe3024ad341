// Stand-in for androidx.activity's ComponentActivity: an Activity whose registerForActivityResult hands on to
// startActivityForResult and delivers onActivityResult to the registered callback.
package androidx.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;

import java.util.ArrayList;
import java.util.List;

public class ComponentActivity extends Activity {
    // Request codes above the 16 bits apps use for their own requests.
    private static final int FIRST_REQUEST_CODE = 0x10000;
    private final List<Registration<?, ?>> registrations = new ArrayList<>();

    /**
     * Unlike the androidx ComponentActivity, this stub never throws when it registers after the
     * activity has started. It also hands out sequential request codes starting at 0x10000, where
     * the library picks random ones.
     */
    public final <I, O> ActivityResultLauncher<I> registerForActivityResult(
            ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
        Registration<I, O> registration = new Registration<>(FIRST_REQUEST_CODE + registrations.size(), contract, callback);
        registrations.add(registration);
        return registration;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (Registration<?, ?> registration : registrations) {
            if (registration.requestCode == requestCode) {
                registration.deliver(resultCode, data);
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private final class Registration<I, O> extends ActivityResultLauncher<I> {
        final int requestCode;
        final ActivityResultContract<I, O> contract;
        final ActivityResultCallback<O> callback;

        Registration(int requestCode, ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
            this.requestCode = requestCode;
            this.contract = contract;
            this.callback = callback;
        }

        @Override
        public void launch(I input) {
            startActivityForResult(contract.createIntent(ComponentActivity.this, input), requestCode);
        }

        void deliver(int resultCode, Intent data) {
            callback.onActivityResult(contract.parseResult(resultCode, data));
        }
    }
}
