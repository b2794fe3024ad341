// Stand-in for com.google.android.play.core.review.ReviewInfo (Play In-App Review): the ticket that
// requestReviewFlow hands out and launchReviewFlow takes.
package com.google.android.play.core.review;

public class ReviewInfo {
    ReviewInfo() {
    }
}
