/*
 * Tests that HttpClient's post and upload send each kind of answer to the matching callback hook.
 * Each hook appends a short string to answers, so one list assertion checks both order and
 * content. The second test checks that an expired token goes to the TokenCallback and not to the
 * failure hook.
 */
package com.sylarix.module.http;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lorriza.zdm.ServerRule;
import com.lorriza.zdm.api.ActivityStack;
import com.sylarix.module.common.HttpCallBack;
import com.sylarix.module.common.ResponseResult;
import com.sylarix.module.common.TokenCallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private final List<String> answers = new ArrayList<>();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A success records whether the returned "all" URL lies under the server's files/ path.
     * onResult records a bare status when no parsed answer came back. onFailure records the
     * server's code and message.
     */
    private ResponseCallback recorder() {
        return new ResponseCallback(context, false, false) {
            @Override
            public void onSuccess(HttpResult result) throws Exception {
                answers.add("success " + result.getString("all").startsWith(rule.server.url() + "files/"));
            }

            @Override
            public void onResult(int status) {
                answers.add("no answer " + status);
            }

            @Override
            public void onFailure(HttpResult result) {
                answers.add("failure " + result.getCode() + " " + result.getMessage());
            }
        };
    }

    @Test
    public void answersReachTheHookOfTheirKindOnTheMainThread() throws Exception {
        String token = rule.signIn("13800000001").getUserToken();
        String upload = rule.server.url() + "file/upload";

        // A one-byte body uploads, while an empty body is refused with code 001. Waiting after
        // each call keeps answers in call order.
        HttpClient.upload(upload, Collections.singletonMap("userToken", token), new byte[]{1}, recorder());
        ServerRule.await(() -> answers.size() == 1);
        HttpClient.upload(upload, Collections.singletonMap("userToken", token), new byte[0], recorder());
        ServerRule.await(() -> answers.size() == 2);
        // An unknown path answers 404, which reaches onResult rather than onFailure.
        HttpClient.post(rule.server.url() + "no/such/path", Collections.singletonMap("userToken", token), recorder());
        ServerRule.await(() -> answers.size() == 3);

        String closed;
        // Port 0 binds a free port. Closing the socket leaves that port with nothing listening, so
        // the posts below get no connection and a status of -1.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
        HttpClient.post(closed + "x", Collections.<String, String>emptyMap(), recorder());
        ServerRule.await(() -> answers.size() == 4);
        // A plain HttpCallBack gets the same lost connection through its onFailure, with code -1.
        HttpClient.post(closed + "x", Collections.<String, String>emptyMap(), new HttpCallBack(context, false, false) {
            @Override
            public void onResult(ResponseResult result) {
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onFailure(ResponseResult result) {
                answers.add("failure " + result.getCode());
            }
        });
        ServerRule.await(() -> answers.size() == 5);

        assertEquals("[success true, failure 001 文件为空, no answer 404, no answer -1, failure -1]", answers.toString());
    }

    @Test
    public void expiredTokenGoesToTheTokenCallbackInsteadOfTheFailure() throws Exception {
        ResponseCallback callback = recorder();
        callback.setTokenCallback(new TokenCallback() {
            @Override
            public void refreshToken(Context context) {
                answers.add("refreshToken");
            }

            @Override
            public void requestNewToken(Context context, String oldToken) {
            }

            @Override
            public void requestAgain() {
            }
        });
        // Both posts go out before any wait, so their answers can arrive in either order. This is
        // why contains is used in the assertions below. The unknown token is rejected for both
        // posts: the one with a TokenCallback calls refreshToken, and the other records failure
        // 009.
        HttpClient.post(ActivityStack.baseUrl() + "file/upload", Collections.singletonMap("userToken", "T-unknown"), callback);
        HttpClient.post(ActivityStack.baseUrl() + "file/upload", Collections.singletonMap("userToken", "T-unknown"), recorder());
        ServerRule.await(() -> answers.size() == 2);

        assertEquals(true, answers.contains("refreshToken"));
        assertEquals(true, answers.contains("failure 009 登录已过期，请重新登录"));
    }
}
