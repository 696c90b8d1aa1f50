/*
 * Checks that ShareChannels treats a channel as shareable only when the channel is enabled and its
 * app package is installed. Packages are installed through Robolectric's shadow package manager.
 * Going by the assertions, WeChat starts enabled and QQ starts disabled.
 */
package welrevio.umengcenter.share;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareChannelsTest {

    /**
     * Installs a package known only by its name; nothing else about the package is set.
     */
    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void shareableOnlyWhenEnabledAndInstalled() {
        ShareChannels channels = new ShareChannels();
        assertFalse(channels.isWechatShareable()); // enabled, not installed
        install("com.tencent.mm");
        install("com.tencent.mobileqq");
        assertTrue(channels.isWechatShareable());
        // QQ is installed here but not yet enabled, so installation alone does not make it
        // shareable.
        assertFalse(channels.isQqShareable()); // installed, not enabled
        channels.setQqEnabled(true);
        assertTrue(channels.isQqShareable());
        channels.setWeiboEnabled(true);
        // Enabling alone is not enough either: no Weibo package was installed, so the channel
        // stays unshareable.
        assertFalse(channels.isWeiboShareable());
    }
}
