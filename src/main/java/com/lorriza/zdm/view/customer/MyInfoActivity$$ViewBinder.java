/*
 * Connects each view field of a MyInfoActivity to the view with its layout ID, and later clears
 * those fields. bind looks up every ID in the source through the ButterKnife finder, casts the
 * view to the field's declared type and stores it on the target. unbind sets the same sixteen
 * fields back to null. Both methods list the same fields, so a field added to one belongs in the
 * other as well.
 */
package com.lorriza.zdm.view.customer;

import android.view.View;

import butterknife.ButterKnife;

import com.lorriza.zdm.R;

public class MyInfoActivity$$ViewBinder<T extends MyInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails on an ID it cannot find instead of returning null, and the quoted field
   * name goes into that failure message. castView then converts the view to the field's type, so a
   * view of another type fails at the cast.
   */
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The one local is reused for every lookup, and fields are filled in this order. If a lookup
    // fails partway, the fields already set stay assigned.
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.tv_complete_myInfo, "field 'mTvCompleteMyInfo'");
    target.mTvCompleteMyInfo = finder.castView(view, R.id.tv_complete_myInfo, "field 'mTvCompleteMyInfo'");
    view = finder.findRequiredView(source, R.id.iv_complete_myInfo_close, "field 'mIvCompleteMyInfoClose'");
    target.mIvCompleteMyInfoClose = finder.castView(view, R.id.iv_complete_myInfo_close, "field 'mIvCompleteMyInfoClose'");
    view = finder.findRequiredView(source, R.id.rl_complete_myInfo, "field 'mRlCompleteMyInfo'");
    target.mRlCompleteMyInfo = finder.castView(view, R.id.rl_complete_myInfo, "field 'mRlCompleteMyInfo'");
    view = finder.findRequiredView(source, R.id.my_info_image, "field 'mMyInfoImage'");
    target.mMyInfoImage = finder.castView(view, R.id.my_info_image, "field 'mMyInfoImage'");
    view = finder.findRequiredView(source, R.id.tv_my_phone, "field 'mTvMyPhone'");
    target.mTvMyPhone = finder.castView(view, R.id.tv_my_phone, "field 'mTvMyPhone'");
    view = finder.findRequiredView(source, R.id.my_info_image_rl, "field 'mMyInfoImageRl'");
    target.mMyInfoImageRl = finder.castView(view, R.id.my_info_image_rl, "field 'mMyInfoImageRl'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'mTvName'");
    target.mTvName = finder.castView(view, R.id.tv_name, "field 'mTvName'");
    view = finder.findRequiredView(source, R.id.rtlt_name, "field 'mRtltName'");
    target.mRtltName = finder.castView(view, R.id.rtlt_name, "field 'mRtltName'");
    view = finder.findRequiredView(source, R.id.tv_real_name, "field 'mTvRealName'");
    target.mTvRealName = finder.castView(view, R.id.tv_real_name, "field 'mTvRealName'");
    view = finder.findRequiredView(source, R.id.rtlt_real_name, "field 'mRtltRealName'");
    target.mRtltRealName = finder.castView(view, R.id.rtlt_real_name, "field 'mRtltRealName'");
    view = finder.findRequiredView(source, R.id.tv_birthday, "field 'mTvBirthday'");
    target.mTvBirthday = finder.castView(view, R.id.tv_birthday, "field 'mTvBirthday'");
    view = finder.findRequiredView(source, R.id.rtlt_birthday, "field 'mRtltBirthday'");
    target.mRtltBirthday = finder.castView(view, R.id.rtlt_birthday, "field 'mRtltBirthday'");
    view = finder.findRequiredView(source, R.id.tv_gender, "field 'mTvGender'");
    target.mTvGender = finder.castView(view, R.id.tv_gender, "field 'mTvGender'");
    view = finder.findRequiredView(source, R.id.rtlt_gender, "field 'mRtltGender'");
    target.mRtltGender = finder.castView(view, R.id.rtlt_gender, "field 'mRtltGender'");
    // mRtltCity is declared as a TextView in the activity, unlike the RelativeLayout rows above
    // it. So the view at rtlt_city has to be a TextView or a subclass of one.
    view = finder.findRequiredView(source, R.id.rtlt_city, "field 'mRtltCity'");
    target.mRtltCity = finder.castView(view, R.id.rtlt_city, "field 'mRtltCity'");
  }

  /**
   * Nulls every bound field so the target no longer holds its views. Nothing is removed from the
   * layout, and a later bind fills the fields again.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mTvCompleteMyInfo = null;
    target.mIvCompleteMyInfoClose = null;
    target.mRlCompleteMyInfo = null;
    target.mMyInfoImage = null;
    target.mTvMyPhone = null;
    target.mMyInfoImageRl = null;
    target.mTvName = null;
    target.mRtltName = null;
    target.mTvRealName = null;
    target.mRtltRealName = null;
    target.mTvBirthday = null;
    target.mRtltBirthday = null;
    target.mTvGender = null;
    target.mRtltGender = null;
    target.mRtltCity = null;
  }
}
