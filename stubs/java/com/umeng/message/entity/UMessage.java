/* Stand-in for Umeng push's UMessage (the SDK can't be had here): a push message's id, title and text. */
package com.umeng.message.entity;

public class UMessage {
    public String msg_id;
    public String title;
    public String text;

    public UMessage(String msgId, String title, String text) {
        this.msg_id = msgId;
        this.title = title;
        this.text = text;
    }
}
