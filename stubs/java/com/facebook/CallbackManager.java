// Stand-in for com.facebook.CallbackManager (Facebook Android SDK, facebook-core AAR): the app hands
// it the activity results; the login and share parts registered on it take those of their request code.
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
