/*
 * Refreshes an expired user token and then calls requestAgain. A refreshing flag on the
 * ActivityStack singleton is shared by every callback. A callback that finds the flag already set
 * waits two seconds, then either retries directly if the stored token changed meanwhile, or makes
 * its own second token request. A successful token response becomes a UserBean saved through
 * AppSession, the flag is cleared and requestAgain runs. A second failure not explained by a
 * changed token logs the user out.
 */
package com.lorriza.zdm.api;

import android.content.Context;

import com.sylarix.module.common.LogUtil;
import com.sylarix.module.common.ResponseCallback;
import com.sylarix.module.common.ResponseData;
import com.sylarix.module.common.TokenCallback;
import com.lorriza.zdm.core.AppSession;
import com.lorriza.zdm.model.javabean.UserBean;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public abstract class TokenRefreshCallback implements TokenCallback {
    private static final String TAG = "LdyTokenCallBack";
    /**
     * Set whenever this instance starts requestNewToken. Only the first request's onFailure reads
     * it, so that path asks for a new token at most once per instance. It is never reset.
     */
    private boolean tokenRetried = false;
    /**
     * Token snapshot taken when refreshToken starts, empty when nobody is logged in. Later checks
     * compare it with the stored token to see whether another caller refreshed meanwhile. Example:
     * the snapshot is "A" and another callback saves "B"; "A" differs from "B", so requestAgain
     * runs without any new token request.
     */
    private String userToken;
    /**
     * Used only in log lines.
     */
    private String methodName;

    public TokenRefreshCallback(String name) {
        this.methodName = name;
    }

    @Override
    public void refreshToken(final Context context) {
        if (AppSession.currentUser != null) {
            userToken = AppSession.currentUser.getUserToken();
        } else {
            userToken = "";
        }
        if (ActivityStack.getInstance().isTokenRefreshing()) {  //延迟两秒进行token校验，并进行刷新请求
            delayRequestToken(context);
        } else {
            // Set before the request is sent, so callers arriving while it is pending take the
            // delayed path instead of sending a parallel request.
            ActivityStack.getInstance().setTokenRefreshing(true);
            ActivityStack.getInstance().requestToken(new ResponseCallback(context) {
                @Override
                public void onResult(ResponseData response) throws Exception {
                    String newToken = response.getString("userToken");
                    String newSecret = response.getString("userSecret");
                    String newRefreshToken = response.getString("refreshToken");
                    // The saved bean carries only the three token fields from the response.
                    UserBean bean = new UserBean();
                    bean.setUserToken(newToken);
                    bean.setUserSecret(newSecret);
                    bean.setRefreshToken(newRefreshToken);
                    AppSession.saveUser(bean);
                    LogUtil.log(TAG, "method: " + methodName + " 请求新Token");
                    // The flag is cleared before requestAgain, so if the repeated call fails again
                    // it can start a fresh refresh instead of waiting.
                    ActivityStack.getInstance().setTokenRefreshing(false);
                    TokenRefreshCallback.this.requestAgain();  //再次请求
                }


                @Override
                public void onError(int responseCode) {
                    // No answer: a second attempt follows, as for an unchanged token below.
                    tokenRetried = true;
                    requestNewToken(context, userToken);
                }

                @Override
                public void onFailure(ResponseData response) {
                    super.onFailure(response);
                    // Only code "009" is handled here, with a logged-in user and no earlier retry.
                    // Every other failure is left to super.onFailure, and ends this refresh.
                    if (AppSession.currentUser != null && ResponseData.TOKEN_EXPIRED_CODE.equals(response.getCode()) && !tokenRetried) {
                        if (!userToken.equals(AppSession.currentUser.getUserToken())) { //在此期间已进行了token刷新
                            LogUtil.log(TAG, "method: " + methodName + " requestAgain");
                            ActivityStack.getInstance().setTokenRefreshing(false);
                            TokenRefreshCallback.this.requestAgain();
                        } else {
                            LogUtil.log(TAG, "method: " + methodName + " 第二次请求新Token");
                            tokenRetried = true;
                            requestNewToken(context, userToken);    //重新尝试请求新token
                        }
                    } else {
                        // Every other failure only clears the flag; requestAgain is not called.
                        ActivityStack.getInstance().setTokenRefreshing(false);
                    }
                }


            });
        }
    }

    private void delayRequestToken(final Context context) {
        LogUtil.log(TAG, "delayRequest method: " + methodName);
        // interval(2, 1) limited by take(1) yields a single tick after two seconds, and the result
        // is handled on the Android main thread.
        Observable.interval(2, 1, TimeUnit.SECONDS)
                .take(1)
                .subscribeOn(rx.e.c.e())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long tick) {
                        // With no logged-in user the tick does nothing and leaves the flag as it
                        // was.
                        if (AppSession.currentUser != null) {
                            if (!userToken.equals(AppSession.currentUser.getUserToken())) {
                                //在此期间已进行了token刷新
                                LogUtil.log(TAG, "delayRequest method: " + methodName + " requestAgain");
                                ActivityStack.getInstance().setTokenRefreshing(false);
                                TokenRefreshCallback.this.requestAgain();
                            } else {
                                LogUtil.log(TAG, "delayRequest method: " + methodName + " 第二次请求新Token");
                                tokenRetried = true;
                                requestNewToken(context, userToken);    //重新尝试请求新token
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });

    }

    @Override
    @SuppressWarnings("unchecked")
    public void requestNewToken(final Context context, final String oldToken) {
        // The same one-tick, two-second delay comes before the second token request.
        Observable.interval(2, 1, TimeUnit.SECONDS).take(1).flatMap(new Func1<Long, Observable<ResponseData>>() {
            @Override
            public Observable<ResponseData> call(Long tick) {
                return Observable.create(new Observable.OnSubscribe<ResponseData>() {
                    @Override
                    public void call(Subscriber<? super ResponseData> subscriber) {
                        subscribeRequest(subscriber);
                    }

                    public void subscribeRequest(final Subscriber<? super ResponseData> subscriber) {
                        // The flag is raised again for the length of this request, because some
                        // paths reach here after clearing it.
                        ActivityStack.getInstance().setTokenRefreshing(true);
                        ActivityStack.getInstance().requestToken(new ResponseCallback(context) {
                            @Override
                            public void onResult(ResponseData response) throws Exception {
                                // Only success emits a value. onError and onFailure complete
                                // without one, so the subscriber's call below runs only after a
                                // successful token response.
                                subscriber.onNext(response);
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onError(int responseCode) {
                                // No answer again: the request goes once more, and its own
                                // callback hears how it fares.
                                ActivityStack.getInstance().setTokenRefreshing(false);
                                TokenRefreshCallback.this.requestAgain();
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onFailure(ResponseData response) {
                                super.onFailure(response);
                                LogUtil.log(TAG, "method: " + methodName + " 第二次请求新Token :: error = " + response.getResult().toString());
                                // Code "009" with a changed token means someone else refreshed, so
                                // retry directly. Any other failure logs the user out.
                                if (AppSession.currentUser != null && ResponseData.TOKEN_EXPIRED_CODE.equals(response.getCode())
                                        && !oldToken.equals(AppSession.currentUser.getUserToken())) {
                                    LogUtil.log(TAG, "method: " + methodName + " 第二次请求新Token  直接 requestAgain");
                                    ActivityStack.getInstance().setTokenRefreshing(false);
                                    TokenRefreshCallback.this.requestAgain();
                                } else {
                                    // Reached on any other failure, including when nobody is
                                    // logged in or the token is still the old one.
                                    AppSession.logout(context, "Token校验失败,退出登录");
                                    ActivityStack.getInstance().setTokenRefreshing(false);
                                }
                                subscriber.onCompleted();
                            }

                        });
                    }
                });
            }
        }).subscribeOn(rx.e.c.e()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResponseData>() {
            @Override
            public void call(ResponseData response) {
                // If a field is missing, the JSONException is only printed; the user is not saved
                // and requestAgain does not run.
                try {
                    String newToken = response.getString("userToken");
                    String newSecret = response.getString("userSecret");
                    String newRefreshToken = response.getString("refreshToken");
                    UserBean bean = new UserBean();
                    bean.setUserToken(newToken);
                    bean.setUserSecret(newSecret);
                    bean.setRefreshToken(newRefreshToken);
                    AppSession.saveUser(bean);
                    LogUtil.log(TAG, "method: " + methodName + " 第二次请求新Token");
                    ActivityStack.getInstance().setTokenRefreshing(false);
                    requestAgain();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
    }

}
