package com.lorriza.zdm.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.lorriza.zdm.ServerRule;
import com.lorriza.zdm.core.AppSession;
import com.lorriza.zdm.model.javabean.UserBean;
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

@RunWith(RobolectricTestRunner.class)
public class TokenRefreshTest {
    @Rule
    public ServerRule rule = new ServerRule();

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

    private void retireToken() {
        UserBean stale = new UserBean();
        stale.setUserToken("T-retired");
        AppSession.saveUser(stale);
    }

    @Test
    public void retiredTokenIsRefreshedOnceAndTheRequestGoesAgain() throws Exception {
        rule.signIn("13800000001");
        retireToken();

        upload();
        ServerRule.await(() -> !answers.isEmpty());

        assertEquals("[ok]", answers.toString());
        String token = rule.server.account("13800000001").get("userToken").getAsString();
        assertEquals(token, AppSession.currentUser.getUserToken());
        assertNotEquals("R1001a", AppSession.currentUser.getRefreshToken());
        assertEquals("13800000001", AppSession.user.getMobile());
    }
}
