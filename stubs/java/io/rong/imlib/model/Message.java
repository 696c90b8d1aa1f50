/* Stand-in for RongCloud IM's Message (the SDK can't be had here): only its direction type. */
package io.rong.imlib.model;

public class Message {
    public enum MessageDirection {
        SEND, RECEIVE
    }
}
