/*
 * Replaces Umeng's default display with the app's own notifications. handleMessage gives each
 * message a fresh id, records it and updates the badge; clearAll cancels the recorded ids. Both
 * share shownIds and nextId, guarded by locking on shownIds.
 */
package welrevio.umengcenter.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.List;

import welrevio.umengcenter.push.badge.BadgeHelper;

/**
 * Shows each push message as a notification (the launcher badge counts them) and tells the listener.
 * The Umeng and analytics channel names that PushManager hands in are not used here.
 */
public class PushNotifier extends UmengMessageHandler {
    /**
     * Channel id on Android 8 and later; users see the app label as the channel's name.
     */
    private static final String NOTIFICATION_CHANNEL = "push";

    private final Application application;
    private final PushListener listener;
    private final List<Integer> shownIds = new ArrayList<>();
    private int nextId = 1;

    public PushNotifier(Application application, String channel, String analyticsChannel, PushListener listener) {
        this.application = application;
        this.listener = listener;
    }

    @Override
    public void handleMessage(Context context, UMessage message) {
        NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating an existing channel again only updates its name, so this may run for every
        // message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL,
                    application.getApplicationInfo().loadLabel(application.getPackageManager()),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        Notification notification = new NotificationCompat.Builder(application, NOTIFICATION_CHANNEL)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(message.title)
                .setContentText(message.text)
                .setAutoCancel(true)
                .build();
        // Shares one lock with clearAll, so a clear cannot fall between counting and posting.
        synchronized (shownIds) {
            int id = nextId++;
            shownIds.add(id);
            // Counts messages since the last clearAll, not those still on screen: with 1 and 2
            // shown and 1 swiped away, message 3 sets the badge to 3.
            BadgeHelper.setBadgeCount(application, notification, shownIds.size());
            manager.notify(id, notification);
        }
        // The listener is told after posting and outside the lock; it may be null.
        if (listener != null) {
            listener.onMessage(message);
        }
    }

    /**
     * Cancels every notification this notifier showed.
     */
    public void clearAll() {
        NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        synchronized (shownIds) {
            for (int id : shownIds) {
                manager.cancel(id);
            }
            // After clearing, the next message sets the badge to 1 while ids keep rising.
            shownIds.clear();
        }
    }
}
