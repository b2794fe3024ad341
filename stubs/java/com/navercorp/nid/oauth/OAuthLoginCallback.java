// Stand-in for com.navercorp.nid.oauth.OAuthLoginCallback (Naver Login SDK, com.navercorp.nid:oauth AAR).
package com.navercorp.nid.oauth;

public interface OAuthLoginCallback {
    void onSuccess();

    void onFailure(int httpStatus, String message);

    void onError(int errorCode, String message);
}
