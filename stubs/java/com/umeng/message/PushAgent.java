/*
 * Stand-in for Umeng push's PushAgent, which can't be had here: it keeps what it is given (enabled
 * or not, aliases by type, the handlers) and deliver(message) hands a message to the registered
 * message handler while push is enabled, as the push service would.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PushAgent {
    private static PushAgent instance;
    private final Context context;
    public volatile boolean appStarted;
    public volatile boolean enabled;
    /** alias type -> alias */
    public final Map<String, String> aliases = new ConcurrentHashMap<>();
    public String resourcePackageName;
    public boolean notificationOnForeground;
    public String deviceToken;
    public UmengMessageHandler messageHandler;
    public UmengNotificationClickHandler clickHandler;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void onAppStart() {
        appStarted = true;
    }

    public void enable(IUmengCallback callback) {
        enabled = true;
        callback.onSuccess();
    }

    public void disable(IUmengCallback callback) {
        enabled = false;
        callback.onSuccess();
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callback) {
        aliases.put(type, alias);
        callback.onMessage(true, "added " + alias + " as " + type);
    }

    public void deleteAlias(String alias, String type, UTrack.ICallBack callback) {
        boolean removed = type != null && alias != null && aliases.remove(type, alias);
        callback.onMessage(removed, removed ? "deleted " + alias : "no alias " + alias + " as " + type);
    }

    public void setResourcePackageName(String packageName) {
        resourcePackageName = packageName;
    }

    public void setNotificaitonOnForeground(boolean onForeground) {
        notificationOnForeground = onForeground;
    }

    public void register(IUmengRegisterCallback callback) {
        if (deviceToken == null) {
            deviceToken = UUID.randomUUID().toString();
        }
        callback.onSuccess(deviceToken);
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    /** Hands a pushed message to the message handler; false when push is off or no handler is set. */
    public boolean deliver(UMessage message) {
        if (!enabled || messageHandler == null) {
            return false;
        }
        messageHandler.handleMessage(context, message);
        return true;
    }
}
