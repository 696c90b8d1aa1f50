package com.sylarix.module.common;

import android.content.Context;

/**
 * Carried by a request: the http layer calls refreshToken when the answer says the token expired,
 * and requestAgain sends the same request once more.
 */
public interface TokenCallback {
    void refreshToken(Context context);

    void requestNewToken(Context context, String oldToken);

    void requestAgain();
}
