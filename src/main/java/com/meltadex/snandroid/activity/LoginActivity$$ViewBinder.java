/*
 * Binds LoginActivity's view fields for ButterKnife. bind looks up each required view by its
 * resource id in source and casts it into the matching field, and unbind sets the same six fields
 * back to null. LoginActivity.onCreate calls ButterKnife.bind after setContentView, so every one
 * of these views must already exist in the inflated layout.
 */
package com.meltadex.snandroid.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meltadex.snandroid.R;

public class LoginActivity$$ViewBinder<T extends com.meltadex.snandroid.activity.LoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the given field description when an id is missing, so a layout
   * lacking any of these views stops binding at that field. castView then assigns the view, typed
   * by the target field.
   */
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.input_email, "field 'mEmailText'");
    target.mEmailText = finder.castView(view, R.id.input_email, "field 'mEmailText'");
    view = finder.findRequiredView(source, R.id.input_password, "field 'mPasswordText'");
    target.mPasswordText = finder.castView(view, R.id.input_password, "field 'mPasswordText'");
    view = finder.findRequiredView(source, R.id.btn_login, "field 'mLoginButton'");
    target.mLoginButton = finder.castView(view, R.id.btn_login, "field 'mLoginButton'");
    view = finder.findRequiredView(source, R.id.link_signup, "field 'mSignupLink'");
    target.mSignupLink = finder.castView(view, R.id.link_signup, "field 'mSignupLink'");
    view = finder.findRequiredView(source, R.id.link_forgotpassword, "field 'mForgotPasswordLink'");
    target.mForgotPasswordLink = finder.castView(view, R.id.link_forgotpassword, "field 'mForgotPasswordLink'");
    view = finder.findRequiredView(source, R.id.hostname_text_view, "field 'mHostnameTextView'");
    target.mHostnameTextView = finder.castView(view, R.id.hostname_text_view, "field 'mHostnameTextView'");
  }

  /**
   * Dropping the references lets the views be collected while the target object lives on; the
   * fields stay null until bind runs again.
   */
  @Override 
  public void unbind(T target) {
    target.mEmailText = null;
    target.mPasswordText = null;
    target.mLoginButton = null;
    target.mSignupLink = null;
    target.mForgotPasswordLink = null;
    target.mHostnameTextView = null;
  }
}
