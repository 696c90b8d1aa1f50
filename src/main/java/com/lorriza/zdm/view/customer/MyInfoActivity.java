/*
 * Shows and edits the signed-in customer's profile: avatar, nickname, real name, birthday and
 * gender, plus a banner offering points for completing it. On initialize it reads the session
 * user, shows the phone and avatar, and asks the presenter for the profile, which comes back in
 * onMyInfoLoaded and is kept in myInfo. Tapping a row opens MyInfoEditActivity; its result writes
 * the new value into myInfo, and submitInfo sends the whole profile, with the outcome arriving in
 * onSaveResult. A picked photo goes through uploadAvatar to onUploadResult, which stores the
 * returned URL in logoUrl and saves the profile again. The uploading flag holds saves back until
 * the upload answers.
 */
package com.lorriza.zdm.view.customer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.baidu.mobstat.StatService;
import com.sylarix.androidframe.Component.imageLoader.ImageLoaderHelper;
import com.sylarix.androidframe.Component.photo.PhotoChooserDialog;
import com.sylarix.androidframe.Component.photo.PhotoPicker;
import com.sylarix.androidframe.common.prefs.PreferencesUtils;
import com.sylarix.androidframe.common.text.StringUtils;
import com.sylarix.androidframe.framework.mvp.base.MvpPresenter;
import com.sylarix.module.http.HttpResult;
import com.lorriza.zdm.R;
import com.lorriza.zdm.api.ActivityStack;
import com.lorriza.zdm.base.BasePresenterActivity;
import com.lorriza.zdm.core.AppSession;
import com.lorriza.zdm.model.javabean.UserBean;
import com.lorriza.zdm.model.javabean.customer.MyInfoBean;
import com.lorriza.zdm.view.customer.addressmanage.profileaddressmanage.ProfileAddressManagerActivity;

import java.text.DecimalFormat;

import org.json.JSONException;

/**
 * 个人中心 = 我的资料
 */
public class MyInfoActivity extends BasePresenterActivity implements
		View.OnClickListener, MyInfoContract.MyInfoView {

	@Bind(R.id.toolbar)
	Toolbar mToolbar;
	@Bind(R.id.tv_complete_myInfo)
	TextView mTvCompleteMyInfo;
	@Bind(R.id.iv_complete_myInfo_close)
	ImageView mIvCompleteMyInfoClose;
	@Bind(R.id.rl_complete_myInfo)
	RelativeLayout mRlCompleteMyInfo;
	@Bind(R.id.my_info_image)
	ImageView mMyInfoImage;
	@Bind(R.id.tv_my_phone)
	TextView mTvMyPhone;
	@Bind(R.id.my_info_image_rl)
	LinearLayout mMyInfoImageRl;
	@Bind(R.id.tv_name)
	TextView mTvName;
	@Bind(R.id.rtlt_name)
	RelativeLayout mRtltName;
	@Bind(R.id.tv_real_name)
	TextView mTvRealName;
	@Bind(R.id.rtlt_real_name)
	RelativeLayout mRtltRealName;
	@Bind(R.id.tv_birthday)
	TextView mTvBirthday;
	@Bind(R.id.rtlt_birthday)
	RelativeLayout mRtltBirthday;
	@Bind(R.id.tv_gender)
	TextView mTvGender;
	@Bind(R.id.rtlt_gender)
	RelativeLayout mRtltGender;
	@Bind(R.id.rtlt_city)
	TextView mRtltCity;

	/** 编辑姓名 */
	public static final int EDIT_NAME = 111;
	/** 编辑真实姓名 */
	public static final int EDIT_REAL_NAME = 222;
	/** 编辑生日 */
	public static final int EDIT_BIRTHDAY = 333;
	/** 编辑性别 */
	public static final int EDIT_GENDER = 444;
	/**
	 * Null until onMyInfoLoaded delivers a body; the edit rows and submitInfo do nothing before
	 * that, so an avatar uploaded meanwhile goes with a later save.
	 */
	private MyInfoBean myInfo = null;
	/**
	 * URL of an avatar uploaded on this screen, sent with every save. Empty means there is no new
	 * avatar, and a null bitmap from the picker resets it to empty.
	 */
	private String logoUrl = "";

	/**
	 * True from uploadAvatar until onUploadResult or onUploadError. While it is set, submitInfo
	 * only shows a toast and sends nothing.
	 */
	private boolean uploading = false;

	private PhotoPicker photoHelper;

	private PhotoChooserDialog chooserDialog;

	/**
	 * Pattern "0" prints the points count with no decimal places, so 20 and 20.0 both print as 20.
	 */
	private DecimalFormat integralFormat = new DecimalFormat("0");

	@NonNull
	public MyInfoPresenter createPresenter() {
		return new MyInfoPresenter(mContext);
	}

	@NonNull
	@Override
	public MvpPresenter newPresenter() {
		return createPresenter();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and page end use the same label, which pairs the two calls in the Baidu
		// statistics. Changing only one of the labels breaks that pairing.
		StatService.onPageStart(mContext, "个人资料");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(mContext, "个人资料");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_info;
	}

	@Override
	public void onViewDestroyed() {
		getStatusBarHelper().setToolbar(mToolbar, true);
	}

	@Override
	protected void onInitialize() {
		// onViewDestroyed here only hands the toolbar to the status-bar helper, so that step runs
		// before setupToolbar sets the title.
		onViewDestroyed();
		setupToolbar(mToolbar, "个人资料");
		initView();
	}

	private void initView() {
		// The session user is loaded before it is read below for the phone and the logo.
		// requestData at the end starts the profile load that fills the other rows.
		AppSession.loadUser();
		mMyInfoImageRl.setOnClickListener(this);
		mRtltGender.setOnClickListener(this);
		mTvMyPhone.setText(AppSession.user.getMobile());
		mRtltName.setOnClickListener(this);
		mRtltRealName.setOnClickListener(this);
		mRtltCity.setOnClickListener(this);
		mRtltBirthday.setOnClickListener(this);
		// 添加关闭完善个人资料点击事件
		mIvCompleteMyInfoClose.setOnClickListener(this);
		photoHelper = new PhotoPicker(this, "/LDY");
		// Cropping is enabled and the listener attached before showChooser can hand this picker to
		// the dialog.
		photoHelper.setCropEnabled(true);
		photoHelper.setOnBitmapListener(new PhotoPicker.OnBitmapListener() {

			@Override
			public void onBitmap(Bitmap target) {
				// A null bitmap puts the session avatar back and empties logoUrl, so the next save
				// sends no new logo.
				if (target == null) {
					// 显示当前用户的头像
					if (!StringUtils.isEmpty(AppSession.user.getCustomerLogo())) {
						ImageLoaderHelper.getInstance().displayImage(AppSession.user.getCustomerLogo(),
								R.drawable.img_default_customer, mMyInfoImage);
					}
					logoUrl = "";

				} else {
					// 头像不为空，上传头像
					uploadAvatar(target);
				}
			}

		});
		ImageLoaderHelper.getInstance().displayImage(AppSession.user.getCustomerLogo(),
				R.drawable.img_default_customer, mMyInfoImage);
		requestData();

	}

	private void prepareUpload() {
		showLoading();
	}

	public void showChooser() {
		// The dialog is built on first use and then reused, always bound to the same photoHelper.
		if (chooserDialog == null) {
			chooserDialog = new PhotoChooserDialog(this, photoHelper);
		}
		chooserDialog.show();
	}

	public void requestData() {
		((MyInfoPresenter) getPresenter()).loadMyInfo();
	}

	/**
	 * Keeps the body as myInfo, chooses the banner state and fills each row. An empty nickname,
	 * real name or birthday is replaced by "" in myInfo, so later saves and edit extras carry ""
	 * for them.
	 */
	@Override
	public void onMyInfoLoaded(MyInfoBean responseBody) {
		this.myInfo = responseBody;
		if (myInfo != null) {

			// The dismissal flag is stored per user under "closeCompleteMyInfoTag" plus the user
			// ID, and the close button in onClick sets it to "true". Once it is set, the banner
			// stays hidden whatever the points.
			final String completeMyInfo = PreferencesUtils.getString(mContext,
					"closeCompleteMyInfoTag" + AppSession.getUserId());
			if ("true".equals(completeMyInfo)) {
				mRlCompleteMyInfo.setVisibility(View.GONE);
			} else if (!StringUtils.isEmpty("" + myInfo.getIntegralNum())
					&& myInfo.getIntegralNum() != 0) {
				mRlCompleteMyInfo.setVisibility(View.VISIBLE);
				// Html.fromHtml renders the points count in red (#ff5d5b) between quotes, so 20
				// points shows as “20”.
				mTvCompleteMyInfo.setText(Html.fromHtml("完善个人资料可获得"
						+ "<font color='#ff5d5b'>“" + integralFormat.format(myInfo.getIntegralNum()) + "”</font>"
						+ "个积分奖励哟~"));
			} else if (myInfo.getIntegralNum() == 0
					|| (!StringUtils.isEmpty(myInfo.getNickName())
							&& !StringUtils.isEmpty(myInfo.getAddress())
							&& !StringUtils.isEmpty(myInfo.getSex())
							&& !StringUtils.isEmpty(myInfo.getPhone()) && !StringUtils.isEmpty(myInfo
							.getBirthDay()))) {
				// With zero points the banner is hidden.
				mRlCompleteMyInfo.setVisibility(View.GONE);
			}
			if (StringUtils.isEmpty(myInfo.getNickName())) {
				mTvName.setHint("请填写昵称");
				myInfo.setNickName("");
			} else {
				mTvName.setText(myInfo.getNickName().trim());
			}
			if (StringUtils.isEmpty(myInfo.getFullName())) {
				mTvRealName.setHint("请填写姓名");
				myInfo.setFullName("");
			} else {
				mTvRealName.setText(myInfo.getFullName().trim());
			}
			if (!StringUtils.isEmpty(myInfo.getSex())) {
				// Gender codes are matched case-insensitively: Y or y becomes 男 and X or x becomes
				// 女, both on screen and in myInfo. Any other value is shown unchanged, and
				// submitInfo maps 男 and 女 back to y and x.
				if ("Y".equals(myInfo.getSex().toUpperCase())) {
					mTvGender.setText("男");
					myInfo.setSex("男");
				} else if ("X".equals(myInfo.getSex().toUpperCase())) {
					mTvGender.setText("女");
					myInfo.setSex("女");
				} else {
					mTvGender.setText(myInfo.getSex());
				}
			}
			// The profile's logo replaces the session logo that initView showed.
			ImageLoaderHelper.getInstance().displayImage(myInfo.getLogo(), R.drawable.img_default_customer,
					mMyInfoImage);
			if (StringUtils.isEmpty(myInfo.getBirthDay())) {
				mTvBirthday.setHint("请填写生日");
				myInfo.setBirthDay("");
			} else {
				mTvBirthday.setText(myInfo.getBirthDay());
			}

		}
	}

	/**
	 * 提交信息
	 */
	private void submitInfo() {
		// During an upload the save is refused. A successful upload calls submitInfo again, so the
		// edits already written into myInfo go out then; after a failed upload they wait for the
		// next save.
		if (uploading) {
			showToast("头像上传中，请稍后保存!");

		} else if (myInfo != null) {
			// Gender is sent back as a server code: 男 becomes "y", 女 becomes "x", any other value
			// goes unchanged, and an empty value sends "".
			String sexString ="";
			if (!StringUtils.isEmpty(myInfo.getSex())) {
				sexString = "男".equals(myInfo.getSex()) ? "y" : "女".equals(myInfo
						.getSex()) ? "x" : myInfo.getSex();
			}

			((MyInfoPresenter) getPresenter()).saveMyInfo(sexString,
					myInfo.getAddress(), myInfo.getNickName(),
					myInfo.getFullName(), myInfo.getBirthDay(), logoUrl);

		}
	}

	@Override
	public void onSaveResult(HttpResult responseResult) {
		// The rows are written only here on success and in onMyInfoLoaded, so until a save
		// succeeds they keep the last accepted values.
		if (responseResult.isSuccess()) {
			// If getInt throws, the rest of the success path is skipped: no logo update, no toast,
			// no row refresh and no broadcast.
			try {
				// json对象中获取积分
				final int integralNum = responseResult
						.getInt("integralNum");
				if (!StringUtils.isEmpty(logoUrl)) {
					UserBean userBean = new UserBean();
					userBean.setCustomerLogo(logoUrl);
					AppSession.updateUser(userBean);
				}

				// A positive award shows the points, broadcasts ACTION_REFRESH_INTEGRAL_TASK and
				// hides the banner. Zero or less only confirms the save.
				if (integralNum > 0) {
					showToast("完善个人资料  +" + integralNum + "  积分");
					sendBroadcast(new Intent("ACTION_REFRESH_INTEGRAL_TASK"));
					mRlCompleteMyInfo.setVisibility(View.GONE);
				} else {
					showTip("保存成功!");
				}
				StringUtils.setText(mTvName, myInfo.getNickName());
				StringUtils.setText(mTvRealName, myInfo.getFullName());
				StringUtils.setText(mTvBirthday, myInfo.getBirthDay());
				StringUtils.setText(mTvGender, myInfo.getSex());
				AppSession.user.setUserNick(myInfo.getNickName());
				// 通知刷新姓名显示
				sendBroadcast(new Intent("ACTION_REFRESH_ME"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			showTip(responseResult.getMessage());
			// 保存失败 ,恢复现在的信息
			myInfo.setNickName(mTvName.getText().toString());
			myInfo.setFullName(mTvRealName.getText().toString());
			myInfo.setBirthDay(mTvBirthday.getText().toString());
			myInfo.setSex(mTvGender.getText().toString());
			AppSession.user.setUserNick(myInfo.getNickName());
			AppSession.updateUser(AppSession.user);
		}
	}

	@Override
	public void onClick(View v) {
		int page;
		Intent intent = new Intent();
		intent.setClass(mContext, MyInfoEditActivity.class);
		// The edit rows need myInfo for their extras, so they do nothing until the profile has
		// loaded. Close, avatar and city still respond.
		if (myInfo == null && (v == mRtltName || v == mRtltRealName || v == mRtltBirthday || v == mRtltGender)) {
			return;
		}
		switch (v.getId()) {
		case R.id.iv_complete_myInfo_close:
			// The banner is hidden at once, and the stored per-user flag keeps it hidden on later
			// loads.
			mRlCompleteMyInfo.setVisibility(View.GONE);
			PreferencesUtils.putString(mContext, "closeCompleteMyInfoTag" + AppSession.getUserId(),
					"true");
			break;
		case R.id.my_info_image_rl:
			showChooser();
			break;

		case R.id.rtlt_name:
			// Each edit row sends its type as "EditType" and its current value as "MyInfo", and
			// uses that type as the request code.
			page = EDIT_NAME;
			intent.putExtra("EditType", page);
			intent.putExtra("MyInfo", myInfo.getNickName());
			startActivityForResult(intent, page);
			break;
		case R.id.rtlt_real_name:
			page = EDIT_REAL_NAME;
			intent.putExtra("EditType", page);
			intent.putExtra("MyInfo", myInfo.getFullName());
			startActivityForResult(intent, page);
			break;
		case R.id.rtlt_birthday:
			page = EDIT_BIRTHDAY;
			intent.putExtra("EditType", page);
			intent.putExtra("MyInfo", myInfo.getBirthDay());
			startActivityForResult(intent, page);
			break;
		case R.id.rtlt_gender:
			page = EDIT_GENDER;
			intent.putExtra("EditType", page);
			intent.putExtra("MyInfo", myInfo.getSex());
			startActivityForResult(intent, page);
			break;
		case R.id.rtlt_city:
			// The city row retargets the same intent to the address manager and waits for no
			// result.
			intent.setClass(mContext, ProfileAddressManagerActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	// 编辑完后 获取新资料
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The branch is chosen by resultCode. RESULT_OK goes to the photo picker along with the
		// request code, while an edit screen's answer is matched by a result code equal to one of
		// the EDIT_ constants; for example, 111 reads the "name" extra.
		switch (resultCode) {
		case Activity.RESULT_OK:
			photoHelper.handleResult(intent, requestCode);
			break;
		case EDIT_NAME:
			myInfo.setNickName(intent.getStringExtra("name"));
			submitInfo();
			// The nickname is pushed to the session at once, before the save result arrives; a
			// refused save puts the shown one back.
			UserBean userBean = new UserBean();
			userBean.setUserNick(myInfo.getNickName());
			AppSession.updateUser(userBean);
			break;
		case EDIT_REAL_NAME:
			myInfo.setFullName(intent.getStringExtra("realname"));
			submitInfo();
			break;
		case EDIT_BIRTHDAY:
			myInfo.setBirthDay(intent.getStringExtra("birth"));
			submitInfo();
			break;
		case EDIT_GENDER:
			myInfo.setSex(intent.getStringExtra("sex").trim());
			submitInfo();
			break;
		default:
			break;
		}
	}

	// 上传头像
	private void uploadAvatar(Bitmap avatar) {

		AppSession.loadUser();
		ActivityStack.getInstance().addActivity(this);
		// The file name is the session mobile, the current time in milliseconds and a fixed
		// suffix, giving the form <mobile>_<millis>_self_photo.jpg.
		String imgName = AppSession.user
				.getMobile()
				+ "_"
				+ System.currentTimeMillis() + "_self_photo.jpg";
		// uploading is set before the request, so any save started meanwhile is held back. The
		// loading view stays until onUploadResult or onUploadError hides it.
		uploading = true;
		prepareUpload();

		((MyInfoPresenter) getPresenter()).uploadAvatar(avatar, imgName);

	}

	@Override
	public void onUploadResult(HttpResult responseResult) {
		// The flag and the loading view are cleared before the result is checked, so a failed
		// response also lets saves through again.
		uploading = false;

		hideLoading();
		if (responseResult.isSuccess()) {
			showToast("上传头像成功");
			try {

				// The uploaded image URL is read from the "all" field. The save that follows sends
				// it as the logo, and onSaveResult writes it to the session again.
				logoUrl = responseResult.getString("all");

				ImageLoaderHelper.getInstance().displayImage(logoUrl,
						R.drawable.img_default_customer, mMyInfoImage);

				UserBean userBean = new UserBean();
				userBean.setCustomerLogo(logoUrl);
				AppSession.updateUser(userBean);
				// 修改头像成功，继续修改个人资料
				submitInfo();
				// 获取用户修改此后的头像地址，显示新头像
				ImageLoaderHelper.getInstance().displayImage(AppSession.user.getCustomerLogo(),
						R.drawable.img_default_customer, mMyInfoImage);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// On a failed response logoUrl keeps its earlier value and no save is sent.
			showTip("上传头像失败，请重试");
		}

	}

	/**
	 * Clears the flag and redisplays the session avatar; logoUrl is left as it was.
	 */
	@Override
	public void onUploadError() {
		uploading = false;
		hideLoading();
		ImageLoaderHelper.getInstance().displayImage(AppSession.user.getCustomerLogo(),
				R.drawable.img_default_customer, mMyInfoImage);
		showToast("上传头像失败，请重试");
	}

}
