/*
 * Drives PushManager through its life against PushAgent, whose public fields record what it was
 * given. Calls made before init must leave the agent untouched. After init, register and
 * enableWithAlias, messages that the agent delivers must reach the listener, post one notification
 * each and broadcast a badge count. Clearing must reset both the notifications and the badge.
 */
package welrevio.umengcenter.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lorriza.zdm.ServerRule;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {

    /**
     * Reads badge_count from the newest broadcast the app sent, giving -1 when that extra is
     * missing; it throws if the app sent no broadcast at all.
     */
    private int lastBadge(Application app) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1).getIntExtra("badge_count", -1);
    }

    @Test
    public void initEnableShowAndClear() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushManager push = PushManager.getInstance();
        // PushAgent.getInstance caches one agent, so this is the same object PushManager works
        // with.
        PushAgent agent = PushAgent.getInstance(app);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // before init nothing reaches the push SDK, and a pushed message has no handler
        push.enableWithAlias("1001", "customer");
        push.register(null, true);
        assertFalse(push.isReady());
        assertFalse(agent.enabled);
        assertTrue(agent.aliases.isEmpty());
        // deliver refuses while the agent is disabled or has no handler, and no notification may
        // appear.
        assertFalse(agent.deliver(new UMessage("0", "early", "-")));
        assertEquals(0, shadowOf(nm).size());

        push.init(app);
        final List<UMessage> heard = new ArrayList<>();
        push.setListener(new PushListener() {
            @Override
            public void onMessage(UMessage message) {
                heard.add(message);
            }
        });
        push.register(null, true);
        push.enableWithAlias("1001", "customer");
        // Waits on a condition instead of asserting at once, which allows the alias to be added
        // off the calling thread.
        ServerRule.await(() -> "1001".equals(agent.aliases.get("customer")));
        assertTrue(agent.enabled);

        assertTrue(agent.deliver(new UMessage("m1", "Order shipped", "Your order is on its way")));
        assertTrue(agent.deliver(new UMessage("m2", "Refund", "Refund done")));
        // Both deliveries reach the listener in the order they were sent, so m1 comes first.
        assertEquals(2, heard.size());
        assertEquals("m1", heard.get(0).msg_id);
        // Two messages give two notifications, and the badge broadcast carries the same count, 2.
        assertEquals(2, shadowOf(nm).size());
        Notification first = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Order shipped", first.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your order is on its way", first.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(2, lastBadge(app));

        // Clearing must cancel every notification and send a new badge broadcast of 0, which
        // lastBadge reads from the newest intent.
        push.clearNotifications();
        assertEquals(0, shadowOf(nm).size());
        assertEquals(0, lastBadge(app));
    }
}
