// Stand-in for com.navercorp.nid.oauth.NidOAuthLoginState (Naver Login SDK, com.navercorp.nid:oauth AAR).
package com.navercorp.nid.oauth;

public enum NidOAuthLoginState {
    NEED_INIT,
    NEED_LOGIN,
    OK
}
