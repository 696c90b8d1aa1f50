/*
 * Wraps the Umeng push SDK in one shared object for the whole process. init reads the app key,
 * channel and message secret from the manifest meta-data, starts UMConfigure and keeps the
 * PushAgent. Every later method checks isReady and does nothing until init has succeeded.
 * enableWithAlias turns push on and binds an alias, register sets up display options, a
 * PushNotifier and the click handler, and clearNotifications removes shown notifications and
 * zeroes the badge. setListener must be called before register, because the listener is passed to
 * the notifier only at that point.
 */
package welrevio.umengcenter.push;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.sylarix.androidframe.common.string.StringUtils;
import com.sylarix.module.log.Logger;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.MessageSharedPrefs;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;

import welrevio.umengcenter.push.badge.BadgeHelper;

public class PushManager {
  private static final String TAG = "PushCenter";
  /**
   * Passed to UMConfigure.setLogEnabled, so SDK logging stays off.
   */
  private static final boolean DEBUG = false;

  /**
   * Set to true only at the end of a successful init, so a failed manifest lookup leaves it false.
   */
  private boolean initialized = false;

  private Application application;
  private PushAgent pushAgent;//友盟推送
  private String channel;
  private String analyticsChannel;
  private PushListener listener;
  private PushNotifier notifier;

  /**
   * The instance is created when this holder class is first loaded, which is on the first
   * getInstance call. Class initialization runs once, so all callers share one object.
   */
  static class PushManagerHolder {
    private static PushManager instance = new PushManager();
  }

  public static PushManager getInstance() {
    return PushManagerHolder.instance;
  }

  private PushManager() {
  }

  /**
   * Must run before any other method, since the kept Application is used for shared preferences,
   * the notifier and the badge reset. If getApplicationInfo throws NameNotFoundException, the
   * exception is only printed, initialized stays false and every later push call becomes a no-op.
   */
  public void init(Application app) {
    application = app;
    try {
      ApplicationInfo info = app.getPackageManager()
              .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
      // channel is the manifest value and analyticsChannel the one reported by AnalyticsConfig;
      // both are handed to PushNotifier in register.
      channel = info.metaData.getString("UMENG_CHANNEL");
      analyticsChannel = AnalyticsConfig.getChannel(app);

      //友盟日志开关
      UMConfigure.setLogEnabled(DEBUG);
      //初始化友盟
      UMConfigure.init(app, info.metaData.getString("UMENG_APPKEY"),
              info.metaData.getString("UMENG_CHANNEL"), UMConfigure.DEVICE_TYPE_PHONE,
              info.metaData.getString("UMENG_MESSAGE_SECRET"));
      //获取消息推送代理示例
      pushAgent = PushAgent.getInstance(app);
      Logger.debug("", " mPushAgent.setResourcePackageName: welrevio.umengcenter");

      //初识化标志设置true
      initialized = true;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
  }

  public void setListener(PushListener listener) {
    this.listener = listener;
  }

  public boolean isReady() {
    return initialized && pushAgent != null;
  }

  /*
   * 开启推送并设置alias
   */
  public void enableWithAlias(final String alias, final String aliasType) {
    Logger.debug("", " alias:" + alias + " -- aliasType:" + aliasType);

    // Without a successful init everything here is skipped silently, including the alias binding.
    if (isReady()) {
      //启动日志统计
      pushAgent.onAppStart();
      //开启推送
      pushAgent.enable(new IUmengCallback() {
        @Override
        public void onSuccess() {
          // The enabled state is stored in the SDK's shared preferences only when enabling
          // succeeds; a failure is ignored.
          MessageSharedPrefs.getInstance(application)
                  .setIsEnabled(true);
        }

        @Override
        public void onFailure(String s, String s1) {

        }
      });
      /**
       * 设置别名
       */
      if (!StringUtils.isEmpty(alias)) {
        // An empty alias skips binding, so push is enabled without an alias.
        addAliasInBackground(alias, aliasType);
      }
    }
  }

  /*
   * 给当前设备添加一个别名
   * 服务端支持给指定的别名推送消息.
   * alias 别名, String类型
   * alias_type 别名类型, String类型
   */
  private void addAliasInBackground(final String alias, final String aliasType) {
    // Each call starts a new thread. Any exception from addAlias is caught, printed and logged, so
    // it never reaches the caller.
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          Logger.debug("", " alias:" + alias + " -- aliasType:" + aliasType);
          pushAgent.addAlias(alias, aliasType, new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
              // Only success is logged, so a failed binding leaves no trace.
              if (isSuccess)
                Logger.debug("", " 注册别名成功! alias was set successfully.message：" + message);
            }
          });
        } catch (Exception e) {
          e.printStackTrace();
          Logger.error("", "", e);
        }
      }
    }).start();
  }

  /**
   * The result of deleteAlias is discarded.
   */
  public void removeAlias(String alias, String aliasType) {
    if (isReady()) {
      pushAgent.deleteAlias(alias, aliasType, new UTrack.ICallBack() {
        @Override
        public void onMessage(boolean isSuccess, String message) {

        }
      });
    }
  }

  /**
   * Both callbacks are empty, so the caller cannot learn whether disabling worked.
   */
  public void disable() {
    if (isReady()) {
      pushAgent.disable(new IUmengCallback() {

        @Override
        public void onSuccess() {
          // 调用成功
        }

        @Override
        public void onFailure(String s, String s1) {

        }
      });
    }
  }

  /**
   * onForeground decides whether notifications are shown while the app is in the foreground. The
   * registration result is only logged.
   */
  public void register(UmengNotificationClickHandler notificationClickHandler, boolean onForeground) {
    if (isReady()) {
      pushAgent.setResourcePackageName("com.example.app");
      // 应用在前台时是否展示通知
      pushAgent.setNotificaitonOnForeground(onForeground);
    /*
     * 该Handler是在SDK内部reigster成功之后会回调%
     * 您若想获取deviceToken，则可以在这里获取
     */
      pushAgent.register(new IUmengRegisterCallback() {
        @Override
        public void onSuccess(String deviceToken) {
          Logger.debug("", "device token: " + deviceToken);
        }

        @Override
        public void onFailure(String s, String s1) {
          Logger.debug("", "" + s + "" + s1);
        }
      });

      /**
       * 使用完全自定义处理
       */
      notifier = new PushNotifier(application, channel, analyticsChannel, listener);
      // Replaces any message handler set earlier with the new notifier. That notifier is built
      // from the channels read in init and whatever listener is set at this moment.
      setMessageHandler(notifier);
      setNotificationClickHandler(notificationClickHandler);
    }
  }

  public void setMessageHandler(UmengMessageHandler messageHandler) {
    if (isReady()) {
      pushAgent.setMessageHandler(messageHandler);
    }
  }

  public void setNotificationClickHandler(UmengNotificationClickHandler notificationClickHandler) {
    if (isReady()) {
      pushAgent.setNotificationClickHandler(notificationClickHandler);
    }
  }

  /**
   * 清除掉所有已显示的通知
   */
  public void clearNotifications() {
    // notifier exists only after register, so before that only the badge is reset.
    if (notifier != null) {
      notifier.clearAll();
    }

    //清除角标数
    BadgeHelper.setBadgeCount(application, null, 0);
  }
}
