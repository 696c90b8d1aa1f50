/* Stand-in for Umeng push's IUmengCallback (the SDK can't be had here): the answer to enable/disable. */
package com.umeng.message;

public interface IUmengCallback {
    void onSuccess();

    void onFailure(String s, String s1);
}
