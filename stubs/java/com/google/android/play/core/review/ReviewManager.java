// Stand-in for com.google.android.play.core.review.ReviewManager (Play In-App Review). There is no
// Play Store to show the review card: the flow is written to the log (tag "ReviewManager") and ends
// as the library's flow ends, successfully, without saying whether a review was left.
package com.google.android.play.core.review;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class ReviewManager {
    private final String packageName;

    ReviewManager(String packageName) {
        this.packageName = packageName;
    }

    public Task<ReviewInfo> requestReviewFlow() {
        TaskCompletionSource<ReviewInfo> source = new TaskCompletionSource<>();
        Log.d("ReviewManager", "requestReviewFlow " + packageName);
        source.setResult(new ReviewInfo());
        return source.getTask();
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        Log.d("ReviewManager", "launchReviewFlow " + packageName + " over " + activity.getClass().getName());
        source.setResult(null);
        return source.getTask();
    }
}
