/*
 * Keeps the signed-in user in two static fields and mirrors it as JSON in private
 * SharedPreferences. Every method here sets user and currentUser together to the same bean or to
 * null. loadUser restores both fields from the stored JSON, saveUser merges a bean in and writes
 * the result back, and logout clears both fields and the stored entry. All three get their
 * preferences through App.getInstance(), so the App must already be created.
 */
package com.lorriza.zdm.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lorriza.zdm.model.javabean.UserBean;
import com.sylarix.androidframe.common.text.StringUtils;
import com.sylarix.module.log.Logger;

/**
 * The signed-in user: user and currentUser are the same bean, null when nobody is signed in. It is
 * kept in SharedPreferences.
 */
public final class AppSession {
    private static final String PREFS = "app_session";
    private static final String KEY_USER = "user";
    private static final Gson GSON = new Gson();

    public static UserBean user;
    public static UserBean currentUser;

    private static SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void loadUser() {
        String json = prefs().getString(KEY_USER, null);
        // When nothing is stored, both fields are left null, which is the signed-out state.
        user = currentUser = json == null ? null : GSON.fromJson(json, UserBean.class);
    }

    /**
     * Returns "" rather than null when nobody is signed in.
     */
    public static String getUserId() {
        return user == null ? "" : user.getCustomerId();
    }

    /**
     * Merges the bean's non-empty fields into the signed-in user and stores it.
     */
    public static void saveUser(UserBean bean) {
        // Empty or null fields of bean keep the stored value. So a partial answer, such as one
        // carrying only new tokens, keeps the customer id and nickname. With nobody signed in, the
        // merge starts from a blank UserBean. The current bean is changed in place, so any code
        // holding it sees the new values.
        UserBean merged = currentUser == null ? new UserBean() : currentUser;
        if (!StringUtils.isEmpty(bean.getCustomerId())) merged.setCustomerId(bean.getCustomerId());
        if (!StringUtils.isEmpty(bean.getMobile())) merged.setMobile(bean.getMobile());
        if (!StringUtils.isEmpty(bean.getUserNick())) merged.setUserNick(bean.getUserNick());
        if (!StringUtils.isEmpty(bean.getCustomerLogo())) merged.setCustomerLogo(bean.getCustomerLogo());
        if (!StringUtils.isEmpty(bean.getUserToken())) merged.setUserToken(bean.getUserToken());
        if (!StringUtils.isEmpty(bean.getUserSecret())) merged.setUserSecret(bean.getUserSecret());
        if (!StringUtils.isEmpty(bean.getRefreshToken())) merged.setRefreshToken(bean.getRefreshToken());
        user = currentUser = merged;
        // apply writes to storage in the background, and the in-memory fields already hold the
        // merged user.
        prefs().edit().putString(KEY_USER, GSON.toJson(merged)).apply();
    }

    public static void updateUser(UserBean bean) {
        saveUser(bean);
    }

    /**
     * Signs the user out and tells why.
     */
    public static void logout(Context context, String reason) {
        // Memory is cleared before storage, so a later loadUser also finds nobody. Toast.show
        // needs a thread with a Looper.
        user = currentUser = null;
        prefs().edit().remove(KEY_USER).apply();
        Logger.debug("AppSession", "logout: " + reason);
        Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
    }
}
