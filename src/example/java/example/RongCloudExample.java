/*
 * Binds one text note through a small provider on BaseMessageProvider for each message direction
 * and prints the text shown together with the bubble background the view got. NoteProvider
 * supplies only the hooks the provider needs: a holder, a content view that it stores in that
 * holder, and the binding of a Note's text into it. The test goes through the base class's newView
 * and bindView only. It reads the fill colour of the white right-bubble drawable once and compares
 * each bound view's background fill with it to label the bubble right or left.
 */
package example;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylarix.rongcloud.R;
import com.sylarix.rongcloud.message.BaseMessageProvider;
import com.sylarix.rongcloud.message.BubbleViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * The rongcloud module as a chat screen uses it: a small provider for a text message on
 * BaseMessageProvider, binding one sent and one received message.
 */
@RunWith(RobolectricTestRunner.class)
public class RongCloudExample {

    /**
     * Message content that carries only the text to show. The text is fixed when the note is
     * built.
     */
    static class Note extends MessageContent {
        final String text;

        Note(String text) {
            this.text = text;
        }
    }

    static class NoteHolder implements BubbleViewHolder {
        TextView text;

        @Override
        public View getBubbleView() {
            // Returns the TextView that createContentView stored in the holder, and is null until
            // that hook has run.
            return text;
        }
    }

    static class NoteProvider extends BaseMessageProvider<Note, NoteHolder> {
        @Override
        protected NoteHolder createViewHolder() {
            return new NoteHolder();
        }

        @Override
        protected View createContentView(Context context, NoteHolder holder) {
            // Stores the new TextView in the holder and returns it as the content view, so
            // bindContentView can reach the same view through the holder later.
            return holder.text = new TextView(context);
        }

        @Override
        protected void bindContentView(View view, NoteHolder holder, Note data, UIMessage message) {
            holder.text.setText(data.text);
        }
    }

    /**
     * Reads a drawable's solid fill colour. It works only for a GradientDrawable whose colour is
     * set, and throws a ClassCastException for any other drawable type.
     */
    private static int fill(Drawable drawable) {
        return ((GradientDrawable) drawable).getColor().getDefaultColor();
    }

    @Test
    public void bubbles() {
        Context context = RuntimeEnvironment.getApplication();
        // Reference colour, the fill of the white right-hand bubble. A bound view whose background
        // fill equals it is printed as a right bubble, and any other fill as a left bubble.
        int right = fill(context.getDrawable(R.drawable.rc_ic_bubble_right_white));
        NoteProvider provider = new NoteProvider();
        // One pass for each MessageDirection value, each with a fresh view at position 0, so the
        // output has one line per direction.
        for (Message.MessageDirection direction : Message.MessageDirection.values()) {
            View view = provider.newView(context, new FrameLayout(context));
            provider.bindView(view, 0, new Note("hello"), new UIMessage(direction));
            // %08X prints eight upper-case hex digits with alpha first, so an opaque white prints
            // as #FFFFFFFF.
            System.out.println(direction + " \"" + ((TextView) view).getText() + "\": "
                    + (fill(view.getBackground()) == right ? "right bubble" : "left bubble")
                    + String.format(" (#%08X)", fill(view.getBackground())));
        }
    }
}
