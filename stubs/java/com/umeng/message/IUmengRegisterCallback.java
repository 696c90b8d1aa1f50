/* Stand-in for Umeng push's IUmengRegisterCallback (the SDK can't be had here): the answer to register. */
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String s, String s1);
}
