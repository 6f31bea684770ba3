/*
 * Binds the four signup form views, found by resource id, into SignupActivity's package-visible
 * fields and clears them on unbind. Each lookup uses findRequiredView, so a layout lacking one of
 * these ids fails binding, and the quoted field name is the text the library puts in that error.
 */
package com.meltadex.snandroid.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meltadex.snandroid.R;

public class SignupActivity$$ViewBinder<T extends com.meltadex.snandroid.activity.SignupActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.input_email, "field 'mEmailText'");
    target.mEmailText = (EditText) finder.castView(view, R.id.input_email, "field 'mEmailText'");
    view = finder.findRequiredView(source, R.id.input_password, "field 'mPasswordText'");
    target.mPasswordText = (EditText) finder.castView(view, R.id.input_password, "field 'mPasswordText'");
    view = finder.findRequiredView(source, R.id.btn_signup, "field 'mSignupButton'");
    target.mSignupButton = (Button) finder.castView(view, R.id.btn_signup, "field 'mSignupButton'");
    view = finder.findRequiredView(source, R.id.link_login, "field 'mLoginLink'");
    target.mLoginLink = (TextView) finder.castView(view, R.id.link_login, "field 'mLoginLink'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the activity's references to its views, so any use of them after
    // unbind sees null.
    target.mEmailText = null;
    target.mPasswordText = null;
    target.mSignupButton = null;
    target.mLoginLink = null;
  }
}
