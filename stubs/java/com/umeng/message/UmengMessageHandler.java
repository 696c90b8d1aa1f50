/*
 * Stand-in for Umeng push's UmengMessageHandler (the SDK can't be had here): PushAgent hands each
 * message to handleMessage; subclasses show it.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    public void handleMessage(Context context, UMessage message) {
    }
}
