/*
 * Stand-in for RongCloud IMKit's IContainerItemProvider (the SDK can't be had here): a chat list
 * asks a provider for an item view and binds each message of its content type to it.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;

public interface IContainerItemProvider {
    View newView(Context context, ViewGroup group);

    abstract class MessageProvider<T extends MessageContent> implements IContainerItemProvider {
        public abstract void bindView(View view, int position, T content, UIMessage message);

        public abstract void onItemClick(View view, int position, T content, UIMessage message);

        public abstract Spannable getContentSummary(T data);
    }
}
