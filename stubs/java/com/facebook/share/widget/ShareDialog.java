// Stand-in for com.facebook.share.widget.ShareDialog (Facebook Android SDK, facebook-share AAR).
// show() starts the share activity for result; its result, handed by the app to the CallbackManager,
// reaches the registered callback. No Facebook app is installed and nobody posts: the share ends in
// onCancel, unless a test's own call chose another end (setTestSuccess / setTestError, for RESULT_OK).
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private static Object testOutcome;

    private final Activity activity;
    private int requestCode = CallbackManagerImpl.SHARE_REQUEST_CODE;

    /** Test setter: the next shares succeed. */
    public static void setTestSuccess() {
        testOutcome = new Sharer.Result();
    }

    /** Test setter: the next shares end in onError with this message. */
    public static void setTestError(String message) {
        testOutcome = new FacebookException(message);
    }

    /** Test setter: the next shares end in onCancel (the default). */
    public static void setTestCancel() {
        testOutcome = null;
    }

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /** A link can always be shared, through the web dialog when no Facebook app is installed. */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return ShareLinkContent.class.isAssignableFrom(contentType);
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(requestCode, (resultCode, data) -> {
            Object outcome = resultCode == Activity.RESULT_OK ? testOutcome : null;
            if (outcome instanceof Sharer.Result) {
                callback.onSuccess((Sharer.Result) outcome);
            } else if (outcome instanceof FacebookException) {
                callback.onError((FacebookException) outcome);
            } else {
                callback.onCancel();
            }
            return true;
        });
    }

    public void show(ShareContent content) {
        Intent intent = new Intent().setClassName(activity, "com.facebook.FacebookActivity")
                .putExtra("content_url", String.valueOf(content.getContentUrl()));
        activity.startActivityForResult(intent, requestCode);
    }
}
