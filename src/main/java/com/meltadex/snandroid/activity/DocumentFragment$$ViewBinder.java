/*
 * Binds DocumentFragment's views for ButterKnife. bind looks up each of five ids in source, casts
 * the view to its field's type and assigns it to the target. unbind nulls the same fields. The
 * quoted field text only names the field in the error raised when an id is missing or of another
 * type.
 */
package com.meltadex.snandroid.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.ButterKnife;

import com.meltadex.snandroid.R;
import com.meltadex.snandroid.helper.ZoomLayout;

public class DocumentFragment$$ViewBinder<T extends DocumentFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the view or activity the Finder searches. A required view that is absent, or whose
   * class does not match its field, fails here at binding instead of at first use.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_view, "field 'mMainView'");
    target.mMainView = (RelativeLayout) finder.castView(view, R.id.main_view, "field 'mMainView'");
    view = finder.findRequiredView(source, R.id.zoom_view, "field 'mZoomLayout'");
    target.mZoomLayout = (ZoomLayout) finder.castView(view, R.id.zoom_view, "field 'mZoomLayout'");
    view = finder.findRequiredView(source, R.id.seekbar_main, "field 'adjustSizeMenuContainer'");
    target.adjustSizeMenuContainer = (LinearLayout) finder.castView(view, R.id.seekbar_main, "field 'adjustSizeMenuContainer'");
    view = finder.findRequiredView(source, R.id.seekbar, "field 'seekBar'");
    target.seekBar = (SeekBar) finder.castView(view, R.id.seekbar, "field 'seekBar'");
    view = finder.findRequiredView(source, R.id.seekbar_ok_button, "field 'seekbarOKButton'");
    target.seekbarOKButton = (Button) finder.castView(view, R.id.seekbar_ok_button, "field 'seekbarOKButton'");
  }

  /**
   * Clears exactly the five fields bind sets, so a field added to one method must be added to the
   * other.
   */
  @Override public void unbind(T target) {
    target.mMainView = null;
    target.mZoomLayout = null;
    target.adjustSizeMenuContainer = null;
    target.seekBar = null;
    target.seekbarOKButton = null;
  }
}
