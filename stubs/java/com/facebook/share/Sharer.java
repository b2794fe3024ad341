// Stand-in for com.facebook.share.Sharer (Facebook Android SDK, facebook-share AAR).
package com.facebook.share;

public interface Sharer {
    final class Result {
    }
}
