/*
 * Runs the push module through one session and checks the share channels against the packages
 * installed, all under Robolectric. The push test initialises PushManager, sets a listener,
 * registers a click handler and enables push with an alias. It then waits until the agent records
 * that alias before delivering one message and listing the notifications that Robolectric's
 * NotificationManager holds. Afterwards it removes the alias, disables push, clears the
 * notifications and prints the agent's state again. The share test installs only a WeChat package
 * and asks ShareChannels whether WeChat and QQ can be shared to.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import welrevio.umengcenter.push.PushListener;
import welrevio.umengcenter.push.PushManager;
import welrevio.umengcenter.share.ShareChannels;

/**
 * The umengcenter module as the app uses it: push set up for a signed-in customer, one message
 * pushed (handed in by the push stand-in), then push turned off; and the share channels.
 */
@RunWith(RobolectricTestRunner.class)
public class UmengCenterExample {

    @Test
    public void push() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushManager push = PushManager.getInstance();
        push.init(app);
        push.setListener(new PushListener() {
            @Override
            public void onMessage(UMessage message) {
                System.out.println("listener: message " + message.msg_id + " \"" + message.title + "\"");
            }
        });
        push.register(new UmengNotificationClickHandler(), true);
        push.enableWithAlias("1001", "customer");

        PushAgent agent = PushAgent.getInstance(app);
        // Polls every 10 ms until the alias key appears in the agent's map. There is no timeout,
        // so the test waits for as long as the alias never shows up.
        while (!agent.aliases.containsKey("customer")) {
            Thread.sleep(10);
        }
        System.out.println("push enabled: " + agent.enabled + ", aliases: " + agent.aliases);

        // Hands one message straight to the agent. The listener line and the notifications listed
        // below all come from this single message.
        agent.deliver(new UMessage("m1", "Order shipped", "Your order 2001 is on its way"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Robolectric's shadow NotificationManager keeps each notification that has been posted.
        // Title and text are read from the standard extras, and number is the badge count.
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT) + " (badge " + n.number + ")");
        }

        push.removeAlias("1001", "customer");
        push.disable();
        push.clearNotifications();
        // shadowOf(nm).size() counts the notifications still posted, so this line shows whether
        // clearNotifications removed them and whether disable and removeAlias changed the agent's
        // fields.
        System.out.println("after removeAlias, disable, clearNotifications: enabled " + agent.enabled
                + ", aliases " + agent.aliases + ", notifications " + shadowOf(nm).size());
    }

    @Test
    public void share() {
        // Registers a minimal package under WeChat's package name with Robolectric's package
        // manager. No QQ package is installed, so the QQ result depends on how ShareChannels
        // treats a channel that is missing.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);

        ShareChannels channels = new ShareChannels();
        // QQ is switched on but not installed, so the output shows whether the enabled flag alone
        // makes it shareable.
        channels.setQqEnabled(true);
        System.out.println("WeChat installed, QQ not: wechat shareable " + channels.isWechatShareable()
                + ", qq shareable " + channels.isQqShareable());
    }
}
