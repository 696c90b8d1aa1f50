package com.sylarix.rongcloud.message;

import android.view.View;

/**
 * View holder of a {@link BaseMessageProvider}: names the view that gets the chat bubble background.
 */
public interface BubbleViewHolder {
    /**
     * @return the view that shows the bubble, or null to leave every background as it is
     */
    View getBubbleView();
}
