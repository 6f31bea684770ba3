/*
 * Shows a folder's documents and subfolders as swipeable rows in a RecyclerView, and sends taps
 * and swipe actions back to the owning FolderFragment. mDocuments is the list on screen, and
 * mDocumentsClone is a separate full list. filter and filter_by_signing_status read
 * mDocumentsClone and copy their matches into mDocuments. For each row, onBindViewHolder picks
 * folder behaviour (DummyDocument) or document behaviour, then fills in the name, date, signers,
 * status and thumbnail. Thumbnails are fetched with Glide, using the token from setmToken as a
 * bearer header.
 */
package com.meltadex.snandroid.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.meltadex.snandroid.R;
import com.meltadex.snandroid.Utility.Utils;
import com.meltadex.snandroid.activity.FolderActivity;
import com.meltadex.snandroid.activity.FolderFragment;
import com.meltadex.snandroid.activity.FolderFragment.Type;
import com.meltadex.snandroid.model.Document;
import com.meltadex.snandroid.model.DummyDocument;
import com.meltadex.snandroid.model.Text;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DocumentsAdapter
        extends RecyclerSwipeAdapter<DocumentsAdapter.ViewHolder> {

    /**
     * The list the RecyclerView displays. The constructor and setmDocuments store the caller's
     * list reference, and add, addAll, clear and both filters change that list in place.
     */
    private ArrayList<Document> mDocuments;
    /**
     * Source list for both filters. It starts empty and is replaced as a whole by
     * setmDocumentsClone.
     */
    private ArrayList<Document> mDocumentsClone = new ArrayList<>();
    private Context mContext;
    private String mToken;
    private int mLayout;
    /**
     * Reloaded from the fragment on every bind, and read later by the delete button's click
     * handler to choose its action.
     */
    private Type folderType;
    private FolderFragment mFragment;
    /**
     * Elapsed-realtime stamp of the last delete-button click that was accepted. All rows share it,
     * and it is used to ignore repeat clicks that come within one second.
     */
    private long mLastClickTime = 0;

    public DocumentsAdapter(Context context, ArrayList<Document> data, int layout, FolderFragment fragment) {
        mDocuments = data;
        mContext = context;
        mLayout = layout;
        mFragment = fragment;
    }

    private Context getContext() {
        return mContext;
    }

    /**
     * Reads the stored email from the app's private preferences. The result is null when no
     * "email" entry exists, and getSigningStatus then receives that null.
     */
    private String getUserEmail() {

        SharedPreferences prefs = mContext.getSharedPreferences(
                "com.meltadex.com.snandroid.MeltaDexPreferences21", Context.MODE_PRIVATE);
        return prefs.getString("email", null);

    }

    @Override
    public int getItemCount() {
        return mDocuments.size();
    }

    /**
     * Unlike addAll and clear, this inserts without notifying the adapter, so the caller has to
     * trigger the refresh.
     */
    public void add(int position, Document document) {
        mDocuments.add(position, document);
    }

    public void addAll(List<Document> documents) {
        mDocuments.addAll(documents);
        notifyDataSetChanged();

    }

    public void clear() {
        mDocuments.clear();
        notifyDataSetChanged();
    }

    /**
     * Every row uses the same swipe container id, which the swipe adapter's item manager uses to
     * find the SwipeLayout in each item view.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        // The click handlers below capture position, so they act on the index the row had when it
        // was bound, not on where it sits now.
        final Document document = mDocuments.get(position);
        // Only archive and template folders have the quick-menu label and icon set here. Archive
        // folders get an unarchive label and icon, and template folders get a delete label with
        // the trash icon.
        folderType = mFragment.getFolderType();

        //change properties of swipe layout based on folder type
        if (folderType == Type.ARCHIVE || folderType == Type.SUB_ARCHIVE) {
            ((TextView) viewHolder.swipeLayout.findViewById(R.id.quick_menu_name)).setText("UnArchive");
            ((ImageView) viewHolder.swipeLayout.findViewById(R.id.trash)).setImageResource(R.drawable.unarchive_white);

        } else if (folderType == Type.TEMPLATE || folderType == Type.TEAM_TEMPLATE) {
            ((TextView) viewHolder.swipeLayout.findViewById(R.id.quick_menu_name)).setText("Delete");
            ((ImageView) viewHolder.swipeLayout.findViewById(R.id.trash)).setImageResource(R.drawable.trash);
        }

        //These are the swipe listeners.
        final SwipeLayout swipeLayout = viewHolder.swipeLayout;
        // LayDown keeps the bottom menu still while the surface slides over it.
        swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);

        // DummyDocument rows are subfolders. Tapping one opens a FolderActivity for that folder id
        // and name, tapping the thumbnail opens the fragment's helper for this position, and
        // swiping is turned off.
        if (document instanceof DummyDocument) {
            swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent i = new Intent(mContext, FolderActivity.class);
                    i.putExtra("folderId", document.getId());
                    i.putExtra("folderName", document.getDocumentName());
                    mContext.startActivity(i);

                }
            });

            viewHolder.documentThumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    //invoke contextmenu here.
                    mFragment.setmContextMenuDocumentPosition(position);
                    mFragment.openDocumentHelperThumbnailClick();
                }
            });

            swipeLayout.setSwipeEnabled(false);

        } else if (!(document instanceof DummyDocument))  {

            // A recycled view last bound to a folder row had swiping turned off.
            swipeLayout.setSwipeEnabled(true);
            // A document opens the context menu only once its file is downloaded. Until then, the
            // user is asked to pull to refresh.
            swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (document.isFileDownloaded()) {
                        mFragment.showContextMenu(v, position);
                    } else {
                        Toast.makeText(mContext, "Document is not downloaded." +
                                "Please do a pulltorefresh to initiate download process."
                                , Toast.LENGTH_SHORT).show();
                    }
                }

            });

            // When the row is swiped open, the trash icon plays a 500 ms Tada animation after a
            // 100 ms delay.
            swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                @Override
                public void onOpen(SwipeLayout layout) {
                    YoYo.with(Techniques.Tada)
                            .duration(500)
                            .delay(100)
                            .playOn(layout.findViewById(R.id.trash));
                }
            });

            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // Debounce example: after a click accepted at 5000 ms, a click at 5600 ms is
                    // dropped because 600 < 1000. A click at 6200 ms is handled and becomes the
                    // new reference time.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();


                    // Removes this row's layout from the item manager's set of shown layouts
                    // before the download check, so this happens even when the action is refused.
                    mItemManger.removeShownLayouts(viewHolder.swipeLayout);
                    if (!document.isFileDownloaded()) {
                        Toast.makeText(mContext, "Operation prohibited since Document is not downloaded." +
                                        " Please do a pulltorefresh to initiate download process.",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // If the displayed list has shrunk to this bound position or below since
                        // binding (for example after a filter), the click does nothing more.
                        if (position < mDocuments.size()) {
                            // Rebinding the row and closing all open items resets the swipe state
                            // before the fragment acts on the document.
                            notifyItemChanged(position);
                            mItemManger.closeAllItems();

                            // The swipe button's action depends on the folder type read at the
                            // latest bind: unarchive in archive folders, delete in template
                            // folders, and archive everywhere else.
                            if (folderType == Type.ARCHIVE || folderType == Type.SUB_ARCHIVE) {
                                mFragment.quickUnArchiveDocument(position);
                            } else if (folderType == Type.TEMPLATE || folderType == Type.TEAM_TEMPLATE) {
                                mFragment.deleteDocument(position);
                            } else {
                                mFragment.quickArchiveDocument(position);
                            }
                        }
                    }

                }

            });

            // Uses the same thumbnail helper as folder rows, but only once the file is downloaded.
            viewHolder.documentThumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (document.isFileDownloaded()) {
                        //invoke contextmenu here.
                        mFragment.setmContextMenuDocumentPosition(position);
                        mFragment.openDocumentHelperThumbnailClick();
                    } else {
                        Toast.makeText(mContext, "Document is not downloaded." +
                                "Please do a pulltorefresh to initiate download process."
                                , Toast.LENGTH_SHORT).show();
                    }

                }
            });

        }
        // Lets the swipe item manager apply this position's open or closed state to the reused
        // item view.
        mItemManger.bindView(viewHolder.itemView, position);
        viewHolder.documentName.setText(document.getDocumentName());
        ImageView image = viewHolder.loadingImage;

        // A row whose file is not downloaded yet shows the reload animation, loaded from raw
        // resources as a GIF. A downloaded row hides that view.
        if (!document.isFileDownloaded()) {
            Glide.with(mContext).load(R.raw.reload).asGif().into(image);
            image.setVisibility(View.VISIBLE);
        } else {
            image.setVisibility(View.GONE);
        }

        TextView date = viewHolder.documentUpdated;
        String datePattern = "MMM d, yyyy";

        // With no timestamp the text is cleared, so a recycled row shows no earlier row's date.
        if (document.getUpdated() != null) {
            // The UTC timestamp is formatted through Utils with the month-day-year pattern above.
            date.setText(Utils.getDateFromUTCTimestamp(document.getUpdated(), datePattern));
        } else {
            date.setText("");
        }

        TextView signer = viewHolder.signerEmails;
        String signerEmails = document.getSignerEmails();

        // An empty signer string hides the line. A non-empty one makes the line visible again if
        // an earlier bind of this reused view had hidden it.
        if (signerEmails.isEmpty()) {
            signer.setVisibility(View.GONE);

        } else {
            signer.setText(signerEmails);

            if (signer.getVisibility() == View.GONE) {
                signer.setVisibility(View.VISIBLE);
            }

        }
        // The status depends on the stored user email. filter_by_signing_status compares these
        // same strings.
        String status = document.getSigningStatus(getUserEmail());
        TextView documentStatus = viewHolder.documentStatus;
        documentStatus.setText(status);

        //change color based on current status.
        if (status != null && status.equalsIgnoreCase("Signed")) {
            // "Signed", in any letter case, turns green, and any other non-null status turns
            // orange. A null status shows empty text and keeps whatever colour the view already
            // had.
            documentStatus.setTextColor(ContextCompat.getColor(mContext, R.color.green));
        } else if (status != null) {
            documentStatus.setTextColor(ContextCompat.getColor(mContext, R.color.orange));
        }

        // Folder rows always get the folder icon. Document rows load their small thumbnail URL, or
        // the placeholder when there is none.
        if (document instanceof DummyDocument) {
            Glide.with(mContext).load(R.drawable.folder).
                    thumbnail(0.5f)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(viewHolder.documentThumbnail);
        } else {

            if (document.getThumbnail() != null && document.getThumbnail().getSmall() != null) {

                // The small thumbnail URL is wrapped in a GlideUrl so each request carries an
                // Authorization header: "bearer " followed by the token last given to setmToken.
                GlideUrl glideUrl = new GlideUrl(document.getThumbnail().getSmall(), new LazyHeaders.Builder()
                        .addHeader("Authorization", "bearer " + mToken)
                        .build());


                // The placeholder shows while the image loads and again if loading fails.
                // thumbnail(0.5f) first shows a half-size version, and ALL caches both the fetched
                // image and the resized one on disk.
                Glide.with(mContext).load(glideUrl).
                        placeholder(R.drawable.document_thumbnail_placeholder)
                        .error(R.drawable.document_thumbnail_placeholder)
                        .thumbnail(0.5f)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(viewHolder.documentThumbnail);

            } else {
                Glide.with(mContext).load(R.drawable.document_thumbnail_placeholder).
                        thumbnail(0.5f)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(viewHolder.documentThumbnail);
            }

        }


    }

    @Override
    public DocumentsAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every row is inflated from the layout id passed to the constructor, without attaching it
        // to the parent yet.
        View v = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(mLayout, viewGroup, false);

        return new ViewHolder(v);
    }

    public List<Document> getmDocuments() {
        return mDocuments;
    }

    public void setmToken(String token) {
        this.mToken = token;
    }

    /**
     * Always rebuilds from mDocumentsClone, which is empty until setmDocumentsClone is called. An
     * empty text restores the full clone list.
     */
    public void filter(String text) {
        // Matches are collected into temp first, and mDocuments is cleared and refilled only after
        // the whole pass over the clone list.
        List<Document> temp = new ArrayList();
        if (text.isEmpty()) {

            for (Document d : mDocumentsClone) {
                temp.add(d);
            }
            mDocuments.clear();
            mDocuments.addAll(temp);
            notifyDataSetChanged();


        } else {

            // Both the query and each candidate are lowercased, so matching ignores case: "inv"
            // matches a name "Invoice.pdf".
            text = text.toLowerCase();
            for (Document d : mDocumentsClone) {
                //match by name
                if (d.getDocumentName().toLowerCase().contains(text) || d.getSignerEmails().toLowerCase().contains(text))
                {
                    // A match on the name or the signer emails adds the document without checking
                    // its text entries.
                    temp.add(d);

                } else {

                    //match by tagged_data
                    List<Text> texts = d.getTexts();
                    if (texts != null) {
                        for (Text t : texts) {
                            // A document also qualifies if any of its non-null text entries
                            // contains the query. break stops after the first hit, so the document
                            // is added only once.
                            if (t.getData() != null && t.getData().toLowerCase().contains(text))
                            {
                                temp.add(d);
                                break;
                            }
                        }
                    }
                }

            }
            //update recycler view
            mDocuments.clear();
            mDocuments.addAll(temp);
            notifyDataSetChanged();
        }
    }


    /**
     * Keeps only the clone entries whose signing status for the stored user email equals the
     * chosen label, ignoring case. Any label other than the three known ones restores the whole
     * clone list. Because the method switches on a String, a null text throws a
     * NullPointerException.
     */
    public void filter_by_signing_status(String text) {
        /* Used when user selects filter as Signed/ Waiting for Me/Waiting for Others */

        List<Document> temp = new ArrayList();
        String userEmail;

        switch (text) {

            case "Signed":

                userEmail = getUserEmail();
                // mDocumentsClone starts empty, so filtering before a load shows nothing.
                for (Document d : mDocumentsClone) {
                    String status = d.getSigningStatus(userEmail);
                    if (status != null && status.equalsIgnoreCase("Signed")) {
                        temp.add(d);
                    }
                }

                // As in filter, mDocuments is refilled in place, and the adapter is told that the
                // whole data set changed.
                if (mDocuments != null && temp != null) {
                    mDocuments.clear();
                    mDocuments.addAll(temp);
                    notifyDataSetChanged();
                }

                break;

            case "Waiting for me":

                userEmail = getUserEmail();
                for (Document d : mDocumentsClone) {

                    String status = d.getSigningStatus(userEmail);
                    if (status != null && status.equalsIgnoreCase("Waiting for me")) {
                        temp.add(d);
                    }
                }

                if (mDocuments != null && temp != null) {
                    mDocuments.clear();
                    mDocuments.addAll(temp);
                    notifyDataSetChanged();
                }
                break;

            case "Waiting for others":

                userEmail = getUserEmail();
                for (Document d : mDocumentsClone) {

                    String status = d.getSigningStatus(userEmail);
                    if (status != null && status.equalsIgnoreCase("Waiting for others")) {
                        temp.add(d);
                    }
                }

                if (mDocuments != null && temp != null) {
                    mDocuments.clear();
                    mDocuments.addAll(temp);
                    notifyDataSetChanged();
                }
                break;

            default:
                if (mDocumentsClone != null) {
                    for (Document d : mDocumentsClone) {
                        temp.add(d);
                    }

                    if (mDocuments != null && temp != null) {
                        mDocuments.clear();
                        mDocuments.addAll(temp);
                        notifyDataSetChanged();
                    }
                }
                break;

        }
    }


    /**
     * Replaces the displayed list reference without notifying the adapter. Later adds, clears and
     * filters then work on this new list.
     */
    public void setmDocuments(ArrayList<Document> documents) {
        this.mDocuments = documents;
    }

    public void setmContext(Context context) {
        this.mContext = context;
    }

    public List<Document> getmDocumentsClone() {
        return mDocumentsClone;
    }

    /**
     * Stores the list reference that the filters read from. They only iterate over this list and
     * copy its entries into mDocuments.
     */
    public void setmDocumentsClone(ArrayList<Document> documents) {
        this.mDocumentsClone = documents;
    }

    /**
     * Searches the displayed list in order by id. On a match, it stores the item's position in
     * that list on the item itself, so an id found third gets index 2. Returns null when nothing
     * matches.
     */
    public Document getDocumentById(String id) {
        int index = 0;
        for (Document item : mDocuments) {
            if (item.getId().equals(id)) {
                item.setIndex(index);
                return item;
            }
            index++;
        }
        return null;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Bind(R.id.document_name)
        TextView documentName;

        @Bind(R.id.document_updated)
        TextView documentUpdated;

        @Bind(R.id.document_thumbnail)
        ImageView documentThumbnail;

        @Bind(R.id.signer_emails)
        TextView signerEmails;

        @Bind(R.id.document_status)
        TextView documentStatus;

        @Bind(R.id.swipe)
        SwipeLayout swipeLayout;

        @Bind(R.id.delete)
        Button deleteButton;

        @Bind(R.id.loading_image)
        ImageView loadingImage;

    }
}
