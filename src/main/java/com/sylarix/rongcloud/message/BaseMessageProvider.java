/*
 * Base for custom chat message providers. newView asks the subclass for a view holder and a
 * content view, and stores the holder as the view's tag. bindView reads the holder back, paints
 * the bubble background by message direction, then hands off to bindContentView. Subclasses supply
 * the holder, the layout and the binding. Clicks do nothing and the list summary is null unless
 * overridden.
 */
package com.sylarix.rongcloud.message;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import com.sylarix.rongcloud.R;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * 自定义消息 BaseMessageProvider 实现气泡展示,
 * <p>
 * 发送消息, ►| 接收消息 |◄
 */
public abstract class BaseMessageProvider<T extends MessageContent, V extends BubbleViewHolder> extends IContainerItemProvider.MessageProvider<T> {

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        V viewHolder = createViewHolder();
        View view = createContentView(context, viewHolder);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void bindView(View view, int position, T content, UIMessage uiMessage) {
        // This unchecked cast holds only for views built by this provider's newView, which set the
        // tag.
        V viewHolder = (V) view.getTag();
        // If isBubbleEnabled returns false or the holder has no bubble view, the background is
        // left untouched and only bindContentView runs.
        if (isBubbleEnabled() && viewHolder.getBubbleView() != null) {
            if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
                // 发送的消息的背景
                viewHolder.getBubbleView().setBackgroundResource(R.drawable.rc_ic_bubble_right_white);
            } else {
                // 收到的消息的背景
                viewHolder.getBubbleView().setBackgroundResource(R.drawable.ic_rc_bubble_left);
            }
        }
        bindContentView(view, viewHolder, content, uiMessage);
    }

    @Override
    public void onItemClick(View view, int position, T content, UIMessage uiMessage) {
    }

    /**
     * 定义会话列表的预览内容
     * @param data
     * @return
     */
    @Override
    public Spannable getContentSummary(T data) {
        // Returning null gives no preview text in the conversation list unless a subclass
        // overrides this.
        return null;
    }

    protected boolean isBubbleEnabled() {
        return true;
    }

    protected abstract V createViewHolder();

    protected abstract View createContentView(Context context, V viewHolder);

    protected abstract void bindContentView(View view, V viewHolder, T data, UIMessage uiMessage);

}
