/*
 * Binds the views with ids head_iv and content_tv found under source to the target's headIv and
 * contentTv fields, casting each to the field's type; findRequiredView fails when either view is
 * missing. unbind clears both fields.
 */
package com.lorriza.zdm.view.group.deatil;

import android.view.View;

import butterknife.ButterKnife;

import com.lorriza.zdm.R;

public class GroupSuccessCustomerView$$ViewBinder<T extends GroupSuccessCustomerView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.head_iv, "field 'headIv'");
    target.headIv = finder.castView(view, R.id.head_iv, "field 'headIv'");
    view = finder.findRequiredView(source, R.id.content_tv, "field 'contentTv'");
    target.contentTv = finder.castView(view, R.id.content_tv, "field 'contentTv'");
  }

  @Override
  public void unbind(T target) {
    target.headIv = null;
    target.contentTv = null;
  }
}
