/*
 * Drives MyInfoActivity against the test server for signed-in accounts. start launches the screen
 * and waits until the gender row is filled, which marks the profile as loaded. text, hint and
 * bannerShown read its rows, and profile reads the record the server stores under a customer id.
 * edit and save walk one field through MyInfoEditActivity and hand its result back. pick plays a
 * chooser item and returns an image as the camera or gallery would. The tests cover the shown
 * profile and reward banner, saving edited fields, an avatar upload, and rows that do nothing
 * until the profile loads.
 */
package com.lorriza.zdm.view.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.google.gson.JsonObject;
import com.lorriza.zdm.R;
import com.lorriza.zdm.ServerRule;
import com.lorriza.zdm.core.AppSession;
import com.lorriza.zdm.view.customer.addressmanage.profileaddressmanage.ProfileAddressManagerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyInfoActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /** Starts the screen and waits for the profile. */
    private MyInfoActivity start() throws Exception {
        final MyInfoActivity activity = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        // Both test accounts have a gender, so a non-empty gender row means the profile has
        // arrived.
        ServerRule.await(() -> text(activity, R.id.tv_gender).length() > 0);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * String.valueOf turns a missing hint into "null", so the comparison fails instead of
     * throwing.
     */
    private static String hint(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getHint());
    }

    private static boolean bannerShown(Activity activity) {
        return activity.findViewById(R.id.rl_complete_myInfo).getVisibility() == View.VISIBLE;
    }

    private JsonObject profile(String customerId) {
        return rule.server.data().getAsJsonObject("profiles").getAsJsonObject(customerId);
    }

    @Test
    public void showsProfileAndTheBannerUntilClosedForThisUser() throws Exception {
        rule.signIn("13800000002");
        MyInfoActivity activity = start();
        assertEquals("请填写昵称", hint(activity, R.id.tv_name));
        assertEquals("李华", text(activity, R.id.tv_real_name));
        assertEquals("女", text(activity, R.id.tv_gender));
        assertEquals("1992-03-04", text(activity, R.id.tv_birthday));
        assertFalse(bannerShown(activity));

        // Signing in as the other account and starting again shows that the screen reads the
        // current session, not the earlier one.
        rule.signIn("13800000001");
        activity = start();
        assertEquals("小明", text(activity, R.id.tv_name));
        assertEquals("请填写姓名", hint(activity, R.id.tv_real_name));
        assertEquals("男", text(activity, R.id.tv_gender));
        assertEquals("请填写生日", hint(activity, R.id.tv_birthday));
        assertEquals("13800000001", text(activity, R.id.tv_my_phone));
        assertEquals("完善个人资料可获得“20”个积分奖励哟~", text(activity, R.id.tv_complete_myInfo));
        // Entering the screen must log a page start under the asserted name in StatService.pages.
        assertTrue(bannerShown(activity) && StatService.pages.contains("start:个人资料"));

        // Closing the banner hides it, and a fresh start for the same user keeps it hidden, so the
        // choice outlives the activity.
        activity.findViewById(R.id.iv_complete_myInfo_close).performClick();
        assertFalse(bannerShown(activity));
        assertFalse(bannerShown(start()));

        // The closed state is kept per user: the other account's banner shows once its record
        // offers a reward of 5, and the text carries that number.
        profile("1002").addProperty("reward", 5);
        rule.signIn("13800000002");
        activity = start();
        assertEquals("完善个人资料可获得“5”个积分奖励哟~", text(activity, R.id.tv_complete_myInfo));
        assertTrue(bannerShown(activity));

        activity.findViewById(R.id.rtlt_city).performClick();
        assertEquals(ProfileAddressManagerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the row, checks what the edit screen gets, lets it act and hands its result back. */
    private MyInfoEditActivity edit(MyInfoActivity activity, int row, int type, String current) {
        // Reset, so that a toast from an earlier step cannot satisfy the wait that follows.
        ShadowToast.reset();
        activity.findViewById(row).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MyInfoEditActivity.class.getName(), intent.getComponent().getClassName());
        // EditType says which field is edited and MyInfo carries its current value.
        assertEquals(type, intent.getIntExtra("EditType", 0));
        assertEquals(current, intent.getStringExtra("MyInfo"));
        return Robolectric.buildActivity(MyInfoEditActivity.class, intent).setup().get();
    }

    private void save(MyInfoActivity activity, MyInfoEditActivity edit) {
        edit.findViewById(R.id.edit_save).performClick();
        assertTrue(edit.isFinishing());
        int type = edit.getIntent().getIntExtra("EditType", 0);
        // The edit screen finishes with its EditType as result code, and the result is handed back
        // with that type as the request code.
        assertEquals(type, shadowOf(edit).getResultCode());
        shadowOf(activity).receiveResult(edit.getIntent(), type, shadowOf(edit).getResultIntent());
    }

    @Test
    public void editedFieldsSaveTheWholeProfileAndCompletingItEarnsTheReward() throws Exception {
        rule.signIn("13800000001");
        MyInfoActivity activity = start();

        MyInfoEditActivity edit = edit(activity, R.id.rtlt_name, MyInfoActivity.EDIT_NAME, "小明");
        ((EditText) edit.findViewById(R.id.edit_value)).setText("一二三四五六七八九十一二三四五六七八九十一");
        save(activity, edit);
        ServerRule.await(() -> "昵称不能超过20个字".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("小明", text(activity, R.id.tv_name));

        edit = edit(activity, R.id.rtlt_birthday, MyInfoActivity.EDIT_BIRTHDAY, "");
        ((DatePicker) edit.findViewById(R.id.edit_birth)).updateDate(1990, 4, 1);
        save(activity, edit);
        ServerRule.await(() -> "保存成功!".equals(ShadowToast.getTextOfLatestToast()));
        // Each save sends the whole profile: the birthday edit also keeps the nickname and the
        // stored sex value "y" for 男.
        assertEquals("小明", profile("1001").get("nickName").getAsString());
        assertEquals("1990-05-01", profile("1001").get("birthDay").getAsString());
        assertEquals("y", profile("1001").get("sex").getAsString());

        edit = edit(activity, R.id.rtlt_gender, MyInfoActivity.EDIT_GENDER, "男");
        edit.findViewById(R.id.edit_sex_female).performClick();
        save(activity, edit);
        ServerRule.await(() -> "保存成功!".equals(ShadowToast.getTextOfLatestToast()));
        // Picking female stores "x", and the row shows 女.
        assertEquals("x", profile("1001").get("sex").getAsString());
        assertEquals("女", text(activity, R.id.tv_gender));
        // The banner stays while the real name is still empty.
        assertTrue(bannerShown(activity));

        edit = edit(activity, R.id.rtlt_real_name, MyInfoActivity.EDIT_REAL_NAME, "");
        ((EditText) edit.findViewById(R.id.edit_value)).setText("王小明");
        save(activity, edit);
        // Filling the last empty field completes the profile: the toast shows the reward of 20,
        // the server's reward drops to 0 and the banner hides.
        ServerRule.await(() -> "完善个人资料  +20  积分".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("王小明", text(activity, R.id.tv_real_name));
        assertEquals(0, profile("1001").get("reward").getAsInt());
        assertFalse(bannerShown(activity));
    }

    /** Picks a chooser item and hands the activity the image as the camera or gallery would. */
    private void pick(MyInfoActivity activity, int item, Intent data) {
        activity.findViewById(R.id.my_info_image_rl).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
    }

    @Test
    public void pickedAvatarIsUploadedShownStoredAndSaved() throws Exception {
        rule.signIn("13800000001");
        final MyInfoActivity activity = start();
        final ImageView image = activity.findViewById(R.id.my_info_image);
        // A 120 by 80 PNG; the shown bitmap is later asserted to be 80 by 80, the shorter side.
        File file = File.createTempFile("avatar", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // Item 1 hands the image back as a file Uri in the result data.
        pick(activity, 1, new Intent().setData(Uri.fromFile(file)));
        // an edit saved while the upload runs is refused
        activity.onActivityResult(MyInfoActivity.EDIT_NAME, MyInfoActivity.EDIT_NAME, new Intent().putExtra("name", "阿明"));
        assertEquals("头像上传中，请稍后保存!", ShadowToast.getTextOfLatestToast());
        // The name edit refused during the upload is expected to be saved with the new logo once
        // the upload succeeds.
        ServerRule.await(() -> "保存成功!".equals(ShadowToast.getTextOfLatestToast()));
        final String url = AppSession.user.getCustomerLogo();
        // The uploaded logo URL lies under the test server's files path and becomes both the
        // session value and the server's stored logo.
        assertTrue(url, url.startsWith(rule.server.url() + "files/"));
        assertEquals(url, profile("1001").get("logo").getAsString());
        assertEquals("阿明", profile("1001").get("nickName").getAsString());
        ServerRule.await(() -> image.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(80, shown.getWidth());
        assertEquals(80, shown.getHeight());

        // Points later calls at a port where nothing listens, so the next upload fails.
        System.setProperty("api.base.url", "http://127.0.0.1:1/");
        ShadowToast.reset();
        // Item 0 hands back a bitmap in the "data" extra instead of a Uri.
        pick(activity, 0, new Intent().putExtra("data", Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888)));
        ServerRule.await(() -> "上传头像失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed upload no dialog is left showing, and both the image tag and the
        // session logo keep the earlier URL.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(url, image.getTag());
        assertEquals(url, AppSession.user.getCustomerLogo());
    }

    @Test
    public void untilTheProfileLoadsItsRowsDoNothing() throws Exception {
        rule.signIn("13800000001");
        // The profile request is refused, so the screen never loads; the refusal message shows as
        // a toast and tapping a row starts nothing.
        rule.server.handle("customer/myInfo", call -> {
            throw new ShopServer.Refusal(ShopServer.FAILED, "服务繁忙");
        });
        MyInfoActivity activity = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        ServerRule.await(() -> "服务繁忙".equals(ShadowToast.getTextOfLatestToast()));
        activity.findViewById(R.id.rtlt_name).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
