/*
 * Wires the four view fields of TextFieldFulfillActivity to views found in a given source, and
 * releases them again. bind looks up each view by resource id, fails with the quoted field
 * description if a view is absent, and casts it to the field's type. unbind nulls the same fields
 * so the activity stops holding the views.
 */
package com.meltadex.snandroid.activity;

import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meltadex.snandroid.R;

public class TextFieldFulfillActivity$$ViewBinder<T extends TextFieldFulfillActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout lacking any of these ids fails here rather than leaving
    // a null field.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.input_text_field, "field 'editText'");
    target.editText = finder.castView(view, R.id.input_text_field, "field 'editText'");
    view = finder.findRequiredView(source, R.id.title_header, "field 'titleHeader'");
    target.titleHeader = finder.castView(view, R.id.title_header, "field 'titleHeader'");
    view = finder.findRequiredView(source, R.id.textinput_layout, "field 'textInputLayout'");
    target.textInputLayout = finder.castView(view, R.id.textinput_layout, "field 'textInputLayout'");
  }

  /**
   * Clears exactly the fields bind set; after this the activity must not touch its views until
   * bound again.
   */
  @Override
  public void unbind(T target) {
    target.mToolbar = null;
    target.editText = null;
    target.titleHeader = null;
    target.textInputLayout = null;
  }
}
