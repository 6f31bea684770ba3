/*
 * Binds the seven view fields of SignatureActivity to their layout ids and later releases them.
 * Each lookup uses findRequiredView, so a missing id makes binding fail with an error naming the
 * field from the quoted description. castView then assigns the view to the field's declared type.
 */
package com.meltadex.snandroid.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.meltadex.snandroid.R;

public class SignatureActivity$$ViewBinder<T extends SignatureActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mysignature, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.mysignature, "field 'mContent'");
    view = finder.findRequiredView(source, R.id.clear, "field 'clear'");
    target.clear = finder.castView(view, R.id.clear, "field 'clear'");
    view = finder.findRequiredView(source, R.id.save, "field 'save'");
    target.save = finder.castView(view, R.id.save, "field 'save'");
    view = finder.findRequiredView(source, R.id.cancel, "field 'cancel'");
    target.cancel = finder.castView(view, R.id.cancel, "field 'cancel'");
    view = finder.findRequiredView(source, R.id.black_button, "field 'black'");
    target.black = finder.castView(view, R.id.black_button, "field 'black'");
    view = finder.findRequiredView(source, R.id.blue_button, "field 'blue'");
    target.blue = finder.castView(view, R.id.blue_button, "field 'blue'");
    view = finder.findRequiredView(source, R.id.silver_button, "field 'silver'");
    target.silver = finder.castView(view, R.id.silver_button, "field 'silver'");
  }

  @Override
  public void unbind(T target) {
    // Nulls each field set in bind so the activity no longer holds its views; a field added to
    // bind needs clearing here too.
    target.mContent = null;
    target.clear = null;
    target.save = null;
    target.cancel = null;
    target.black = null;
    target.blue = null;
    target.silver = null;
  }
}
