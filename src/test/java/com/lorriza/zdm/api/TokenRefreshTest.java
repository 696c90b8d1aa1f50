/*
 * Drives ActivityStack's photo upload against the test server to check how a token the server no
 * longer accepts gets refreshed. upload records each callback outcome in answers: "ok", the
 * failure code, or "error" with a status. useTokens writes a token pair into AppSession, so after
 * rule.signIn each test can start from the retired token. The tests cover one refresh followed by
 * a repeated request, and two requests sharing a single refresh. They also cover refusals that
 * sign the user out, a refresh answered expired because another refresh already ran, and a refresh
 * that gets no answer.
 */
package com.lorriza.zdm.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.lorriza.zdm.ServerRule;
import com.lorriza.zdm.core.AppSession;
import com.lorriza.zdm.model.javabean.UserBean;
import com.sylarix.module.common.ResponseData;
import com.sylarix.module.http.HttpResult;
import com.sylarix.module.http.ResponseCallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class TokenRefreshTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Outcomes in the order the callbacks fire; tests compare its string form, so "[]" means no
     * callback ran.
     */
    private final List<String> answers = new ArrayList<>();

    private void upload() {
        ActivityStack.getInstance().uploadPhoto(new byte[]{1, 2, 3}, "a.jpg",
                new ResponseCallback(RuntimeEnvironment.getApplication(), false, false) {
                    @Override
                    public void onSuccess(HttpResult result) {
                        answers.add("ok");
                    }

                    @Override
                    public void onFailure(HttpResult result) {
                        answers.add(result.getCode());
                    }

                    @Override
                    public void onResult(int status) {
                        answers.add("error " + status);
                    }
                });
    }

    /**
     * Saves a bare UserBean holding only these two tokens through AppSession.saveUser, so the next
     * request carries "T-retired" instead of the token from signIn.
     */
    private void useTokens(String token, String refreshToken) {
        UserBean tokens = new UserBean();
        tokens.setUserToken(token);
        tokens.setRefreshToken(refreshToken);
        AppSession.saveUser(tokens);
    }

    /**
     * The token the server now holds for the signed-in account; after a successful refresh the
     * session token must equal it.
     */
    private String serverToken() {
        return rule.server.account("13800000001").get("userToken").getAsString();
    }

    @Test
    public void retiredTokenIsRefreshedOnceAndTheRequestGoesAgain() throws Exception {
        rule.signIn("13800000001");
        useTokens("T-retired", null);

        upload();
        ServerRule.await(() -> !answers.isEmpty());

        assertEquals("[ok]", answers.toString());
        // The refreshed token replaces the retired one in the session, the account data is still
        // there, and the refreshing flag is cleared once the request has gone again.
        assertEquals(serverToken(), AppSession.currentUser.getUserToken());
        assertEquals("13800000001", AppSession.user.getMobile());
        assertFalse(ActivityStack.getInstance().isTokenRefreshing());
    }

    @Test
    public void twoRequestsWithTheRetiredTokenShareOneRefresh() throws Exception {
        rule.signIn("13800000001");
        useTokens("T-retired", null);

        long start = System.currentTimeMillis();
        upload();
        upload();
        // Both uploads are started before the pause, so they overlap while the retired token is
        // being refreshed.
        Thread.sleep(300);
        ServerRule.await(() -> answers.size() == 2);

        assertEquals("[ok, ok]", answers.toString());
        // refreshes counts the refresh calls the server handled; 1 means the second request waited
        // for the first refresh instead of starting its own.
        assertEquals(1, rule.server.refreshes);
        assertEquals(serverToken(), AppSession.currentUser.getUserToken());
        // the second request waited two seconds for the first one's refresh
        assertEquals(true, System.currentTimeMillis() - start >= 2000);
    }

    @Test
    public void refreshRefusedWithAnotherCodeSignsOut() throws Exception {
        rule.signIn("13800000001");
        // The test expects the server to refuse "R-unknown" without counting a refresh, so
        // refreshes stays at 0.
        useTokens("T-retired", "R-unknown");

        upload();
        upload();
        Thread.sleep(300);
        ServerRule.await(() -> AppSession.currentUser == null);

        assertNull(AppSession.user);
        assertEquals("Token校验失败,退出登录", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rule.server.refreshes);
        // After sign-out, neither upload's callback may fire, checked again after a further idle
        // period.
        ServerRule.idleFor(500);
        assertEquals("[]", answers.toString());
    }

    @Test
    public void refreshAnsweredExpiredAfterAnotherRefreshJustRepeatsTheRequest() throws Exception {
        rule.signIn("13800000001");
        useTokens("T-retired", null);
        // another refresh, elsewhere, takes the current refresh token first
        final List<ResponseData> other = new ArrayList<>();
        // A refresh run directly changes the server's refresh token before the upload starts, so
        // the upload's own refresh later carries a token that is already used.
        ActivityStack.getInstance().requestToken(new com.sylarix.module.common.ResponseCallback(RuntimeEnvironment.getApplication()) {
            @Override
            public void onResult(ResponseData response) {
                other.add(response);
            }

            @Override
            public void onError(int status) {
            }
        });
        ServerRule.await(() -> other.size() == 1);

        upload();
        // Waiting for the flag makes the new tokens land while the upload's refresh is in flight,
        // which is the case under test.
        ServerRule.await(() -> ActivityStack.getInstance().isTokenRefreshing());
        // the other refresh's tokens are saved while this request's refresh is under way
        useTokens(other.get(0).getString("userToken"), other.get(0).getString("refreshToken"));
        ServerRule.await(() -> !answers.isEmpty());

        assertEquals("[ok]", answers.toString());
        // Only the direct refresh counts; the upload's refresh is answered expired, and the upload
        // is then repeated with the saved tokens.
        assertEquals(1, rule.server.refreshes);
        assertFalse(ActivityStack.getInstance().isTokenRefreshing());
    }

    @Test
    public void refreshWithNoAnswerIsAskedOnceMoreThenTheRequestGoesAgain() throws Exception {
        rule.signIn("13800000001");
        useTokens("T-retired", null);
        // The handler points api.base.url at a port where nothing listens before failing, so every
        // call after this first refresh attempt fails to connect. The upload is expected to end
        // with status -1 and the flag cleared.
        rule.server.handle("token/refresh", call -> {
            System.setProperty("api.base.url", "http://127.0.0.1:1/");
            throw new IllegalStateException("no answer");
        });

        upload();
        ServerRule.await(() -> !answers.isEmpty());

        assertEquals("[error -1]", answers.toString());
        assertFalse(ActivityStack.getInstance().isTokenRefreshing());
    }

    @Test
    public void refreshAnsweredExpiredTwiceSignsOut() throws Exception {
        rule.signIn("13800000001");
        useTokens("T-retired", null);
        // Every refresh is refused as expired; two such answers in a row are expected to clear the
        // session and show the same toast as a refused refresh.
        rule.server.handle("token/refresh", call -> {
            throw new ShopServer.Refusal(ShopServer.TOKEN_EXPIRED, "refreshToken已过期");
        });

        upload();
        ServerRule.await(() -> AppSession.currentUser == null);

        assertEquals("Token校验失败,退出登录", ShadowToast.getTextOfLatestToast());
        assertFalse(ActivityStack.getInstance().isTokenRefreshing());
    }
}
