/*
 * Checks, under Robolectric, that a provider built on BaseMessageProvider draws a bubble behind
 * its content view that depends on the message direction. A minimal text content, holder and
 * provider feed bind(), which creates and binds a view and returns its background. The test
 * compares that background's fill colour with the two bubble drawables, and with the plain
 * background when bubbles are turned off.
 */
package com.sylarix.rongcloud.message;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylarix.rongcloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

@RunWith(RobolectricTestRunner.class)
public class BaseMessageProviderTest {

    /**
     * Minimal message content holding only the string that bindContentView writes into the
     * TextView.
     */
    static class Text extends MessageContent {
        final String text;

        Text(String text) {
            this.text = text;
        }
    }

    /**
     * Its bubble view is the TextView made in createContentView, which is also the view bind()
     * casts newView's result to.
     */
    static class Holder implements BubbleViewHolder {
        TextView text;

        @Override
        public View getBubbleView() {
            return text;
        }
    }

    static class TextProvider extends BaseMessageProvider<Text, Holder> {
        /**
         * Value that isBubbleEnabled returns, so one test can compare the bubbled case with the
         * plain one.
         */
        final boolean bubbles;

        TextProvider(boolean bubbles) {
            this.bubbles = bubbles;
        }

        @Override
        protected boolean isBubbleEnabled() {
            return bubbles;
        }

        @Override
        protected Holder createViewHolder() {
            return new Holder();
        }

        @Override
        protected View createContentView(Context context, Holder holder) {
            holder.text = new TextView(context);
            // A plain yellow ColorDrawable marks the view's own background, so the test can tell
            // when no bubble replaced it.
            holder.text.setBackgroundColor(Color.YELLOW);
            return holder.text;
        }

        @Override
        protected void bindContentView(View view, Holder holder, Text data, UIMessage message) {
            holder.text.setText(data.text);
        }
    }

    /**
     * Goes through the provider's public newView and then bindView with a fresh parent, and
     * returns the background of the bound view. The cast in the assert requires newView to return
     * the content TextView itself, not a wrapper around it.
     */
    private Drawable bind(TextProvider provider, Message.MessageDirection direction) {
        Context context = RuntimeEnvironment.getApplication();
        View view = provider.newView(context, new FrameLayout(context));
        provider.bindView(view, 0, new Text("hi"), new UIMessage(direction));
        assertEquals("hi", ((TextView) view).getText().toString());
        return view.getBackground();
    }

    /**
     * Bubbles are compared by fill colour; the cast fails with ClassCastException if a bubble
     * resource inflates to a drawable other than GradientDrawable.
     */
    private static int fill(Drawable d) {
        return ((GradientDrawable) d).getColor().getDefaultColor();
    }

    @Test
    public void bubblesByDirectionUnlessTurnedOff() {
        Context context = RuntimeEnvironment.getApplication();
        // Expected colours are read from the two bubble resources rather than hard-coded, so the
        // test follows any change to their fill.
        int right = fill(context.getDrawable(R.drawable.rc_ic_bubble_right_white));
        int left = fill(context.getDrawable(R.drawable.ic_rc_bubble_left));
        assertEquals(right, fill(bind(new TextProvider(true), Message.MessageDirection.SEND)));
        assertEquals(left, fill(bind(new TextProvider(true), Message.MessageDirection.RECEIVE)));
        // With bubbles off, the yellow set in createContentView must survive binding unchanged.
        assertEquals(Color.YELLOW, ((ColorDrawable) bind(new TextProvider(false), Message.MessageDirection.SEND)).getColor());
    }
}
