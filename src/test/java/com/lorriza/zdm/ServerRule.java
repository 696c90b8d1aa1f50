package com.lorriza.zdm;

import com.google.gson.JsonObject;
import com.lorriza.zdm.api.ActivityStack;
import com.lorriza.zdm.core.AppSession;
import com.lorriza.zdm.model.javabean.UserBean;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import shopserver.ShopServer;

/**
 * A fresh server stand-in for each test (on the port of the system property port, or a free one),
 * the app pointed at it, and nobody signed in.
 */
public class ServerRule extends ExternalResource {
    public ShopServer server;

    @Override
    protected void before() throws Throwable {
        // the map fetches nothing from outside this machine
        com.amap.api.maps2d.MapsInitializer.setNetworkEnable(false);
        server = ShopServer.start(Integer.getInteger("port", 0));
        System.setProperty("api.base.url", server.url());
        AppSession.loadUser();
        ActivityStack.getInstance().setTokenRefreshing(false);
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("api.base.url");
    }

    /** Signs in the account of the data file, as the sign-in service would. */
    public UserBean signIn(String mobile) {
        JsonObject account = server.account(mobile);
        UserBean bean = new UserBean();
        bean.setCustomerId(account.get("customerId").getAsString());
        bean.setMobile(mobile);
        bean.setUserToken(account.get("userToken").getAsString());
        bean.setUserSecret(account.get("userSecret").getAsString());
        bean.setRefreshToken(account.get("refreshToken").getAsString());
        AppSession.saveUser(bean);
        return AppSession.user;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Runs the main looper for a while, for answers that should not come. */
    public static void idleFor(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
