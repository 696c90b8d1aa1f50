/* Stand-in for Umeng push's UmengNotificationClickHandler (the SDK can't be had here): only the type. */
package com.umeng.message;

public class UmengNotificationClickHandler {
}
