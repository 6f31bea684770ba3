/*
 * Connects FolderFragment's view fields to its layout. bind finds each required view by id in the
 * source, casts it and stores it on the target, and unbind sets the same five fields back to null.
 * Each quoted field name appears only in the error raised when a view is missing or has another
 * type.
 */
package com.meltadex.snandroid.activity;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ScrollView;

import butterknife.ButterKnife;

import com.hlab.fabrevealmenu.view.FABRevealMenu;
import com.meltadex.snandroid.R;
import com.meltadex.snandroid.helper.DocumentsRecyclerView;

public class FolderFragment$$ViewBinder<T extends FolderFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * A missing id throws at that lookup and stops binding, so fields after it stay unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.document_list, "field 'documentList'");
    target.documentList = (DocumentsRecyclerView) finder.castView(view, R.id.document_list, "field 'documentList'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.emptyView = (ScrollView) finder.castView(view, R.id.empty_view, "field 'emptyView'");
    view = finder.findRequiredView(source, R.id.swipeContainer, "field 'swipeContainer'");
    target.swipeContainer = (SwipeRefreshLayout) finder.castView(view, R.id.swipeContainer, "field 'swipeContainer'");
    view = finder.findRequiredView(source, R.id.fab, "field 'floatingActionButton'");
    target.floatingActionButton = (FloatingActionButton) finder.castView(view, R.id.fab, "field 'floatingActionButton'");
    view = finder.findRequiredView(source, R.id.fabMenu, "field 'fabRevealMenu'");
    target.fabRevealMenu = (FABRevealMenu) finder.castView(view, R.id.fabMenu, "field 'fabRevealMenu'");
  }

  /**
   * Clearing the fields drops the fragment's references to the list, the empty view, the refresh
   * container and both floating controls.
   */
  @Override public void unbind(T target) {
    target.documentList = null;
    target.emptyView = null;
    target.swipeContainer = null;
    target.floatingActionButton = null;
    target.fabRevealMenu = null;
  }
}
