/*
 * Connects a DocumentsAdapter.ViewHolder to the eight views of its row layout, and disconnects it
 * again. bind finds each view by id in source through the ButterKnife Finder, casts it to the
 * field's type and stores it on the holder. The quoted field name is used only in the error
 * ButterKnife reports when a view is absent or has the wrong type. unbind sets the same eight
 * fields back to null.
 */
package com.meltadex.snandroid.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daimajia.swipe.SwipeLayout;
import com.meltadex.snandroid.R;

public class DocumentsAdapter$ViewHolder$$ViewBinder<T extends DocumentsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a row layout that lacks any of these ids fails here at bind time
   * rather than later, when the adapter first uses the field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.document_name, "field 'documentName'");
    target.documentName = (TextView) finder.castView(view, R.id.document_name, "field 'documentName'");
    view = finder.findRequiredView(source, R.id.document_updated, "field 'documentUpdated'");
    target.documentUpdated = (TextView) finder.castView(view, R.id.document_updated, "field 'documentUpdated'");
    view = finder.findRequiredView(source, R.id.document_thumbnail, "field 'documentThumbnail'");
    target.documentThumbnail = (ImageView) finder.castView(view, R.id.document_thumbnail, "field 'documentThumbnail'");
    view = finder.findRequiredView(source, R.id.signer_emails, "field 'signerEmails'");
    target.signerEmails = (TextView) finder.castView(view, R.id.signer_emails, "field 'signerEmails'");
    view = finder.findRequiredView(source, R.id.document_status, "field 'documentStatus'");
    target.documentStatus = (TextView) finder.castView(view, R.id.document_status, "field 'documentStatus'");
    view = finder.findRequiredView(source, R.id.swipe, "field 'swipeLayout'");
    target.swipeLayout = (SwipeLayout) finder.castView(view, R.id.swipe, "field 'swipeLayout'");
    view = finder.findRequiredView(source, R.id.delete, "field 'deleteButton'");
    target.deleteButton = (Button) finder.castView(view, R.id.delete, "field 'deleteButton'");
    view = finder.findRequiredView(source, R.id.loading_image, "field 'loadingImage'");
    target.loadingImage = (ImageView) finder.castView(view, R.id.loading_image, "field 'loadingImage'");
  }

  /**
   * Clears exactly the fields that bind filled, so the holder stops referring to the views of a
   * discarded layout.
   */
  @Override public void unbind(T target) {
    target.documentName = null;
    target.documentUpdated = null;
    target.documentThumbnail = null;
    target.signerEmails = null;
    target.documentStatus = null;
    target.swipeLayout = null;
    target.deleteButton = null;
    target.loadingImage = null;
  }
}
