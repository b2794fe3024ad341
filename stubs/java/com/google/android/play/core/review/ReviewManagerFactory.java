// Stand-in for com.google.android.play.core.review.ReviewManagerFactory (Play In-App Review).
package com.google.android.play.core.review;

import android.content.Context;

public class ReviewManagerFactory {
    public static ReviewManager create(Context context) {
        // Only the context's package name is kept, for the log lines.
        return new ReviewManager(context.getPackageName());
    }
}
