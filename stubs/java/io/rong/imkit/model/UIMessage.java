/* Stand-in for RongCloud IMKit's UIMessage (the SDK can't be had here): a shown message's direction. */
package io.rong.imkit.model;

import io.rong.imlib.model.Message;

public class UIMessage {
    private final Message.MessageDirection direction;

    public UIMessage(Message.MessageDirection direction) {
        this.direction = direction;
    }

    public Message.MessageDirection getMessageDirection() {
        return direction;
    }
}
