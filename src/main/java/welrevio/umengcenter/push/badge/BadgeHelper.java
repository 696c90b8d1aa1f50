package welrevio.umengcenter.push.badge;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

/**
 * Sets the count on the app's launcher icon.
 */
public final class BadgeHelper {

    /**
     * Puts the count on the notification (if any), which newer launchers show, and sends the
     * badge broadcast that other launchers listen for.
     */
    public static void setBadgeCount(Context context, Notification notification, int count) {
        if (notification != null) {
            notification.number = count;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null || launch.getComponent() == null) {
            return;
        }
        context.sendBroadcast(new Intent("android.intent.action.BADGE_COUNT_UPDATE")
                .putExtra("badge_count", count)
                .putExtra("badge_count_package_name", context.getPackageName())
                .putExtra("badge_count_class_name", launch.getComponent().getClassName()));
    }
}
