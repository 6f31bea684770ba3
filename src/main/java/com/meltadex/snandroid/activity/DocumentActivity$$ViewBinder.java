/*
 * Connects DocumentActivity's view fields to its layout: bind looks up six views by id, casts each
 * to its field's type and stores it on the target, and unbind clears the same six fields. bind
 * must run after the layout is set and before the fields are used.
 */
package com.meltadex.snandroid.activity;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.meltadex.snandroid.R;

public class DocumentActivity$$ViewBinder<T extends DocumentActivity> implements ButterKnife.ViewBinder<T> {
    @Override 
    public void bind(final ButterKnife.Finder finder, final T target, Object source) { 
      View view;
      // findRequiredView fails when the id is missing, and the quoted text names the field in that
      // failure; castView reports a type mismatch the same way.
      view = finder.findRequiredView(source, R.id.appbar, "field 'appBarLayout'");
      // Fields are assigned directly from this class, so they cannot be private in
      // DocumentActivity.
      target.appBarLayout = (AppBarLayout) finder.castView(view, R.id.appbar, "field 'appBarLayout'");
      view = finder.findRequiredView(source, R.id.document_toolbar, "field 'mToolbar'");
      target.mToolbar = (Toolbar) finder.castView(view, R.id.document_toolbar, "field 'mToolbar'");
      view = finder.findRequiredView(source, R.id.vpPager, "field 'mPager'");
      target.mPager = (ViewPager) finder.castView(view, R.id.vpPager, "field 'mPager'");
      view = finder.findRequiredView(source, R.id.document_done_button, "field 'mDocumentDoneButton'");
      target.mDocumentDoneButton = (ImageButton) finder.castView(view, R.id.document_done_button, "field 'mDocumentDoneButton'");
      view = finder.findRequiredView(source, R.id.coordinatorLayout, "field 'coordinatorLayout'");
      target.coordinatorLayout = (CoordinatorLayout) finder.castView(view, R.id.coordinatorLayout, "field 'coordinatorLayout'");
      view = finder.findRequiredView(source, R.id.main_document_view, "field 'mMainDocumentLinearLayout'");
      target.mMainDocumentLinearLayout = (LinearLayout) finder.castView(view, R.id.main_document_view, "field 'mMainDocumentLinearLayout'");
    }

    @Override 
    public void unbind(T target) { 
      // Clearing every field drops the view references, so the activity holds none after unbind.
      target.appBarLayout = null;
      target.mToolbar = null;
      target.mPager = null;
      target.mDocumentDoneButton = null;
      target.coordinatorLayout = null;
      target.mMainDocumentLinearLayout = null;
    }
}
