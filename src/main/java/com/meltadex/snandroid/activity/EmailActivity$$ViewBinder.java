/*
 * Connects EmailActivity's view fields to its layout. bind looks up each required view by id in
 * the source, casts it and stores it on the target, and unbind sets the same five fields back to
 * null. Each quoted field name appears only in the error raised when a view is missing or has
 * another type.
 */
package com.meltadex.snandroid.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.ex.chips.RecipientEditTextView;
import com.meltadex.snandroid.R;

public class EmailActivity$$ViewBinder<T extends EmailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Any missing or mistyped view throws at that lookup, so fields after it are left unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.title_header, "field 'titleHeader'");
    target.titleHeader = (TextView) finder.castView(view, R.id.title_header, "field 'titleHeader'");
    view = finder.findRequiredView(source, R.id.input_email_recipient, "field 'emailInput'");
    target.emailInput = (RecipientEditTextView) finder.castView(view, R.id.input_email_recipient, "field 'emailInput'");
    view = finder.findRequiredView(source, R.id.input_subject, "field 'subject'");
    target.subject = (EditText) finder.castView(view, R.id.input_subject, "field 'subject'");
    view = finder.findRequiredView(source, R.id.input_message, "field 'message'");
    target.message = (EditText) finder.castView(view, R.id.input_message, "field 'message'");
  }

  /**
   * Clearing the fields means the activity keeps no references to these views after unbinding.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.titleHeader = null;
    target.emailInput = null;
    target.subject = null;
    target.message = null;
  }
}
