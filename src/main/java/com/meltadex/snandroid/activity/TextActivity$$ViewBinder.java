/*
 * Binds the toolbar, the text input and the header view by resource id into TextActivity's
 * package-visible fields and nulls them on unbind. Every lookup is required, so a layout missing
 * one of these ids makes binding fail with the quoted field name in its message.
 */
package com.meltadex.snandroid.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meltadex.snandroid.R;

public class TextActivity$$ViewBinder<T extends com.meltadex.snandroid.activity.TextActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.input_text, "field 'editText'");
    target.editText = (EditText) finder.castView(view, R.id.input_text, "field 'editText'");
    view = finder.findRequiredView(source, R.id.title_header, "field 'titleHeader'");
    target.titleHeader = (TextView) finder.castView(view, R.id.title_header, "field 'titleHeader'");
  }

  @Override
  public void unbind(T target) {
    target.mToolbar = null;
    target.editText = null;
    target.titleHeader = null;
  }
}
