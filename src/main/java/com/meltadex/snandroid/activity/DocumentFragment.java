/*
 * Shows one PDF page as a bitmap in a zoomable layout and lays views over it for the page's
 * signing fields, the document's saved elements and the user's pending changes held in a
 * DocumentDelta. Once layout gives the page image a size, MyGlobalLayoutListener converts page
 * units to view pixels and builds every overlay. Taps on field placeholders open
 * SignatureActivity, TextFieldFulfillActivity or the list and attachment dialogs. Their results
 * append an element to the delta, mark the field fulfilled, recompute progress and swap the
 * placeholder for the drawn element. Placed elements open a popup menu to edit, remove, resize
 * with the seek bar or view them. Views are found again by tag: field placeholders carry the
 * request id (the field id in in-person signing), and delta elements carry their own UUID.
 */
package com.meltadex.snandroid.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.daimajia.numberprogressbar.OnProgressBarListener;
import com.meltadex.snandroid.R;
import com.meltadex.snandroid.Utility.Utils;
import com.meltadex.snandroid.helper.ClickListenerHelper;
import com.meltadex.snandroid.helper.MyEditText;
import com.meltadex.snandroid.helper.MyPdfRenderer;
import com.meltadex.snandroid.helper.MyRadioImageView;
import com.meltadex.snandroid.helper.RoleColor;
import com.meltadex.snandroid.helper.ScalableImageView;
import com.meltadex.snandroid.helper.ZoomLayout;
import com.meltadex.snandroid.model.Attachment;
import com.meltadex.snandroid.model.Check;
import com.meltadex.snandroid.model.Document;
import com.meltadex.snandroid.model.DocumentDelta;
import com.meltadex.snandroid.model.DocumentMode;
import com.meltadex.snandroid.model.EnumerationOption;
import com.meltadex.snandroid.model.Field;
import com.meltadex.snandroid.model.FieldValidator;
import com.meltadex.snandroid.model.Radio;
import com.meltadex.snandroid.model.RadioButton;
import com.meltadex.snandroid.model.Role;
import com.meltadex.snandroid.model.Signature;
import com.meltadex.snandroid.model.Text;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.parceler.Parcels;

/**
 * Receives popup menu choices for placed elements, progress bar notifications, and the results of
 * the attachment and enumeration dialogs. The dialogs reach this fragment because they are shown
 * with it set as their target fragment. The host activity must implement
 * OnDocumentFragmentInteractionListener, which onAttach enforces.
 */
public class DocumentFragment extends Fragment implements
        PopupMenu.OnMenuItemClickListener,
        OnProgressBarListener,
        AttachmentDialogFragment.OnAttachmentDialogFragmentInteractionListener,
        EnumerationDialogFragment.OnEnumerationDialogFragmentInteractionListener {

    private static final String LOG_TAG = DocumentFragment.class.getSimpleName();
    /**
     * Seek bar positions run from 0 to 100 and map linearly onto a per-element range. A position p
     * gives min + p × (max − min) / 100, with both ends first multiplied by the factor between the
     * current view width and the width the element was created at.
     */
    private static final float SEEKBAR_MIN_VALUE = 0;
    private static final float SEEKBAR_MAX_VALUE = 100;
    /**
     * Signature multipliers run from 0.25 to 1.5 and check multipliers from 0.5 to 2.0, both
     * applied to the element's size before its first resize. For a signature at factor 1, position
     * 60 gives 0.25 + 60 × 1.25 / 100 = 1.0, the unchanged size. For a check, position 33 gives
     * about 1.0.
     */
    private static final float SEEKBAR_SIGNATURE_MIN_VALUE = 0.25f;
    private static final float SEEKBAR_CHECK_MIN_VALUE = 0.5f;
    private static final float SEEKBAR_SIGNATURE_MAX_VALUE = 1.5f;
    private static final float SEEKBAR_CHECK_MAX_VALUE = 2.0f;
    /**
     * Text sizes in sp run from 8 to 36. At factor 1, position 50 gives 8 + 50 × 28 / 100 = 22 sp.
     */
    private static final int SEEKBAR_TEXT_MIN_VALUE = 8;
    private static final int SEEKBAR_TEXT_MAX_VALUE = 36;
    /**
     * Field type names are compared case-insensitively against Field.getType() to choose which
     * placeholder to build. ENUMERATION_FIELD is also stored as the field type of list answers, so
     * showPopupMenu can tell them from text-field answers.
     */
    private static final String TEXT_FIELD = "text";
    private static final String CHECKBOX_FIELD = "checkbox";
    private static final String SIGNATURE_FIELD = "signature";
    private static final String INITIALS_FIELD = "initials";
    private static final String ATTACHMENT_FIELD = "attachment";
    private static final String RADIOBUTTON_FIELD = "radiobutton";
    private static final String ENUMERATION_FIELD = "enumeration";
    private static final String ENUMERATION_FIELD_CUSTOM_DEFINED_OPTION = "1";
    /**
     * Keys for intent extras and for the argument bundle, shared with the screens this fragment
     * starts and with newInstance and onCreate. A result that uses a different name is read as its
     * default value.
     */
    private static final String TEXT_DATA = "text_data_added";
    private static final String TEXT_ID = "text_id";
    private static final String DOCUMENT_PATH = "document_path";
    private static final String DOCUMENT_PAGE = "page";
    private static final String DOCUMENT_NAME = "document_name";
    private static final String DOCUMENT_ID = "document_id";
    private static final String IN_PERSON_SIGNING = "in_person_signing";
    private static final String DOCUMENT_DATA = "document_data";
    private static final String DOCUMENT_DELTA = "document_delta";
    private static final String SIGNATURE_FIELD_DATA = "signature_field_data";

    private static final String SEEKBAR_TEXT_MESSAGE = "Slide to resize text";
    private static final String SEEKBAR_SIGNATURE_MESSAGE = "Slide to resize signature";

    /**
     * Request codes for startActivityForResult, which onActivityResult branches on. The *_EDIT
     * codes overwrite an element already in the delta, found by its own id, instead of creating a
     * new one.
     */
    private static final int TEXT_FIELD_FULLFILL = 802;
    private static final int SIGNATURE_FIELD_FULLFILL = 800;
    private static final int INITIALS_FIELD_FULLFILL = 801;
    private static final int TEXT_FIELD_FULLFILL_EDIT = 804;
    private static final int SIGNATURE_FIELD_FULLFILL_EDIT = 803;
    /**
     * Line height stored on each attachment created in onFinishAttachmentChooseOption.
     */
    private static final double ATTACHMENT_LINE_HEIGHT = 13.8f;

    /**
     * Percent of required fields fulfilled, counting both the fulfilments in the delta and those
     * already saved on the document. It is pushed to numberProgressBar and kept across recreation
     * through onSaveInstanceState.
     */
    private int progress;
    /**
     * Shows the page bitmap. Its measured size is the coordinate space of every overlay view, and
     * the view size stored on each delta element.
     */
    private ScalableImageView pdfImage;
    /**
     * Measured size of the page image, written on each layout pass by MyGlobalLayoutListener and
     * zero until the first layout. Elements store this size so they can be rescaled when it
     * changes. Page-to-view scales are this size divided by the PDF page size.
     */
    private int finalHeight;
    private int finalWidth;
    /**
     * Copies of the PDF page size taken at layout time.
     */
    private int mPageWidth;
    private int mPageHeight;
    /**
     * Request code for TextActivity, started from the plain-text edit menu item.
     */
    private static final int EDIT_TEXT = 301;
    /**
     * Request code given to the attachment dialog through setTargetFragment.
     */
    private static final int ATTACHMENT_FIELD_DIALOG_REQUEST_CODE = 400;
    /**
     * Fraction of its drawn size that a signature takes when it has no scaled size yet (scaled
     * width and height both −1). For example, 400 × 200 becomes 100 × 50.
     */
    private static final float DEFAULT_SCALE = 0.25f;

    /**
     * Maps a role id to its colour set, used to tint field placeholders. It is filled in onCreate
     * in the order of the document's roles, or restored from saved state. A field whose role has
     * no entry keeps the drawable's own colours.
     */
    private HashMap<String, RoleColor> mRoleColors = new HashMap<>();

    /**
     * Extra keys for SignatureActivity: the field's tag, its position and box in view pixels, and
     * the page view size. All of them come back in the result, where they become the new
     * Signature's geometry.
     */
    private final String SIGNATURE_FIELD_X = "signature_field_x";
    private final String SIGNATURE_FIELD_Y = "signature_field_y";
    private final String SIGNATURE_FIELD_WIDTH = "signature_field_width";
    private final String SIGNATURE_FIELD_HEIGHT = "signature_field_height";
    private final String SIGNATURE_FIELD_VIEW_WIDTH = "signature_field_view_width";
    private final String SIGNATURE_FIELD_VIEW_HEIGHT = "signature_field_view_height";
    private final String SIGNATURE_FIELD_VIEW_TAG = "signature_field_view_tag";
    private final String SIGNATURE_FROM_API = "signature_from_api";
    /**
     * Argument and extra key for the DocumentMode. It is static because the static newInstance
     * uses it.
     */
    private final static String DOCUMENT_MODE = "document_mode";

    /**
     * Argument key for the address used in email-link mode in place of the stored account email.
     */
    private final static String DOCUMENT_USEREMAIL_LINK = "user_email_link";

    /**
     * Host activity callback, set in onAttach and cleared in onDetach; callers check it for null.
     */
    private OnDocumentFragmentInteractionListener mListener;
    /**
     * Source of the fields, roles, saved elements, validators, list options and signing status for
     * mUserEmail.
     */
    private Document mDocumentData;
    /**
     * Pending, unsaved changes: added signatures, texts, checks, radio buttons and attachments,
     * plus the ids of the fields they fulfil. Every fulfilment path adds its element here first
     * and then draws it from here. The host can read or replace the delta through
     * getmDocumentDelta and setmDocumentDelta.
     */
    private DocumentDelta mDocumentDelta;
    /**
     * Decides archive lockout and email-link handling, and is passed on to the signature and
     * attachment screens.
     */
    private DocumentMode mDocumentMode;

    private DocumentDelta mDocumentDeltaFromOrientationChanges;
    private Boolean isOrientationChangeDeltaSynced;

    /**
     * Values unpacked from the arguments in onCreate.
     */
    private String mDocumentPath;
    private int mDocumentPage;
    private String mDocumentName;
    private String mDocumentId;
    /**
     * Address whose fields, counts and status are used: the link address in EMAIL_LINK mode,
     * otherwise the one stored in shared preferences.
     */
    private String mUserEmail;
    private String mDocumentUserEmailLink;
    /**
     * Registered on mMainView in onViewCreated. Whichever builder runs first removes it, so the
     * overlays are created once after the page has a size.
     */
    private MyGlobalLayoutListener myGlobalLayoutListener;

    /**
     * Container that every overlay view is added to; views are found again by tag with
     * findViewWithTag.
     */
    @Bind(R.id.main_view)
    RelativeLayout mMainView;

    /**
     * Zoomable wrapper that reports single taps to the helper installed in onViewCreated.
     */
    @Bind(R.id.zoom_view)
    ZoomLayout mZoomLayout;

    /**
     * Seek bar panel for resizing the element in currentResizeView. It is closed by its OK button,
     * by a tap on the page or by a removal.
     */
    @Bind(R.id.seekbar_main)
    LinearLayout adjustSizeMenuContainer;
    @Bind(R.id.seekbar)
    SeekBar seekBar;
    @Bind(R.id.seekbar_ok_button)
    Button seekbarOKButton;
    /**
     * These live in the activity's layout, so onCreateView looks them up there instead of binding
     * them.
     */
    NumberProgressBar numberProgressBar;
    LinearLayout progressBarSaveLayout;
    /**
     * Element that the popup menu and seek bar act on, set by showPopupMenu. After recreation it
     * is found again through currentResizeViewTag.
     */
    private View currentResizeView;
    private String currentResizeViewTag;
    /**
     * Set from saved state, and only when the seek bar panel was open before recreation.
     */
    private Boolean showSeekbar;
    private int resizeViewWidth;
    private int resizeViewHeight;

    /**
     * Shared renderer for mDocumentPath, opened in onViewCreated and closed in onDestroy. It
     * supplies the page size in the units that field coordinates use.
     */
    private MyPdfRenderer myPdfRenderer;
    CoordinatorLayout coordinatorLayout;

    /**
     * True when mUserEmail signs this document in person. In that mode fields are keyed by their
     * field id instead of the request id, and elements record a real field id.
     */
    private Boolean isInPersonSigning;

    /**
     * Builds the tappable placeholder for an unfilled attachment field. Field coordinates are page
     * units, so each is multiplied by the page-to-view scale. For example, a 200-unit-wide field
     * on a 600-unit page shown 900 px wide becomes 200 × 1.5 = 300 px. A tap opens the attachment
     * dialog, whose choice arrives in onFinishAttachmentChooseOption with the id the dialog was
     * given.
     */
    private void createAttachmentFieldFromDocumentData(final Field field,float scaleX,float scaleY){
        TextView attachmentFieldView = new TextView(getActivity());

        final  int heightPx = Math.round(field.getJsonAttributes().getHeight()*scaleY);
        final int widthPx = Math.round(field.getJsonAttributes().getWidth()*scaleX);

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        param.width = widthPx;
        param.height = heightPx;

        // Optional fields get the optional background and required ones the regular one. A role
        // colour found below then overrides the fill.
        if(!field.getJsonAttributes().isRequired())
            attachmentFieldView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.document_field_optional_background));
        else
            attachmentFieldView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.document_field_background));

        // The background is cast to GradientDrawable so its fill and 1 px border can be set from
        // the role's colours. The fill is the required or optional colour, chosen by the field's
        // flag.
        RoleColor roleColor = mRoleColors.get(field.getRoleId());
        if (roleColor != null) {
            GradientDrawable bgShape = (GradientDrawable) attachmentFieldView.getBackground();
            if(field.getJsonAttributes().isRequired()) {
                bgShape.setColor(roleColor.getRequireFieldColor());
            }
            else{
                bgShape.setColor(roleColor.getOptionalFieldColor());
            }
            bgShape.setStroke(1, roleColor.getBorderColor());
        }

        // Position is applied with setX/setY, a translation from the container's top-left, in view
        // pixels.
        final float x = field.getJsonAttributes().getX()*scaleX;
        final float y = field.getJsonAttributes().getY()*scaleY;
        attachmentFieldView.setX(x);
        attachmentFieldView.setY(y);
        attachmentFieldView.setId(View.generateViewId());
        String label = field.getJsonAttributes().getLabel();
        if(label== null){
            label = "Attachment";
        }
        attachmentFieldView.setText(label);
        attachmentFieldView.setEllipsize(TextUtils.TruncateAt.END);
        // The label is two thirds of the box height, for example 18 px in a 27 px box, and is cut
        // with an ellipsis when it does not fit.
        attachmentFieldView.setTextSize(TypedValue.COMPLEX_UNIT_PX,heightPx/1.5f);
        attachmentFieldView.setPadding(0,0,0,0);
        attachmentFieldView.setTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD));
        attachmentFieldView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

        attachmentFieldView.setGravity(Gravity.CENTER);

        // The tag identifies the field for later lookups and for removing this view. It is the
        // request id. In in-person signing a field without one falls back to its own id, which is
        // what getFieldById expects in that mode.
        String requestId = field.getFieldRequestId();
        if(requestId == null && isInPersonSigning){
            requestId = field.getId();
        }

        attachmentFieldView.setTag(requestId);

        attachmentFieldView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                // In person the dialog gets the field id; otherwise it gets the view's tag, the
                // request id.
                if(isInPersonSigning){
                showAttachmentDialogFragment(field.getId());
                }
                else {
                    showAttachmentDialogFragment(view.getTag().toString());
                }
            }
        });
        mMainView.addView(attachmentFieldView, param);
    }

    /**
     * Draws the document's saved attachments; each is drawn only if it is on this page. The global
     * layout listener is removed first so later layout passes do not draw them again.
     */
    private void createAttachments() {
        if (mMainView.getViewTreeObserver().isAlive()) {
            mMainView.getViewTreeObserver().removeOnGlobalLayoutListener(myGlobalLayoutListener);
        }
        if (mDocumentData.getAttachments() != null) {

            for (Attachment attachment : mDocumentData.getAttachments()) {
                createAttachmentFromDocumentData(attachment);
            }
        }
    }

    /**
     * Redraws every attachment in the delta; createNewlyAddedAttachment skips those on other
     * pages.
     */
    private void createAttachmentsFromDocumentDelta() {
        if (mMainView.getViewTreeObserver().isAlive()) {
            mMainView.getViewTreeObserver().removeOnGlobalLayoutListener(myGlobalLayoutListener);
        }
        for (Attachment attachment : mDocumentDelta.getAttachments()) {
            createNewlyAddedAttachment(attachment);
        }
    }

    /**
     * Draws the document's saved checkmarks on this page as plain images with no listeners, so
     * they cannot be moved or removed. While either size is zero it does nothing and leaves the
     * layout listener registered.
     */
    private void createCheckElements(int width, int height){
        if(height != 0 && width != 0){

            if (mMainView.getViewTreeObserver().isAlive()) {
                mMainView.getViewTreeObserver().removeOnGlobalLayoutListener(myGlobalLayoutListener);
            }

            // View pixels per page unit in each direction.
            float scaleX = (float)width / myPdfRenderer.getmPageWidth();
            float scaleY = (float)height / myPdfRenderer.getmPageHeight();
            int checkIndex = 0;
            for(Check restoredCheck : mDocumentData.getChecks()){
                if(mDocumentPage == restoredCheck.getPageNumber()){
                    checkIndex++;
                    ImageView checkView = new ImageView(getActivity());
                    checkView.setImageResource(R.drawable.checkmark);
                    final int x = Math.round(restoredCheck.getX()*scaleX);
                    final int y = Math.round(restoredCheck.getY()*scaleY);
                    final int checkWidth = Math.round(restoredCheck.getWidth()*scaleX);
                    final int checkHeight = Math.round(restoredCheck.getHeight()*scaleY);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(checkWidth,checkHeight);
                    // Tags are numbered per page from 1 in list order, so they cannot collide with
                    // the UUID tags of delta elements.
                    checkView.setTag("check_"+checkIndex+"page_"+mDocumentPage);
                    checkView.setId(View.generateViewId());
                    checkView.setX(x);
                    checkView.setY(y);
                    mMainView.addView(checkView,layoutParams);
                }
            }
        }
    }

    /**
     * Builds the placeholder for an unticked checkbox field. Unlike the other fields, a tap fills
     * it at once. It creates a Check covering the field's box, records it in the delta, updates
     * progress and replaces the placeholder with the drawn checkmark.
     */
    private void createCheckFieldFromDocumentData(final Field field,float scaleX,float scaleY){
        TextView checkFieldView = new TextView(getActivity());

        final  int heightPx = Math.round(field.getJsonAttributes().getHeight()*scaleY);
        final int widthPx = Math.round(field.getJsonAttributes().getWidth()*scaleX);

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        param.width = widthPx;
        param.height = heightPx;

        if(!field.getJsonAttributes().isRequired())
            checkFieldView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.document_field_optional_background));
        else
            checkFieldView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.document_field_background));

        RoleColor roleColor = mRoleColors.get(field.getRoleId());
        if (roleColor != null) {
            GradientDrawable bgShape = (GradientDrawable) checkFieldView.getBackground();
            if(field.getJsonAttributes().isRequired()) {
                bgShape.setColor(roleColor.getRequireFieldColor());
            }
            else{
                bgShape.setColor(roleColor.getOptionalFieldColor());
            }
            bgShape.setStroke(1, roleColor.getBorderColor());
        }

        final float x = field.getJsonAttributes().getX()*scaleX;
        final float y = field.getJsonAttributes().getY()*scaleY;
        checkFieldView.setX(x);
        checkFieldView.setY(y);
        checkFieldView.setId(View.generateViewId());

        String requestId = field.getFieldRequestId();
        if(requestId == null && isInPersonSigning){
            requestId = field.getId();
        }

        checkFieldView.setTag(requestId);
        checkFieldView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view tag is the request id, or the field id in person, and serves as the
                // fulfilled-field key.
                String hideFieldTag = view.getTag().toString();
                // Timestamps are whole seconds since the epoch.
                long timeStamp = Calendar.getInstance().getTimeInMillis() / 1000;

                Check check = new Check();
                check.setCreated(timeStamp);
                // Size, position and view size are all in current view pixels, so
                // createNewlyAddedCheckElement scales by 1. A scaled size of −1 makes it use width
                // and height as they are. Before-resize sizes of zero mark the check as never
                // resized for the seek bar.
                check.setHeight(heightPx);
                check.setWidth(widthPx);
                check.setPageNumber(mDocumentPage);
                check.setX(Math.round(x));
                check.setY(Math.round(y));
                check.setScaledHeight(-1);
                check.setScaledWidth(-1);
                check.setResizeScale(1.0f);
                check.setWidthBeforeResize(0);
                check.setHeightBeforeResize(0);
                check.setViewHeight(finalHeight);
                check.setViewWidth(finalWidth);
                check.setOriginalViewWidth(finalWidth);
                check.setOriginalViewHeight(finalHeight);
                check.setId(UUID.randomUUID().toString());
                // In person the check links to the field id; otherwise it links to the request id.
                if(isInPersonSigning){
                    check.setFieldRealId(field.getId());
                }
                else{
                    check.setFieldRequestId(hideFieldTag);
                }

                mDocumentDelta.addCheck(check);
                mDocumentDelta.addFulfilledFieldId(hideFieldTag);

                // The field is looked up the same way its tag was formed: by id in person, by
                // request id otherwise.
                Field hideField = isInPersonSigning ? mDocumentData.getFieldById(hideFieldTag) : mDocumentData.getFieldByTag(hideFieldTag);
                if (hideField.getJsonAttributes().isRequired()) {
                    // Required fields also count toward progress as (delta count + saved count) /
                    // required count × 100, for example (1 + 2) / 4 × 100 = 75. The float cast
                    // keeps the division from being integer division.
                    mDocumentDelta.addRequiredFieldFulfillId(hideFieldTag);
                    progress = Math.round(((float)mDocumentDelta.getRequiredFieldFulfillCount() + mDocumentData.getFulFilledRequiredFieldCount(mUserEmail)) / mDocumentData.getRequiredFieldCount(mUserEmail) * 100);
                }

                if(numberProgressBar != null) {
                    numberProgressBar.setProgress(progress);
                }
                // The placeholder is hidden rather than removed. On a rebuild it is not created
                // again, because the delta lists its tag as fulfilled.
                view.setVisibility(View.GONE);
                // Null tells it to draw the last check in the delta, which is the one just added.
                createNewlyAddedCheckElement(null);
            }
        });
        mMainView.addView(checkFieldView, param);
    }

    /**
     * Builds the placeholder for a list field. The option texts come from the document's options
     * for this field id. When the field has a non-empty custom defined option, an "Other" entry is
     * appended last. A tap opens the enumeration dialog with those options and the field's label.
     */
    private void createEnumerationFieldFromDocumentData(final Field field,float scaleX,float scaleY) {

        int widthPx = Math.round(field.getJsonAttributes().getWidth()*scaleX);
        int heightPx = Math.round(field.getJsonAttributes().getHeight()*scaleY);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.width = widthPx;
        param.height = heightPx;

        ArrayList<EnumerationOption> enumerationOptions = mDocumentData.getEnumerationOptionsByField(field.getId());
        final ArrayList<String> optionList = new ArrayList<String>(enumerationOptions.size());
        for(EnumerationOption enumerationOption : enumerationOptions){
            optionList.add(enumerationOption.getData());
        }
        // A custom option counts only when it is non-null and non-empty.
        Boolean hasCustomDefinedOption = false;
        if(field.getJsonAttributes().getCustomDefinedOption()!= null && !field.getJsonAttributes().getCustomDefinedOption().isEmpty()){
            hasCustomDefinedOption = true;
        }
        final float x = field.getJsonAttributes().getX()*scaleX;
        final float y = field.getJsonAttributes().getY()*scaleY;

        String fieldLabel = field.getJsonAttributes().getLabel();

        // The view shows "List" when the field has no label.
        if(fieldLabel == null){
            fieldLabel = "List";
        }

        TextView enumerationField = new TextView(getActivity());
        RelativeLayout.LayoutParams enumFieldParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        enumFieldParam.width = widthPx;
        enumFieldParam.height = heightPx;
        if(!field.getJsonAttributes().isRequired())
            enumerationField.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.document_field_optional_background));
        else
            enumerationField.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.document_field_background));

        RoleColor roleColor = mRoleColors.get(field.getRoleId());
        if (roleColor != null) {
            GradientDrawable bgShape = (GradientDrawable) enumerationField.getBackground();
            if(field.getJsonAttributes().isRequired()) {
                bgShape.setColor(roleColor.getRequireFieldColor());
            }
            else{
                bgShape.setColor(roleColor.getOptionalFieldColor());
            }
            bgShape.setStroke(1, roleColor.getBorderColor());
        }

        enumerationField.setX(x);
        enumerationField.setY(y);
        enumerationField.setId(View.generateViewId());
        String requestId = field.getFieldRequestId();
        if(requestId == null && isInPersonSigning){
            requestId = field.getId();
        }
        enumerationField.setTag(requestId);

        enumerationField.setEllipsize(TextUtils.TruncateAt.END);
        // The label is two thirds of the box height and is cut with an ellipsis at the end.
        enumerationField.setTextSize(TypedValue.COMPLEX_UNIT_PX,heightPx/1.5f);
        enumerationField.setPadding(0,0,0,0);
        enumerationField.setTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD));
        enumerationField.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        enumerationField.setText(fieldLabel);

        enumerationField.setGravity(Gravity.CENTER);
        if(hasCustomDefinedOption){
            optionList.add("Other");
        }

        final Boolean hasCustomOption = hasCustomDefinedOption;
        // The dialog receives the field's own label, which can be null even though the view shows
        // "List".
        final String label = field.getJsonAttributes().getLabel();

        enumerationField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isInPersonSigning){

                    // The dialog gets the field id in in-person signing and the request id tag otherwise.
                    // The choice comes back in onFinishEnumerationChooseOption under that tag.
                    showEnumerationDialogFragment(field.getId(),optionList,hasCustomOption,label);
                }
                else {
                    showEnumerationDialogFragment(view.getTag().toString(),optionList,hasCustomOption,label);
                }
            }
        });
        mMainView.addView(enumerationField, enumFieldParam);
    }

    /**
     * Draws placeholders for the fields that mUserEmail still has to fill on this page. It first
     * decides from the fulfilment counts whether any should show at all, then walks every field
     * and builds the view for its type.
     */
    private void createFieldsFromDocumentData() {

        // Before the first measured layout there is no size to scale to. Returning here keeps the
        // layout listener registered, so a later pass retries.
        if(finalHeight == 0 || finalWidth == 0){

            return;
        }

        // From here on the fields are drawn once; otherwise the listener would run again on every
        // layout pass.
        if (mMainView.getViewTreeObserver().isAlive()) {
            mMainView.getViewTreeObserver().removeOnGlobalLayoutListener(myGlobalLayoutListener);
        }

        // View pixels per page unit; for example, a 612-unit-wide page shown 918 px wide gives
        // scaleX 1.5.
        float scaleX = (float)finalWidth / myPdfRenderer.getmPageWidth();
        float scaleY = (float)finalHeight / myPdfRenderer.getmPageHeight();

        Boolean isOwner = mDocumentData.isOwner(mUserEmail);

        if(mDocumentData.getFields() != null){
            // For invite-based documents, when there are no required fields but some optional
            // ones, nothing is drawn once the status is Signed or Waiting for others, while fields
            // are drawn when it is Waiting for me. In any other case nothing is drawn once every
            // required field is fulfilled, counting saved and delta fulfilments together (for
            // example 3 required, 2 saved + 1 in the delta).
            if(mDocumentData.getFieldInvites() != null && !mDocumentData.getFieldInvites().isEmpty()) {
                int requiredFieldCount = mDocumentData.getRequiredFieldCount(mUserEmail);
                int fulfilledFieldsCount = mDocumentData.getFulFilledRequiredFieldCount(mUserEmail) + mDocumentDelta.getRequiredFieldFulfillCount();

                int optionalFieldCount = mDocumentData.getOptionalFieldCount(mUserEmail);
                String signingStatus = mDocumentData.getSigningStatus(mUserEmail);

                if ((requiredFieldCount == 0 && optionalFieldCount > 0) && (signingStatus.equalsIgnoreCase("Signed") || signingStatus.equalsIgnoreCase("Waiting for others"))) {
                    return;
                } else if ((requiredFieldCount == 0 && optionalFieldCount > 0) && (signingStatus.equalsIgnoreCase("Waiting for me"))) {
                    // only optional fields, still to be filled: keep showing them
                } else if (requiredFieldCount == fulfilledFieldsCount) {
                    return;
                }
            }
            else if (isInPersonSigning){

                int requiredFieldCount = mDocumentData.getTotalRequiredFields();

                int fulfilledFieldsCount = mDocumentDelta.getRequiredFieldFulfillCount() + mDocumentData.getFulfilledRequiredFieldsCountInPerson();

                int optionalFieldCount = mDocumentData.getTotalOptionalFields();

                if ((fulfilledFieldsCount == 0 && optionalFieldCount > 0) ) {
                    // nothing filled yet and optional fields exist: keep showing the fields
                } else if (requiredFieldCount == fulfilledFieldsCount) {
                    return;
                }
            }

            // A field is drawn when it is assigned to mUserEmail (compared case-insensitively) and
            // is on this page, has no element id, and the delta returns no fulfilment for its
            // request id. The type picks the builder; an unknown type draws nothing.
            for (Field field : mDocumentData.getFields()) {
                if(field.getFulfiller() !=null && !field.getFulfiller().isEmpty() &&  field.getFulfiller().equalsIgnoreCase(mUserEmail) && field.getJsonAttributes().getPageNumber() == mDocumentPage) {

                    String fulfilledFieldId;

                    fulfilledFieldId = mDocumentDelta.getFulfilledFieldIdByTag(field.getFieldRequestId());

                    if (field.getType().equalsIgnoreCase(SIGNATURE_FIELD) && (field.getElementId() == null) && (fulfilledFieldId == null)) {
                        createSignatureFieldFromDocumentData(field, scaleX, scaleY);
                    } else if (field.getType().equalsIgnoreCase(INITIALS_FIELD) && (field.getElementId() == null) && (fulfilledFieldId == null)) {
                        createInitialFieldFromDocumentData(field, scaleX, scaleY);
                    } else if (field.getType().equalsIgnoreCase(TEXT_FIELD) && (field.getElementId() == null)  && (fulfilledFieldId == null)) {
                        createTextFieldFromDocumentData(field, scaleX, scaleY);
                    } else if (field.getType().equalsIgnoreCase(CHECKBOX_FIELD) && (field.getElementId() == null)  && (fulfilledFieldId == null)) {
                        createCheckFieldFromDocumentData(field, scaleX, scaleY);
                    } else if (field.getType().equalsIgnoreCase(ENUMERATION_FIELD) && (field.getElementId() == null)  && (fulfilledFieldId == null)) {
                        createEnumerationFieldFromDocumentData(field, scaleX, scaleY);
                    } else if (field.getType().equalsIgnoreCase(RADIOBUTTON_FIELD) && (field.getElementId() == null)  && (fulfilledFieldId == null)) {
                        createRadioButtonFieldFromDocumentData(field, scaleX, scaleY);
                    } else if (field.getType().equalsIgnoreCase(ATTACHMENT_FIELD) && (field.getElementId() == null)  && (fulfilledFieldId == null)) {
                        createAttachmentFieldFromDocumentData(field, scaleX, scaleY);
                    }
                }
                else if (isInPersonSigning && field.getJsonAttributes().getPageNumber() == mDocumentPage){

                    String fulfilledFieldId;

                    fulfilledFieldId = mDocumentDelta.getFulfilledFieldIdByTag(field.getId());

                        if (field.getType().equalsIgnoreCase(SIGNATURE_FIELD) && (field.getElementId() == null) && (fulfilledFieldId == null)) {
                            createSignatureFieldFromDocumentData(field, scaleX, scaleY);
                        } else if (field.getType().equalsIgnoreCase(INITIALS_FIELD) && (field.getElementId() == null) && (fulfilledFieldId == null)) {
                            createInitialFieldFromDocumentData(field, scaleX, scaleY);
                        } else if (field.getType().equalsIgnoreCase(TEXT_FIELD) && (field.getElementId() == null)  && (fulfilledFieldId == null)) {
                            createTextFieldFromDocumentData(field, scaleX, scaleY);
                        } else if (field.getType().equalsIgnoreCase(CHECKBOX_FIELD) && (field.getElementId() == null)  && (fulfilledFieldId == null)) {
                            createCheckFieldFromDocumentData(field, scaleX, scaleY);
                        } else if (field.getType().equalsIgnoreCase(ENUMERATION_FIELD) && (field.getElementId() == null)  && (fulfilledFieldId == null)) {
                            createEnumerationFieldFromDocumentData(field, scaleX, scaleY);
                        } else if (field.getType().equalsIgnoreCase(RADIOBUTTON_FIELD) && (field.getElementId() == null)  && (fulfilledFieldId == null)) {
                            createRadioButtonFieldFromDocumentData(field, scaleX, scaleY);
                        } else if (field.getType().equalsIgnoreCase(ATTACHMENT_FIELD) && (field.getElementId() == null)  && (fulfilledFieldId == null)) {
                            createAttachmentFieldFromDocumentData(field, scaleX, scaleY);
                        }
                    }
            }
        }
    }

    /**
     * Builds the placeholder for an initials field. A tap starts SignatureActivity with request
     * code INITIALS_FIELD_FULLFILL. The extras carry the page, the tag, the page view size, and
     * the field's position and box in view pixels. These come back in the result and become the
     * new Signature's geometry.
     */
    private void createInitialFieldFromDocumentData(final Field field,float scaleX,float scaleY){
        TextView initialTextView = new TextView(getActivity());

        final  int heightPx = Math.round(field.getJsonAttributes().getHeight()*scaleY);
        final int widthPx = Math.round(field.getJsonAttributes().getWidth()*scaleX);
        initialTextView.setText("Initials");
        initialTextView.setGravity(Gravity.CENTER);
        initialTextView.setSingleLine(true);
        // The label is 40% of the box height, on one line.
        initialTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,heightPx/2.5f);
        initialTextView.setTypeface(Typeface.DEFAULT_BOLD);
        initialTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        // The background is always the regular one; the role colour then picks the fill by the
        // field's required flag.
        initialTextView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.document_field_background));

        RoleColor roleColor = mRoleColors.get(field.getRoleId());
        if (roleColor != null) {
            GradientDrawable bgShape = (GradientDrawable) initialTextView.getBackground();
            if(field.getJsonAttributes().isRequired()) {
                bgShape.setColor(roleColor.getRequireFieldColor());
            }
            else{
                bgShape.setColor(roleColor.getOptionalFieldColor());
            }
            bgShape.setStroke(1, roleColor.getBorderColor());
        }


        final float x = field.getJsonAttributes().getX()*scaleX;
        final float y = field.getJsonAttributes().getY()*scaleY;
        initialTextView.setX(x);
        initialTextView.setY(y);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.width = widthPx;
        param.height = heightPx;
        initialTextView.setId(View.generateViewId());

        String requestId = field.getFieldRequestId();
        if(requestId == null && isInPersonSigning){
            requestId = field.getId();
        }

        initialTextView.setTag(requestId);
        // Captured for the listener, so the extra carries the tag the field had when it was drawn.
        final String tag = requestId;

        initialTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SignatureActivity.class);
                intent.putExtra("page_number", mDocumentPage);
                intent.putExtra(SIGNATURE_FIELD_VIEW_TAG, tag);
                intent.putExtra(SIGNATURE_FIELD_VIEW_WIDTH, finalWidth);
                intent.putExtra(SIGNATURE_FIELD_VIEW_HEIGHT, finalHeight);
                intent.putExtra(SIGNATURE_FIELD_X, x);
                intent.putExtra(SIGNATURE_FIELD_Y, y);
                intent.putExtra(SIGNATURE_FIELD_WIDTH, widthPx);
                intent.putExtra(SIGNATURE_FIELD_HEIGHT, heightPx);
                intent.putExtra(SIGNATURE_FROM_API, false);
                intent.putExtra(IN_PERSON_SIGNING, isInPersonSigning);
                intent.putExtra(DOCUMENT_MODE, mDocumentMode);
                startActivityForResult(intent, INITIALS_FIELD_FULLFILL);
            }
        });
        mMainView.addView(initialTextView, param);
    }

    /**
     * Draws one tappable image for each option of the field that lies on this page, scaled from
     * page units. A tap on any of them records a RadioButton for the whole group in the delta with
     * the tapped option checked. It then replaces the placeholders with drawn options.
     */
    private void createRadioButtonFieldFromDocumentData(final Field field, final float scaleX, final float scaleY){
            ArrayList<Radio> radios = field.getRadios();
            int i = 0;
            if (radios != null){

                for(final Radio radio : radios){
                    if(radio.getPageNumber() == mDocumentPage) {
                        MyRadioImageView radioImageView = new MyRadioImageView(getActivity());

                        final int heightPx = Math.round(radio.getHeight() * scaleY);
                        final int widthPx = Math.round(radio.getWidth() * scaleX);
                        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        param.width = widthPx;
                        param.height = heightPx;


                        if(!field.getJsonAttributes().isRequired())
                            radioImageView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.document_field_optional_background));
                        else
                            radioImageView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.document_field_background));

                        RoleColor roleColor = mRoleColors.get(field.getRoleId());
                        if (roleColor != null) {
                            GradientDrawable bgShape = (GradientDrawable) radioImageView.getBackground();
                            if(field.getJsonAttributes().isRequired()) {
                                bgShape.setColor(roleColor.getRequireFieldColor());
                            }
                            else{
                                bgShape.setColor(roleColor.getOptionalFieldColor());
                            }
                            bgShape.setStroke(1, roleColor.getBorderColor());
                        }

                        radioImageView.setImageResource(R.drawable.radiobutton_white);
                        final float x = radio.getX() * scaleX;
                        final float y = radio.getY() * scaleY;
                        radioImageView.setX(x);
                        radioImageView.setY(y);
                        radioImageView.setId(View.generateViewId());

                        String requestId = field.getFieldRequestId();
                        if (requestId == null && isInPersonSigning) {
                            requestId = field.getId();
                        }

                        // Option tags are "<tag>_<i>", with i counting only the options drawn on
                        // this page. The group can therefore be found and removed by trying
                        // indices 0 up to the option count.
                        radioImageView.setTag(requestId + "_" + i);
                        // Each option view stores its group name and value; the value decides
                        // which option is marked checked on a tap.
                        radioImageView.setRadioGroup(field.getJsonAttributes().getName());
                        radioImageView.setValue(radio.getValue());
                        final String tag = requestId;
                        radioImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                long timeStamp = Calendar.getInstance().getTimeInMillis() / 1000;
                                RadioButton newRadioButton = new RadioButton();
                                newRadioButton.setName(field.getJsonAttributes().getName());
                                newRadioButton.setStatus("1");

                                // The group's box is copied from the field's box, converted to
                                // view pixels.
                                newRadioButton.setX(Math.round(field.getJsonAttributes().getX() * scaleX));
                                newRadioButton.setY(Math.round(field.getJsonAttributes().getY() * scaleY));
                                newRadioButton.setWidth(Math.round(field.getJsonAttributes().getWidth() * scaleX));
                                newRadioButton.setHeight(Math.round(field.getJsonAttributes().getHeight() * scaleY));
                                newRadioButton.setPageNumber(field.getJsonAttributes().getPageNumber());
                                newRadioButton.setServerCreatedTimestamp(timeStamp);
                                newRadioButton.setCreated(timeStamp);

                                if (isInPersonSigning) {
                                    newRadioButton.setFieldRealId(field.getId());
                                } else {
                                    newRadioButton.setFieldId(field.getFieldId());
                                    newRadioButton.setFieldRequestId(field.getFieldRequestId());
                                }

                                // Font, printed flag and size are the same fixed values for every
                                // recorded radio button.
                                newRadioButton.setFont("Roboto");
                                newRadioButton.setIsPrinted("0");
                                newRadioButton.setSize("12");
                                // View sizes are the page image's measured size, so
                                // createNewlyAddedRadioButton scales the stored pixel values by 1
                                // on this layout.
                                newRadioButton.setOriginalViewHeight(pdfImage.getMeasuredHeight());
                                newRadioButton.setOriginalViewWidth(pdfImage.getMeasuredWidth());
                                newRadioButton.setViewWidth(pdfImage.getMeasuredWidth());
                                newRadioButton.setViewHeight(pdfImage.getMeasuredHeight());
                                newRadioButton.setId(UUID.randomUUID().toString());

                                // Every option of the field is copied, on any page, with its
                                // coordinates in view pixels. Only the option whose value matches
                                // the tapped one, compared case-insensitively, is checked ("1");
                                // the others get "0".
                                ArrayList<Radio> radioOptions = field.getRadios();
                                ArrayList<Radio> radios = new ArrayList<Radio>();
                                if (radioOptions != null) {
                                    for (Radio radio : radioOptions) {
                                        Radio radioOption = new Radio();
                                        radioOption.setPageNumber(radio.getPageNumber());
                                        radioOption.setX(Math.round(radio.getX() * scaleX));
                                        radioOption.setY(Math.round(radio.getY() * scaleY));
                                        radioOption.setWidth(Math.round(radio.getWidth() * scaleX));
                                        radioOption.setHeight(Math.round(radio.getHeight() * scaleY));
                                        radioOption.setCreated(timeStamp);
                                        radioOption.setValue(radio.getValue());
                                        if (((MyRadioImageView) view).getValue().equalsIgnoreCase(radio.getValue())) {
                                            radioOption.setChecked("1");
                                        } else {
                                            radioOption.setChecked("0");
                                        }
                                        radios.add(radioOption);
                                    }
                                }
                                newRadioButton.setRadio(radios);
                                // Removes all of the group's placeholders before the recorded
                                // options are drawn in their place.
                                for (int j = 0; j < field.getRadios().size(); j++) {
                                    View radioOption = mMainView.findViewWithTag(tag + "_" + j);
                                    if (radioOption != null) {
                                        mMainView.removeView(radioOption);
                                    }
                                }

                                mDocumentDelta.addRadioButton(newRadioButton);
                                if (isInPersonSigning) {
                                    mDocumentDelta.addFulfilledFieldId(field.getId());
                                } else {
                                    mDocumentDelta.addFulfilledFieldId(field.getFieldRequestId());
                                }
                                // Required groups add to the fulfilled count and to progress, as
                                // in the other field handlers.
                                if (field.getJsonAttributes().isRequired()) {
                                    if (isInPersonSigning) {
                                        mDocumentDelta.addRequiredFieldFulfillId(field.getId());
                                    } else {
                                        mDocumentDelta.addRequiredFieldFulfillId(field.getFieldRequestId());
                                    }
                                    progress = Math.round(((float) mDocumentDelta.getRequiredFieldFulfillCount() + mDocumentData.getFulFilledRequiredFieldCount(mUserEmail)) / mDocumentData.getRequiredFieldCount(mUserEmail) * 100);
                                }
                                // Null draws the radio button just appended to the delta.
                                createNewlyAddedRadioButton(null);

                                if (numberProgressBar != null) {
                                    numberProgressBar.setProgress(progress);
                                }
                            }
                        });
                        mMainView.addView(radioImageView, param);
                        i++;
                    }
                }
            }
    }

    /**
     * Redraws every radio group in the delta; options on other pages are skipped by
     * createNewlyAddedRadioButton.
     */
    private void createRadioButtonsFromDocumentDelta(){
        if (mMainView.getViewTreeObserver().isAlive()) {
            mMainView.getViewTreeObserver().removeOnGlobalLayoutListener(myGlobalLayoutListener);
        }
        for(RadioButton radioButton : mDocumentDelta.getRadioButtons()){
            createNewlyAddedRadioButton(radioButton);
        }
    }

    /**
     * Draws the document's saved signatures on this page as fixed images with no listeners. Each
     * is stretched with FIT_XY to its scaled box. The stored data is Base64 text, decoded to a
     * bitmap.
     */
    private void createSignatureElements(int width, int height){
        if(height != 0 && width != 0){

            if (mMainView.getViewTreeObserver().isAlive()) {
                mMainView.getViewTreeObserver().removeOnGlobalLayoutListener(myGlobalLayoutListener);
            }
            float scaleX = (float)width / myPdfRenderer.getmPageWidth();
            float scaleY = (float)height / myPdfRenderer.getmPageHeight();
            int i = 0;
            for(Signature signature : mDocumentData.getSignatures()){
                if(mDocumentPage == signature.getPageNumber()){
                    i++;
                    ImageView signatureView = new ImageView(getActivity());
                    byte[] img = Base64.decode(signature.getData(), Base64.DEFAULT);

                    Bitmap bmp = BitmapFactory.decodeByteArray(img, 0, img.length);

                    final int x = Math.round(signature.getX()*scaleX);
                    final int y = Math.round(signature.getY()*scaleY);
                    final int signatureWidth = Math.round(signature.getWidth()*scaleX);
                    final int signatureHeight = Math.round(signature.getHeight()*scaleY);
                    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(signatureWidth,signatureHeight);
                    signatureView.setImageBitmap(bmp);
                    signatureView.setMaxHeight(signatureHeight);
                    signatureView.setMaxWidth(signatureWidth);
                    signatureView.setScaleType(ImageView.ScaleType.FIT_XY);
                    signatureView.setAdjustViewBounds(true);
                    // Tags are numbered per page, distinct from the UUID tags of delta elements.
                    signatureView.setTag("signature_"+i+"page_"+mDocumentPage);
                    signatureView.setId(View.generateViewId());
                    signatureView.setX(x);
                    signatureView.setY(y);
                    mMainView.addView(signatureView,param);
                }
            }
        }
    }

    /**
     * Builds the placeholder for a signature field. A tap starts SignatureActivity with request
     * code SIGNATURE_FIELD_FULLFILL and the same geometry extras as the initials field, without
     * the from-api flag. onActivityResult handles the result.
     */
    private void createSignatureFieldFromDocumentData(final Field field,float scaleX,float scaleY){
        TextView signatureTextView = new TextView(getActivity());

        final  int heightPx = Math.round(field.getJsonAttributes().getHeight()*scaleY);
        final int widthPx = Math.round(field.getJsonAttributes().getWidth()*scaleX);
        signatureTextView.setText("Signature");
        signatureTextView.setGravity(Gravity.CENTER);
        // The label is 40% of the box height, on one line, always on the regular background.
        signatureTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,heightPx/2.5f);
        signatureTextView.setTypeface(Typeface.DEFAULT_BOLD);
        signatureTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        signatureTextView.setSingleLine(true);
        signatureTextView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.document_field_background));


        RoleColor roleColor = mRoleColors.get(field.getRoleId());
        if (roleColor != null) {
            GradientDrawable bgShape = (GradientDrawable) signatureTextView.getBackground();
            if(field.getJsonAttributes().isRequired()) {
                bgShape.setColor(roleColor.getRequireFieldColor());
            }
            else{
                bgShape.setColor(roleColor.getOptionalFieldColor());
            }
            bgShape.setStroke(1, roleColor.getBorderColor());
        }

        final float x = field.getJsonAttributes().getX()*scaleX;
        final float y = field.getJsonAttributes().getY()*scaleY;
        signatureTextView.setX(x);
        signatureTextView.setY(y);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.width = widthPx;
        param.height = heightPx;
        signatureTextView.setId(View.generateViewId());

        String requestId = field.getFieldRequestId();
        if(requestId == null && isInPersonSigning){
            requestId = field.getId();
        }

        signatureTextView.setTag(requestId);
        final String tag = requestId;

        signatureTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SignatureActivity.class);
                intent.putExtra("page_number", mDocumentPage);
                intent.putExtra(SIGNATURE_FIELD_VIEW_TAG, tag);
                intent.putExtra(SIGNATURE_FIELD_VIEW_WIDTH, finalWidth);
                intent.putExtra(SIGNATURE_FIELD_VIEW_HEIGHT, finalHeight);
                intent.putExtra(SIGNATURE_FIELD_X, x);
                intent.putExtra(SIGNATURE_FIELD_Y, y);
                intent.putExtra(SIGNATURE_FIELD_WIDTH, widthPx);
                intent.putExtra(SIGNATURE_FIELD_HEIGHT, heightPx);
                intent.putExtra(IN_PERSON_SIGNING, isInPersonSigning);
                intent.putExtra(DOCUMENT_MODE, mDocumentMode);
                startActivityForResult(intent, SIGNATURE_FIELD_FULLFILL);
            }
        });
        mMainView.addView(signatureTextView, param);
    }

    /**
     * Draws the document's saved texts on this page with no listeners, placed by layout margins
     * rather than setX/setY. Font size follows the vertical scale, so size 12 at scaleY 1.5 gives
     * 18 px.
     */
    private void createTextElements(int width,int height){
        if(height != 0 && width != 0){

            if (mMainView.getViewTreeObserver().isAlive()) {
                mMainView.getViewTreeObserver().removeOnGlobalLayoutListener(myGlobalLayoutListener);
            }
            float scaleX = (float)width / myPdfRenderer.getmPageWidth();
            float scaleY = (float)height / myPdfRenderer.getmPageHeight();
            int j = 0;
            for(Text text : mDocumentData.getTexts()) {
                if(mDocumentPage == text.getPageNumber()){
                    j++;
                    TextView textView = new TextView(getActivity());

                    textView.setText(text.getData());

                    final int x = Math.round(text.getX()*scaleX);
                    final int y = Math.round(text.getY()*scaleY);
                    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    final float scale = getActivity().getResources().getDisplayMetrics().density;
                    // Adds a 2 dp left inset in whole pixels; at density 2.0 this is (int)(4 +
                    // 0.5) = 4 px.
                    final int pixelsMarginLeft = (int) (2 * scale + 0.5f);
                    param.leftMargin = x + pixelsMarginLeft;
                    param.topMargin = y;
                    final float textSize = Math.round(text.getSize()*scaleY);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
                    textView.setTag("text_"+j+"page_"+mDocumentPage);
                    textView.setId(View.generateViewId());
                    textView.setTextColor(getResources().getColor(R.color.black));
                    mMainView.addView(textView, param);
                }
            }
        }
    }

    /**
     * Builds the placeholder for a text field. A tap starts TextFieldFulfillActivity with the box
     * size, page view size, label, prefilled text, required flag, position, tag, page and
     * in-person flag, plus the field's validator when it has one. The result arrives with request
     * code TEXT_FIELD_FULLFILL.
     */
    private void createTextFieldFromDocumentData(final Field field,float scaleX,float scaleY){
        TextView textView = new TextView(getActivity());

        final int heightPx = Math.round(field.getJsonAttributes().getHeight()*scaleY);
        final int widthPx = Math.round(field.getJsonAttributes().getWidth()*scaleX);

        String fieldLabel = field.getJsonAttributes().getLabel();

        // The placeholder label defaults to "Text".
        if(fieldLabel == null){
            fieldLabel = "Text";
        }

        final String label = fieldLabel;
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.width = widthPx;
        param.height = heightPx;
        textView.setText(label);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,heightPx/1.5f);
        textView.setPadding(0,0,0,0);
        textView.setTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD));

        textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        textView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.document_field_background));

        RoleColor roleColor = mRoleColors.get(field.getRoleId());
        if (roleColor != null) {
            GradientDrawable bgShape = (GradientDrawable) textView.getBackground();
            if(field.getJsonAttributes().isRequired()) {
                bgShape.setColor(roleColor.getRequireFieldColor());
            }
            else{
                bgShape.setColor(roleColor.getOptionalFieldColor());
            }
            bgShape.setStroke(1, roleColor.getBorderColor());
        }

        final float x = field.getJsonAttributes().getX()*scaleX;
        final float y = field.getJsonAttributes().getY()*scaleY;
        textView.setX(x);
        textView.setY(y);
        textView.setId(View.generateViewId());
        String requestId = field.getFieldRequestId();
        if(requestId == null && isInPersonSigning){
            requestId = field.getId();
        }
        textView.setTag(requestId);
        final String tag = requestId;

        // A validator is looked up only when the field names one, and it is wrapped with Parceler
        // to travel in the intent.
        String validatorId = field.getJsonAttributes().getValidatorId();
        final FieldValidator validator;
        if(validatorId != null) {
            validator = mDocumentData.getFieldValidatorById(validatorId);
        }
        else{
            validator = null;
        }

        final String prefilledText = field.getJsonAttributes().getPrefilledText();
        final Boolean isRequired = field.getJsonAttributes().isRequired();
        myPdfRenderer.getmPageWidth();
        myPdfRenderer.getmPageHeight();

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), TextFieldFulfillActivity.class);
                intent.putExtra("width", widthPx);
                intent.putExtra("height", heightPx);
                intent.putExtra("pageViewWidth", finalWidth);
                intent.putExtra("pageViewHeight", finalHeight);
                intent.putExtra("label", label);
                intent.putExtra("prefilledText", prefilledText);
                intent.putExtra("isRequired", isRequired);
                intent.putExtra("xPosition", x);
                intent.putExtra("yPosition", y);
                intent.putExtra("tag", tag);
                intent.putExtra("page_number",mDocumentPage);
                intent.putExtra(IN_PERSON_SIGNING,isInPersonSigning);
                if(validator != null) {
                    intent.putExtra("validator", org.parceler.Parcels.wrap(validator));
                }
                startActivityForResult(intent, TEXT_FIELD_FULLFILL);
            }
        });
        mMainView.addView(textView, param);
    }

    /**
     * Posts placeholder creation to the UI thread. When called from a layout callback, which
     * already runs on that thread, runOnUiThread runs it at once.
     */
    private void createUIFieldViews() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createFieldsFromDocumentData();
            }
        });
    }

    /**
     * Draws the delta's pending elements in a fixed order: signatures, texts, checks, radio
     * buttons, then attachments. Views added later draw above earlier ones. Nothing is drawn when
     * there is no delta.
     */
    private void createUIViews(final int width,final int height) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mDocumentDelta!= null){
                    createSignatureElementsFromDocumentDelta();
                    createTextElementsFromDocumentDelta();
                    createCheckElementsFromDocumentDelta();
                    createRadioButtonsFromDocumentDelta();
                    createAttachmentsFromDocumentDelta();
                }
            }
        });
    }

    /**
     * Returns the "email" value from the app's private preferences, or null when none is stored.
     */
    private String getUserEmail(){
        SharedPreferences prefs = getActivity().getSharedPreferences("com.meltadex.com.snandroid.MeltaDexPreferences21", Context.MODE_PRIVATE);
        return prefs.getString("email", null);
    }

    /**
     * Turns a filled MyEditText into a Text element in the delta. If the edit text carries an
     * error and a validator is given, nothing is stored. The validator's message is shown in an
     * indefinite snackbar, and its OK button returns focus to the field.
     */
    private void handleFulfilledTextField(View textView,float xPosition,float yPosition,int width,int height,Boolean isRequired,final FieldValidator validator){
        final MyEditText editText = (MyEditText) textView;
        if(editText.getErrorMessage() != null && validator != null) {
            final String errorMessage = validator.getErrorMessage();
            Snackbar.make(mMainView, errorMessage, Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editText.requestFocus();
                }
            }).show();
        }
        else{
            String text = editText.getText().toString().replaceAll("\\n", "\n");
            // The text size is the edit text's pixel size, rounded.
            long textSize = Math.round(editText.getTextSize());
            long timeStamp = Calendar.getInstance().getTimeInMillis() / 1000;
            Text newText = new Text();
            newText.setCreated(timeStamp);
            // Position and view size are in page-view pixels. A scaled size of −1 means the stored
            // size is used as it is when drawing.
            newText.setX(Math.round(xPosition));
            newText.setY(Math.round(yPosition));
            newText.setResizeScale(1.0f);
            newText.setViewWidth(width);
            newText.setViewHeight(height);
            newText.setOriginalViewWidth(width);
            newText.setOriginalViewHeight(height);
            newText.setPageNumber(mDocumentPage);
            newText.setSize((int)textSize);
            newText.setScaledSize(-1);
            newText.setSizeBeforeResize(0);
            newText.setData(text);
            newText.setFieldRequestId(editText.getTag().toString());

            // The field is looked up by request id only, so the tag must be a request id here.
            Field textField = mDocumentData.getFieldByTag(editText.getTag().toString());

            newText.setFieldRealId(textField.getId());

            newText.setFont("roboto");
            // Line height is 1.2 × size, for example 24 for size 20.
            newText.setLine_height(newText.getSize() * 1.2f);
            newText.setId(UUID.randomUUID().toString());
            mDocumentDelta.addText(newText);

            mDocumentDelta.addFulfilledFieldId(editText.getTag().toString());

            // Hides the editor and draws the text just added at the end of the delta.
            editText.setVisibility(View.GONE);
            createNewlyAddedTextElement(null);
        }
    }

    @Override
    public void onProgressChange(int current, int max) {
    }

    /**
     * Everything goes through the arguments bundle so the fragment can be recreated.
     */
    public static DocumentFragment newInstance(String documentId, String documentName, int page, String documentPath, Document documentData,
                                               DocumentDelta documentDelta, DocumentMode documentMode,String linkUserEmail) {
        DocumentFragment fragment = new DocumentFragment();
        Bundle args = new Bundle();
        args.putString(DOCUMENT_ID, documentId);
        args.putString(DOCUMENT_NAME, documentName);
        args.putInt(DOCUMENT_PAGE, page);
        args.putString(DOCUMENT_PATH, documentPath);
        // Document and delta are wrapped with Parceler so they fit in the Bundle; onCreate unwraps
        // them.
        args.putParcelable(DOCUMENT_DATA, org.parceler.Parcels.wrap(documentData));
        args.putParcelable(DOCUMENT_DELTA, org.parceler.Parcels.wrap(documentDelta));
        args.putSerializable(DOCUMENT_MODE,documentMode);
        args.putString(DOCUMENT_USEREMAIL_LINK,linkUserEmail);
        fragment.setArguments(args);
        return fragment;
    }

    public DocumentFragment() {
        // Required empty public constructor
    }

    /**
     * Shows a notice that the invite from ownerEmail has expired, which cannot be cancelled. Its
     * OK button dismisses it and finishes the host activity, so the page cannot be filled.
     */
    private void showAlertDialogForExpiredInvite(String ownerEmail){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle)
                .setTitle("Invite Expired")
                .setCancelable(false)
                .setMessage("Your invitation from\n" + ownerEmail +" to sign this document has expired")
                .setIcon(R.drawable.warning)
                .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getActivity().finish();
                    }
                });
        builder.show();
    }

    /**
     * Shows the attachment dialog for a field tag with this fragment as target, so the choice
     * comes back through onFinishAttachmentChooseOption.
     */
    private void showAttachmentDialogFragment(String tag){
        FragmentManager fm = getFragmentManager();
        AttachmentDialogFragment attachmentDialog = AttachmentDialogFragment.newInstance(tag, mDocumentMode);
        attachmentDialog.setTargetFragment(DocumentFragment.this,ATTACHMENT_FIELD_DIALOG_REQUEST_CODE);
        attachmentDialog.show(fm, "fragment_attachment");
    }

    /**
     * Shows the list dialog with this fragment as target, so the chosen option returns through
     * onFinishEnumerationChooseOption with the same tag.
     */
    private void showEnumerationDialogFragment(String tag,ArrayList<String> optionList,Boolean hasCustomOption,String label){
        FragmentManager fm = getFragmentManager();
        EnumerationDialogFragment enumerationDialogFragment = EnumerationDialogFragment.newInstance(tag,optionList,hasCustomOption,label);
        enumerationDialogFragment.setTargetFragment(DocumentFragment.this,300);
        enumerationDialogFragment.show(fm, "fragment_enumeration");
    }

    /**
     * After a rebuild, finds the resize target again by its saved tag, since the view is a new
     * instance. It reopens the seek bar panel when the panel was open before.
     */
    private void showSeekbarViewIfNeeded() {

        if(currentResizeViewTag != null && !currentResizeViewTag.isEmpty()){
            currentResizeView = mMainView.findViewWithTag(currentResizeViewTag);
        }
        if(currentResizeView != null && showSeekbar){
            adjustSizeMenuContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Draws one of the document's saved attachments if it is on this page. Its position is scaled
     * from the view size it was recorded at, or from page units when none is stored. The converted
     * position and the current view size are then written back onto the attachment. For example, x
     * 100 recorded at width 600 and now shown at 900 gives scaleX 1.5 and x 150; a later redraw at
     * width 900 then scales by 1.
     */
    public void createAttachmentFromDocumentData(Attachment attachment) {
        if(mDocumentPage == attachment.getPageNumber()){
            float scaleX;
            float scaleY;
            if(attachment.getViewWidth() != 0 && attachment.getViewHeight() != 0) {
                scaleX = (float) finalWidth / (float) attachment.getViewWidth();
                scaleY = (float) finalHeight / (float) attachment.getViewHeight();
            }
            else {
                scaleX  = (float)finalWidth / myPdfRenderer.getmPageWidth();
                scaleY = (float)finalHeight / myPdfRenderer.getmPageHeight();
            }

            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            TextView attachmentTextView = new TextView(getActivity());
            final int x = Math.round(attachment.getX() * scaleX);
            final int y = Math.round(attachment.getY() * scaleY);
            attachment.setX(x);
            attachment.setY(y);
            attachment.setViewWidth(finalWidth);
            attachment.setViewHeight(finalHeight);
            param.leftMargin = x;
            param.topMargin = y;

            final int attachmentHeight = Math.round(attachment.getHeight() * scaleY);
            final int attachmentWidth = Math.round(attachment.getWidth() * scaleX);
            // The name text is half the box height, on one line with an ellipsis.
            attachmentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, attachmentHeight / 2.0f);
            attachmentTextView.setTag(attachment.getId());
            attachmentTextView.setId(View.generateViewId());
            attachmentTextView.setWidth(attachmentWidth);
            attachmentTextView.setHeight(attachmentHeight);

            attachmentTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
            attachmentTextView.setText(attachment.getOriginalAttachmentName());
            attachmentTextView.setEllipsize(TextUtils.TruncateAt.END);

            Drawable img = ContextCompat.getDrawable(getContext(), R.drawable.attachment);
            // The attachment icon is a square 10 px smaller than the box height, drawn left of the
            // name.
            int boundSize = attachmentHeight - 10;
            img.setBounds(0, 0, boundSize, boundSize);
            attachmentTextView.setGravity(Gravity.CENTER_VERTICAL);
            attachmentTextView.setSingleLine(true);
            attachmentTextView.setMaxLines(1);
            attachmentTextView.setCompoundDrawables(img, null, null, null);
            attachmentTextView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.custome_background_opacity));

            final String originalAttachmentName = attachment.getOriginalAttachmentName();
            final Uri fileUrl = attachment.getFileUriOnDevice();
            final String mimeType = attachment.getMimeType();

            attachmentTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(getContext(),"Need to download attachment and show it in viewer",Toast.LENGTH_LONG).show();
                }
            });

            attachmentTextView.setPadding(0,0,0,0);
            mMainView.addView(attachmentTextView, param);
        }
    }

    /**
     * Redraws every check in the delta; checks on other pages are skipped.
     */
    public void createCheckElementsFromDocumentDelta(){
        if (mMainView.getViewTreeObserver().isAlive()) {
            mMainView.getViewTreeObserver().removeOnGlobalLayoutListener(myGlobalLayoutListener);
        }
        for(Check check : mDocumentDelta.getChecks()){
            createNewlyAddedCheckElement(check);
        }
    }

    /**
     * Draws a pending attachment; with null it draws the last attachment in the delta, the one
     * just added. Scaling and write-back follow createAttachmentFromDocumentData. A tap opens the
     * popup menu, which offers removal or viewing depending on the attachment's field link.
     */
    public void createNewlyAddedAttachment(Attachment attachment) {
        Attachment newAttachment;

        if(attachment == null){
            newAttachment = mDocumentDelta.getAttachments().get(mDocumentDelta.getAttachments().size()-1);
        }
        else{
            newAttachment = attachment;
        }
        if(mDocumentPage == newAttachment.getPageNumber()){
            float scaleX;
            float scaleY;
            if(newAttachment.getViewWidth() != 0 && newAttachment.getViewHeight() != 0) {
                scaleX = (float) finalWidth / (float) newAttachment.getViewWidth();
                scaleY = (float) finalHeight / (float) newAttachment.getViewHeight();
            }
            else {
                scaleX  = (float)finalWidth / myPdfRenderer.getmPageWidth();
                scaleY = (float)finalHeight / myPdfRenderer.getmPageHeight();
            }

            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            TextView attachmentTextView = new TextView(getActivity());
            final int x = Math.round(newAttachment.getX() * scaleX);
            final int y = Math.round(newAttachment.getY() * scaleY);
            newAttachment.setX(x);
            newAttachment.setY(y);
            newAttachment.setViewWidth(finalWidth);
            newAttachment.setViewHeight(finalHeight);
            param.leftMargin = x;
            param.topMargin = y;

            final int attachmentHeight = Math.round(newAttachment.getHeight() * scaleY);
            final int attachmentWidth = Math.round(newAttachment.getWidth() * scaleX);
            attachmentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, attachmentHeight / 2.0f);
            attachmentTextView.setTag(newAttachment.getId());
            attachmentTextView.setId(View.generateViewId());
            attachmentTextView.setWidth(attachmentWidth);
            attachmentTextView.setHeight(attachmentHeight);

            attachmentTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
            attachmentTextView.setText(newAttachment.getOriginalAttachmentName());
            attachmentTextView.setEllipsize(TextUtils.TruncateAt.END);

            Drawable img = ContextCompat.getDrawable(getContext(), R.drawable.attachment);
            // The icon side is the box height less 10 px.
            int boundSize = attachmentHeight - 10;
            img.setBounds(0, 0, boundSize, boundSize);

            attachmentTextView.setGravity(Gravity.CENTER_VERTICAL);
            attachmentTextView.setSingleLine(true);
            attachmentTextView.setMaxLines(1);

            attachmentTextView.setCompoundDrawables(img, null, null, null);
            attachmentTextView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.custome_background_opacity));

            final String originalAttachmentName = newAttachment.getOriginalAttachmentName();
            final Uri fileUrl = newAttachment.getFileUriOnDevice();
            final String mimeType = newAttachment.getMimeType();

            attachmentTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopupMenu(view);
                }

            });

            attachmentTextView.setPadding(0,0,0,0);
            mMainView.addView(attachmentTextView, param);
        }
    }

    /**
     * Draws a pending check; null means the last check in the delta. Stored values are in the
     * pixels of the view size saved on the check. They are scaled by current size / saved size and
     * written back with the current size, so later redraws at the same size scale by 1. The saved
     * view size must be non-zero.
     */
    public void createNewlyAddedCheckElement(Check check){
        Check newCheck;

        if(check == null){
            newCheck = mDocumentDelta.getChecks().get(mDocumentDelta.getChecks().size()-1);
        }
        else{
            newCheck = check;
        }

        if(mDocumentPage == newCheck.getPageNumber()){
            float scaleX  = (float)finalWidth / (float)newCheck.getViewWidth();
            float scaleY = (float)finalHeight / (float)newCheck.getViewHeight();
            int checkWidth = newCheck.getWidth();
            int checkHeight = newCheck.getHeight();

            int checkScaledWidth;
            int checkScaledHeight;

            // A scaled size of −1 (never drawn) uses width and height unchanged; otherwise the
            // earlier scaled size is rescaled to this view.
            if(newCheck.getScaledHeight() != -1  && newCheck.getScaledWidth() != -1) {
                checkScaledWidth = Math.round(newCheck.getScaledWidth() * scaleX);
                checkScaledHeight = Math.round(newCheck.getScaledHeight() * scaleY);
            }
            else {
                checkScaledWidth = Math.round(checkWidth);
                checkScaledHeight = Math.round(checkHeight);
            }

            newCheck.setScaledWidth(checkScaledWidth);
            newCheck.setScaledHeight(checkScaledHeight);

            final int x;
            final int y;

            // A position of −1 means the check was placed by a tap, so it is centred on the scaled
            // tap point. For example, a tap at 400,300 with a 40 × 40 check gives 380,280.
            if(newCheck.getX() != -1 &&  newCheck.getY() != -1){
                x = Math.round(scaleX * newCheck.getX());
                y = Math.round(newCheck.getY() * scaleY);
                newCheck.setX(x);
                newCheck.setY(y);
                newCheck.setViewWidth(finalWidth);
                newCheck.setViewHeight(finalHeight);
                newCheck.setScaledHeight(checkScaledHeight);
                newCheck.setScaledWidth(checkScaledWidth);
            }
            else {

                float clickedPositionX = scaleX * newCheck.getClickedPositionX();
                float clickedPositionY = scaleY * newCheck.getClickedPositionY();

                x = Math.round(clickedPositionX - checkScaledWidth / 2.0f);
                y = Math.round(clickedPositionY - checkScaledHeight / 2.0f);

                newCheck.setX(x);
                newCheck.setY(y);
                newCheck.setViewWidth(finalWidth);
                newCheck.setViewHeight(finalHeight);
                newCheck.setScaledHeight(checkScaledHeight);
                newCheck.setScaledWidth(checkScaledWidth);
            }
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            ImageView checkImageView = new ImageView(getActivity());
            checkImageView.setImageResource(R.drawable.checkmark);
            checkImageView.setMaxHeight(checkScaledHeight);
            checkImageView.setMaxWidth(checkScaledWidth);
            checkImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            checkImageView.setAdjustViewBounds(true);
            checkImageView.setTag(newCheck.getId());
            checkImageView.setId(View.generateViewId());
            checkImageView.setX(x);
            checkImageView.setY(y);

            // Only elements not yet saved by the user are interactive. Checks tied to a field (by
            // request id, or by real id in person) open the popup on tap. Free checks get a
            // translucent background and can be dragged with MyTouchListener.
            if(!newCheck.isUserSaved()) {
                if((newCheck.getFieldRequestId() != null) || (newCheck.getFieldRequestId() == null && (newCheck.getFieldRealId()!= null && isInPersonSigning))) {
                    checkImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showPopupMenu(view);
                        }
                    });
                }
                else{
                    checkImageView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.custome_background_opacity));
                    checkImageView.setOnTouchListener(new MyTouchListener());
                }
            }
            checkImageView.setPadding(0,0,0,0);
            mMainView.addView(checkImageView,param);
        }
    }

    /**
     * Draws a pending radio group on this page; null means the last one in the delta. Stored
     * pixels are scaled by current size / stored view size, or from page units when no view size
     * is stored. A tap on the checked option clears the whole answer and restores the
     * placeholders. A tap on an unchecked option moves the selection to it.
     */
    public void createNewlyAddedRadioButton(RadioButton radioButton){
        if (radioButton == null){
            radioButton = mDocumentDelta.getRadioButtons().get(mDocumentDelta.getRadioButtons().size()-1);
        }

        float scaleX;
        float scaleY;

        if(radioButton.getViewWidth() != 0 && radioButton.getViewHeight() != 0){
            scaleX  = (float)finalWidth / (float)radioButton.getViewWidth();
            scaleY = (float)finalHeight / (float)radioButton.getViewHeight();
        }
        else {
            scaleX  = (float)finalWidth / myPdfRenderer.getmPageWidth();
            scaleY = (float)finalHeight / myPdfRenderer.getmPageHeight();
        }

        int optionCount = 0;
        if(radioButton.getRadio() != null){
            optionCount = radioButton.getRadio().size();
        }

        // The field is found by real id in person, otherwise by request id. Its id or request id
        // becomes the tag base for the option views and the key for removing the fulfilment.
        final String fieldTag;
        final Field field;
        if (isInPersonSigning){
            field = mDocumentData.getFieldById(radioButton.getFieldRealId());
            fieldTag = field.getId();
        }
        else {
            field = mDocumentData.getFieldByTag(radioButton.getFieldRequestId());
            fieldTag = field.getFieldRequestId();
        }
        final Boolean isRequired = field.getJsonAttributes().isRequired();
        final String buttonId = radioButton.getId();
        // Counts every option, including those on other pages, so the removal loops cover every
        // tag index used here.
        final int radioOptionCount = optionCount;
        int i = 0;
        // Options on other pages are skipped; those on this page are drawn.
        for(Radio radio : radioButton.getRadio()){
            if(radio.getPageNumber() != mDocumentPage){
                continue;
            }
            MyRadioImageView radioImageView = new MyRadioImageView(getActivity());

            // A checked value of "1" shows the selected image and sets the view's checked state,
            // which the tap handler reads.
            if(radio.getChecked().equalsIgnoreCase("1"))
            {
                radioImageView.setImageResource(R.drawable.radiobutton_selected);
                radioImageView.setChecked(true);
            }
            else{
                radioImageView.setImageResource(R.drawable.radiobutton);
                radioImageView.setChecked(false);
            }
            final int x = Math.round(radio.getX()*scaleX);
            final int y = Math.round(radio.getY()*scaleY);
            final int scaledWidth = Math.round(radio.getWidth()*scaleX);
            final int scaledHeight = Math.round(radio.getHeight()*scaleY);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(scaledWidth,scaledHeight);

            if(isInPersonSigning){
                // Option tags are "<field tag>_<i>", numbered over the options drawn on this page,
                // the same scheme the placeholders used.
                radioImageView.setTag(radioButton.getFieldRealId() + "_" +i);
            }
            else {
                radioImageView.setTag(fieldTag + "_" +i);
            }
            i++;
            radioImageView.setId(View.generateViewId());
            radioImageView.setX(x);
            radioImageView.setY(y);

            radioImageView.setValue(radio.getValue());
            // Saved radio groups are drawn without a tap handler.
            if(!radioButton.isUserSaved()) {
                radioImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyRadioImageView radioCheckedView = (MyRadioImageView) view;
                        // Tapping the selected option undoes the answer. The radio button and its
                        // fulfilment leave the delta, progress is recomputed for required groups,
                        // and all option views are removed. The placeholders are drawn again if
                        // the field still shows as unfilled.
                        if (radioCheckedView.getChecked()) {
                            mDocumentDelta.removeRadioButtonById(buttonId);
                            mDocumentDelta.removeFulfilledFieldId(fieldTag);
                            if (isRequired) {
                                mDocumentDelta.removerequiredFieldFulfilledId(fieldTag);

                                progress = Math.round(((float) mDocumentDelta.getRequiredFieldFulfillCount() + mDocumentData.getFulFilledRequiredFieldCount(mUserEmail)) / mDocumentData.getRequiredFieldCount(mUserEmail) * 100);

                                if (numberProgressBar != null) {
                                    numberProgressBar.setProgress(progress);
                                }
                            }

                            for (int j = 0; j < radioOptionCount; j++) {
                                MyRadioImageView imageView = (MyRadioImageView) mMainView.findViewWithTag(fieldTag + "_" + j);
                                if (imageView != null) {
                                    mMainView.removeView(imageView);
                                }
                            }

                            // Placeholders are rebuilt from page units, so the scale here is
                            // page-to-view.
                            float scaleX = (float) finalWidth / myPdfRenderer.getmPageWidth();
                            float scaleY = (float) finalHeight / myPdfRenderer.getmPageHeight();
                            Field radioField;
                            if(isInPersonSigning){
                                radioField = mDocumentData.getFieldById(fieldTag);
                            }
                            else{
                                radioField = mDocumentData.getFieldByTag(fieldTag);
                            }
                            if(radioField != null) {
                                String fulfilledFieldId;
                                if (isInPersonSigning) {
                                    fulfilledFieldId = mDocumentDelta.getFulfilledFieldIdByTag(radioField.getId());
                                } else {
                                    fulfilledFieldId = mDocumentDelta.getFulfilledFieldIdByTag(radioField.getFieldRequestId());
                                }
                                if (radioField.getType().equalsIgnoreCase(RADIOBUTTON_FIELD) && (radioField.getElementId() == null) && (fulfilledFieldId == null)) {

                                    createRadioButtonFieldFromDocumentData(radioField, scaleX, scaleY);
                                }
                            }
                        } else {
                            // Otherwise the tapped option becomes the selected one, in the delta
                            // through updateRadioButton with its value and on screen. Every other
                            // option view of the group is reset to unselected.
                            final String value = radioCheckedView.getValue();
                            radioCheckedView.setImageResource(R.drawable.radiobutton_selected);
                            radioCheckedView.setChecked(true);
                            String viewTag = radioCheckedView.getTag().toString();
                            mDocumentDelta.updateRadioButton(fieldTag, value, isInPersonSigning);
                            for (int k = 0; k < radioOptionCount; k++) {
                                MyRadioImageView radioView = (MyRadioImageView) mMainView.findViewWithTag(fieldTag + "_" + k);
                                if (radioView != null && !radioView.getTag().toString().equals(viewTag)) {
                                    radioView.setImageResource(R.drawable.radiobutton);
                                    radioView.setChecked(false);
                                }
                            }
                        }
                    }
                });
            }
            mMainView.addView(radioImageView,param);
        }
    }

    /**
     * Draws a pending signature or initials image; null means the last one in the delta. Size and
     * position are rescaled from the view size saved on the signature and written back with the
     * current size. With no scaled size it starts at DEFAULT_SCALE of its size; with no position
     * (−1) it is centred on the scaled tap point. For example, 400 × 200 becomes 100 × 50, and a
     * tap at 300,300 puts its corner at 250,275.
     */
    public void createNewlyAddedSignatureElement(Signature signature) {
        Signature newSignature;

        if(signature == null) {
            newSignature = mDocumentDelta.getSignatures().get(mDocumentDelta.getSignatures().size() - 1);
        }
        else{
            newSignature = signature;
        }

        if(mDocumentPage == newSignature.getPageNumber()) {
            float scaleX  = (float)finalWidth / (float)newSignature.getViewWidth();
            float scaleY = (float)finalHeight / (float)newSignature.getViewHeight();
            int signatureWidth = newSignature.getWidth();
            int signatureHeight = newSignature.getHeight();
            final int signatureScaledWidth;
            final int signatureScaledHeight;

            if(newSignature.getScaledHeight() != -1  && newSignature.getScaledWidth() != -1) {
                signatureScaledWidth = Math.round(newSignature.getScaledWidth() * scaleX);
                signatureScaledHeight = Math.round(newSignature.getScaledHeight() * scaleY);
            }
            else {
                signatureScaledWidth = Math.round(signatureWidth * DEFAULT_SCALE);
                signatureScaledHeight = Math.round(signatureHeight * DEFAULT_SCALE);
            }
            newSignature.setScaledWidth(signatureScaledWidth);
            newSignature.setScaledHeight(signatureScaledHeight);

            final int x;
            final int y;

            if(newSignature.getX() != -1 &&  newSignature.getY() != -1){
                x = Math.round(scaleX * newSignature.getX());
                y = Math.round(newSignature.getY() * scaleY);
                newSignature.setX(x);
                newSignature.setY(y);
                newSignature.setViewWidth(finalWidth);
                newSignature.setViewHeight(finalHeight);
                newSignature.setScaledHeight(signatureScaledHeight);
                newSignature.setScaledWidth(signatureScaledWidth);
            }
            else {

                float clickedPositionX = scaleX * newSignature.getClickedPositionX();
                float clickedPositionY = scaleY * newSignature.getClickedPositionY();

                x = Math.round(clickedPositionX - signatureScaledWidth / 2.0f);
                y = Math.round(clickedPositionY - signatureScaledHeight / 2.0f);

                newSignature.setX(x);
                newSignature.setY(y);
                newSignature.setViewWidth(finalWidth);
                newSignature.setViewHeight(finalHeight);
                newSignature.setScaledHeight(signatureScaledHeight);
                newSignature.setScaledWidth(signatureScaledWidth);
            }
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            final ImageView signatureImageView = new ImageView(getActivity());
            // The stored Base64 text is decoded to a bitmap. adjustViewBounds keeps its aspect
            // ratio within the scaled maximum size.
            byte[] img = Base64.decode(newSignature.getData(), Base64.DEFAULT);
            Bitmap bmp = BitmapFactory.decodeByteArray(img, 0, img.length);
            signatureImageView.setImageBitmap(bmp);
            signatureImageView.setMaxHeight(signatureScaledHeight);
            signatureImageView.setMaxWidth(signatureScaledWidth);
            signatureImageView.setAdjustViewBounds(true);
            signatureImageView.setTag(newSignature.getId());
            // After the first layout, the size the view actually took is written back as the delta
            // signature's scaled size. The signature is looked up by the view tag, its id, and the
            // one-shot listener then removes itself.
            ViewTreeObserver ivo = signatureImageView.getViewTreeObserver();
            if (ivo.isAlive()) {
                ivo.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        signatureImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int scaledWidth = signatureImageView.getWidth();
                        int scaledHeight = signatureImageView.getHeight();

                        Signature currentSignature = mDocumentDelta.getSignatureByTag(signatureImageView.getTag().toString());
                        currentSignature.setScaledWidth(scaledWidth);
                        currentSignature.setScaledHeight(scaledHeight);
                    }
                });
            }
            signatureImageView.setId(View.generateViewId());
            signatureImageView.setX(x);
            signatureImageView.setY(y);
            // Unsaved signatures get a translucent background. Field-linked ones open the popup on
            // tap. Free ones can be dragged, and a short touch on them also opens the popup.
            if(!newSignature.isUserSaved()) {
                signatureImageView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.custome_background_opacity));
                if( (newSignature.getFieldRequestId() != null) || (newSignature.getFieldRequestId() == null &&  (newSignature.getFieldRealId() != null && isInPersonSigning)))
                {

                      signatureImageView.setOnClickListener(new View.OnClickListener(){
                          @Override
                          public void onClick(View view) {
                               showPopupMenu(view);
                          }
                      });
                }
                else{
                    signatureImageView.setOnTouchListener(new MyTouchListener());
                }
            }
            signatureImageView.setPadding(0,0,0,0);
            mMainView.addView(signatureImageView,param);
        }
    }

    /**
     * Sets the delta's update time to the given value, then draws the signature.
     */
    public void createNewlyAddedSignatureElementFromDocumentActivity(Signature signature,long lastUpdateTimeStamp){
        mDocumentDelta.setUpdatedTimestamp(lastUpdateTimeStamp);
        createNewlyAddedSignatureElement(signature);
    }

    /**
     * Draws a pending text; null means the last one in the delta. The position is rescaled from
     * the saved view size and written back. A stored scaled size other than −1 is rescaled by the
     * horizontal factor; otherwise the base size is used. For example, scaled size 20 saved at
     * width 600 and now shown at 900 gives 30 px.
     */
    public void createNewlyAddedTextElement(Text text) {

        Text newText;

        if(text == null){
            newText = mDocumentDelta.getTexts().get(mDocumentDelta.getTexts().size()-1);
        }
        else{
            newText = text;
        }

        if(mDocumentPage == newText.getPageNumber()) {
            float scaleX = (float)finalWidth / (float)newText.getViewWidth();
            float scaleY = (float)finalHeight / (float)newText.getViewHeight();
            int textSize = newText.getSize();
            int textScaledSize ;

            if(newText.getScaledSize() == -1) {
                textScaledSize = Math.round(textSize);
            }
            else {
                textScaledSize = Math.round(newText.getScaledSize() * scaleX);
            }

            final int x;
            final int y;

            if(newText.getX() != -1 &&  newText.getY() != -1){
                x = Math.round(scaleX * newText.getX());
                y = Math.round(newText.getY() * scaleY);
                newText.setX(x);
                newText.setY(y);
                newText.setViewWidth(finalWidth);
                newText.setViewHeight(finalHeight);
                newText.setScaledSize(textScaledSize);

            }
            else {

                // A text placed by a tap starts at the scaled tap point as its top-left, rather
                // than being centred as checks and signatures are.
                float clickedPositionX = scaleX * newText.getClickedPositionX();
                float clickedPositionY = scaleY * newText.getClickedPositionY();

                x = Math.round(clickedPositionX);
                y = Math.round(clickedPositionY);

                newText.setX(x);
                newText.setY(y);
                newText.setViewWidth(finalWidth);
                newText.setViewHeight(finalHeight);
                newText.setScaledSize(textScaledSize);
            }
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            TextView textView = new TextView(getActivity());
            final float scale = getActivity().getResources().getDisplayMetrics().density;
            final int pixelsMarginLeft = (int) (2 * scale + 0.5f);
            param.leftMargin = x + pixelsMarginLeft;
            param.topMargin = y;
            // The pixel text size comes from the scaled size written back above.
            float textSizePx = Math.round(newText.getScaledSize());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSizePx);
            textView.setTag(newText.getId());
            textView.setId(View.generateViewId());
            textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
            textView.setText(newText.getData());

            // Unsaved texts are interactive. Field-linked ones open the popup on tap; free ones
            // get a translucent background and are dragged with MyTouchListener.
            if(!newText.isUserSaved()) {
                textView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.custome_background_opacity));

                if ((newText.getFieldRequestId() != null) || (newText.getFieldRequestId() == null && (newText.getFieldRealId() != null && isInPersonSigning))) {

                     textView.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View view) {
                                 showPopupMenu(view);
                          }
                    });
                }
                else{
                    textView.setOnTouchListener(new MyTouchListener());
                }
            }
            textView.setPadding(0,0,0,0);
            mMainView.addView(textView,param);
        }
    }

    /**
     * Sets the delta's update time to the given value, then draws the text.
     */
    public void createNewlyAddedTextElementFromDocumentActivity(Text text,long lastUpdateTimeStamp){
        mDocumentDelta.setUpdatedTimestamp(lastUpdateTimeStamp);
        createNewlyAddedTextElement(text);
    }

    /**
     * Draws the document's saved radio groups on this page as fixed images, selected or not by
     * each option's checked flag. They get per-page numbered tags and no listeners. Nothing is
     * drawn while either size is zero.
     */
    public void createRadioButtonElements(int width, int height){
        if(height != 0 && width != 0) {
            if (mMainView.getViewTreeObserver().isAlive()) {
                mMainView.getViewTreeObserver().removeOnGlobalLayoutListener(myGlobalLayoutListener);
            }
            float scaleX = (float)width / myPdfRenderer.getmPageWidth();
            float scaleY = (float)height / myPdfRenderer.getmPageHeight();
            int i = 0;
            for(RadioButton radioButton : mDocumentData.getRadioButtons()){
                for(Radio radio : radioButton.getRadio()){
                    if(radio.getPageNumber()== mDocumentPage){
                        i++;
                        ImageView radioImageView = new ImageView(getActivity());
                        if(radio.getChecked().equalsIgnoreCase("1")){
                            radioImageView.setImageResource(R.drawable.radiobutton_selected);
                        }
                        else{
                            radioImageView.setImageResource(R.drawable.radiobutton);
                        }
                        final int x = Math.round(radio.getX()*scaleX);
                        final int y = Math.round(radio.getY()*scaleY);
                        final int scaledWidth = Math.round(radio.getWidth()*scaleX);
                        final int scaledHeight = Math.round(radio.getHeight()*scaleY);
                        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(scaledWidth,scaledHeight);


                        radioImageView.setTag("radio_"+i+"page_"+mDocumentPage);
                        radioImageView.setId(View.generateViewId());
                        radioImageView.setX(x);
                        radioImageView.setY(y);
                        mMainView.addView(radioImageView,param);
                    }
                    else{
                        // Options on other pages are drawn by their own page.
                        continue;
                    }
                }
            }
        }
    }

    /**
     * Redraws every signature in the delta; those on other pages are skipped.
     */
    public void createSignatureElementsFromDocumentDelta() {
        if (mMainView.getViewTreeObserver().isAlive()) {
            mMainView.getViewTreeObserver().removeOnGlobalLayoutListener(myGlobalLayoutListener);
        }
        for (Signature signature : mDocumentDelta.getSignatures()) {
            createNewlyAddedSignatureElement(signature);
        }
    }

    /**
     * Redraws every text in the delta; those on other pages are skipped.
     */
    public void createTextElementsFromDocumentDelta() {
        if (mMainView.getViewTreeObserver().isAlive()) {
            mMainView.getViewTreeObserver().removeOnGlobalLayoutListener(myGlobalLayoutListener);
        }
        for (Text text : mDocumentDelta.getTexts()) {
            createNewlyAddedTextElement(text);
        }
    }

    /**
     * Returns page units per view pixel, the inverse of the drawing scale, for converting view
     * coordinates back to page coordinates. A 612-unit page shown 918 px wide gives 0.667. The
     * values only make sense after layout has set the view size.
     */
    public float[] getScaleFactors(){
        float scaleX,scaleY;
        scaleX = (float)(myPdfRenderer.getmPageWidth()) / (float)finalWidth;
        scaleY = (float)(myPdfRenderer.getmPageHeight()) / (float)finalHeight;
        return new float[]{scaleX,scaleY};
    }

    /**
     *
     * @return Current Document Delta
     */

    public DocumentDelta getmDocumentDelta() {
        return mDocumentDelta;
    }

    public void hideSeekbarView() {
        adjustSizeMenuContainer.setVisibility(View.GONE);
    }

    /**
     * Handles the results of the signature, text-field and text-edit screens; only RESULT_OK is
     * acted on. A new fulfilment builds an element from the extras that came back and adds it and
     * the field's tag to the delta. It then updates progress for required fields and replaces the
     * placeholder found by tag. An edit updates the delta element whose id came back as the tag.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
      // For a plain text edit, the tag is the text's id, and both the delta element and its view
      // get the new text.
      if(resultCode == Activity.RESULT_OK && requestCode == EDIT_TEXT){
                String changedText = intent.getStringExtra(TEXT_DATA);
                String tag = intent.getStringExtra(TEXT_ID);
                if(tag != null && !tag.isEmpty()) {
                    Text text = mDocumentDelta.getTextByTag(tag);
                    text.setData(changedText);
                    TextView textView = (TextView) mMainView.findViewWithTag(tag);
                    if(textView != null) {
                        textView.setText(changedText);
                    }
                }
        }
        else if(resultCode == Activity.RESULT_OK && requestCode == SIGNATURE_FIELD_FULLFILL) {
            Calendar calendar = Calendar.getInstance();
            // The page defaults to −1 when the extra is missing, which matches no page when
            // drawing.
            int pageFromSignPad = intent.getIntExtra("page_number", -1);
            byte[] byteArray = intent.getByteArrayExtra("byteArray");
            if (byteArray != null) {
                String signatureFieldtag = intent.getStringExtra(SIGNATURE_FIELD_VIEW_TAG);
                if(signatureFieldtag != null) {
                    int signatureWidth = intent.getIntExtra(SIGNATURE_FIELD_WIDTH, -1);
                    int signatureHeight = intent.getIntExtra(SIGNATURE_FIELD_HEIGHT, -1);
                    int width = intent.getIntExtra(SIGNATURE_FIELD_VIEW_WIDTH, -1);
                    int height = intent.getIntExtra(SIGNATURE_FIELD_VIEW_HEIGHT, -1);
                    float x = intent.getFloatExtra(SIGNATURE_FIELD_X, -1);
                    float y = intent.getFloatExtra(SIGNATURE_FIELD_Y, -1);
                    Boolean isInPerson = intent.getBooleanExtra(IN_PERSON_SIGNING,false);
                    Signature signature = new Signature();
                    // The returned image bytes are stored as Base64 text, the same form the
                    // drawing code decodes.
                    signature.setData(Base64.encodeToString(byteArray, Base64.DEFAULT));
                    long timeStamp = calendar.getTimeInMillis() / 1000;
                    signature.setCreated(timeStamp);
                    // Width, height and position are the field's box in the page-view pixels given
                    // by width and height. The scaled size is the box itself, so the signature
                    // fills the field and DEFAULT_SCALE is not applied.
                    signature.setHeight(signatureHeight);
                    signature.setWidth(signatureWidth);
                    signature.setPageNumber(pageFromSignPad);
                    signature.setX(Math.round(x));
                    signature.setY(Math.round(y));
                    signature.setScaledHeight(signatureHeight);
                    signature.setScaledWidth(signatureWidth);
                    signature.setResizeScale(1.0f);
                    signature.setViewWidth(width);
                    signature.setViewHeight(height);
                    signature.setOriginalViewWidth(width);
                    signature.setOriginalViewHeight(height);
                    signature.setId(UUID.randomUUID().toString());
                    // In person the signature links to the field id; otherwise it links to the
                    // request id.
                    if(!isInPerson) {
                        signature.setFieldRequestId(signatureFieldtag);
                    }
                    signature.setFieldType(SIGNATURE_FIELD);
                    Field fulfilledField;

                    if(isInPerson){
                        fulfilledField = mDocumentData.getFieldById(signatureFieldtag);
                        signature.setFieldRealId(signatureFieldtag);
                    }else {
                        fulfilledField = mDocumentData.getFieldByTag(signatureFieldtag);
                    }
                    mDocumentDelta.addSignature(signature);

                    mDocumentDelta.addFulfilledFieldId(signatureFieldtag);

                    // Progress is (delta fulfilled + saved fulfilled) / required × 100.
                    if(fulfilledField.getJsonAttributes().isRequired()){
                        mDocumentDelta.addRequiredFieldFulfillId(signatureFieldtag);

                        progress = Math.round(((float)mDocumentDelta.getRequiredFieldFulfillCount() + mDocumentData.getFulFilledRequiredFieldCount(mUserEmail)) / mDocumentData.getRequiredFieldCount(mUserEmail) * 100);
                    }
                    // The new signature is drawn, from the end of the delta, only when the
                    // placeholder with this tag is still on screen.
                    View signatureView = mMainView.findViewWithTag(signatureFieldtag);
                    if(signatureView != null){
                        mMainView.removeView(signatureView);
                        createNewlyAddedSignatureElement(null);
                    }
                    if(numberProgressBar != null) {
                        numberProgressBar.setProgress(progress);
                    }
                }
            }
        }
        else if(resultCode == Activity.RESULT_OK && requestCode == SIGNATURE_FIELD_FULLFILL_EDIT) {
            Calendar calendar = Calendar.getInstance();
            int pageFromSignPad = intent.getIntExtra("page_number", -1);
            byte[] byteArray = intent.getByteArrayExtra("byteArray");
            if (byteArray != null) {
                Boolean isInPerson = intent.getBooleanExtra(IN_PERSON_SIGNING,false);
                String signatureFieldtag = intent.getStringExtra(SIGNATURE_FIELD_VIEW_TAG);
                if(signatureFieldtag != null) {
                    int signatureWidth = intent.getIntExtra(SIGNATURE_FIELD_WIDTH, -1);
                    int signatureHeight = intent.getIntExtra(SIGNATURE_FIELD_HEIGHT, -1);
                    int width = intent.getIntExtra(SIGNATURE_FIELD_VIEW_WIDTH, -1);
                    int height = intent.getIntExtra(SIGNATURE_FIELD_VIEW_HEIGHT, -1);
                    float x = intent.getFloatExtra(SIGNATURE_FIELD_X, -1);
                    float y = intent.getFloatExtra(SIGNATURE_FIELD_Y, -1);
                    // For an edit, the tag is the signature's own id, set when the edit was
                    // started from the popup menu. Data, size, position and view size are
                    // overwritten; the scaled size and resize state keep their values.
                    Signature signature = mDocumentDelta.getSignatureByTag(signatureFieldtag);

                    signature.setData(Base64.encodeToString(byteArray, Base64.DEFAULT));
                    long timeStamp = calendar.getTimeInMillis() / 1000;
                    signature.setCreated(timeStamp);
                    signature.setHeight(signatureHeight);
                    signature.setWidth(signatureWidth);
                    signature.setPageNumber(pageFromSignPad);
                    signature.setX(Math.round(x));
                    signature.setY(Math.round(y));
                    signature.setViewWidth(width);
                    signature.setViewHeight(height);
                    long timeStampNow = calendar.getTimeInMillis() / 1000;
                    // Sets the delta's update time and gives the existing image view the new
                    // bitmap in place, keeping its size.
                    mDocumentDelta.setUpdatedTimestamp(timeStampNow);
                    ImageView signatureView = (ImageView) mMainView.findViewWithTag(signature.getId());
                    if (signatureView != null) {
                        byte[] img = Base64.decode(signature.getData(), Base64.DEFAULT);
                        Bitmap bmp = BitmapFactory.decodeByteArray(img, 0, img.length);
                        signatureView.setImageBitmap(bmp);
                    }
                }
            }
        }
        else if(resultCode == Activity.RESULT_OK && requestCode == INITIALS_FIELD_FULLFILL) {
            // Same as the signature result, but the element is recorded with the initials field
            // type.
            Calendar calendar = Calendar.getInstance();
            int pageFromSignPad = intent.getIntExtra("page_number", -1);
            byte[] byteArray = intent.getByteArrayExtra("byteArray");
            if (byteArray != null) {
                String signatureFieldtag = intent.getStringExtra(SIGNATURE_FIELD_VIEW_TAG);
                if(signatureFieldtag != null) {
                    int signatureWidth = intent.getIntExtra(SIGNATURE_FIELD_WIDTH, -1);
                    int signatureHeight = intent.getIntExtra(SIGNATURE_FIELD_HEIGHT, -1);
                    int width = intent.getIntExtra(SIGNATURE_FIELD_VIEW_WIDTH, -1);
                    int height = intent.getIntExtra(SIGNATURE_FIELD_VIEW_HEIGHT, -1);
                    float x = intent.getFloatExtra(SIGNATURE_FIELD_X, -1);
                    float y = intent.getFloatExtra(SIGNATURE_FIELD_Y, -1);
                    Boolean isInPerson = intent.getBooleanExtra(IN_PERSON_SIGNING,false);
                    Signature signature = new Signature();

                    signature.setData(Base64.encodeToString(byteArray, Base64.DEFAULT));
                    long timeStamp = calendar.getTimeInMillis() / 1000;
                    signature.setCreated(timeStamp);
                    signature.setHeight(signatureHeight);
                    signature.setWidth(signatureWidth);
                    signature.setPageNumber(pageFromSignPad);
                    signature.setX(Math.round(x));
                    signature.setY(Math.round(y));
                    signature.setScaledHeight(signatureHeight);
                    signature.setScaledWidth(signatureWidth);
                    signature.setResizeScale(1.0f);
                    signature.setViewWidth(width);
                    signature.setViewHeight(height);
                    signature.setOriginalViewWidth(width);
                    signature.setOriginalViewHeight(height);
                    signature.setId(UUID.randomUUID().toString());
                    if(!isInPerson) {
                        signature.setFieldRequestId(signatureFieldtag);
                    }
                    signature.setFieldType(INITIALS_FIELD);
                    Field fulfilledField;

                    if(isInPerson){
                        fulfilledField = mDocumentData.getFieldById(signatureFieldtag);
                        signature.setFieldRealId(signatureFieldtag);
                    }else {
                        fulfilledField = mDocumentData.getFieldByTag(signatureFieldtag);
                    }
                    mDocumentDelta.addSignature(signature);

                    mDocumentDelta.addFulfilledFieldId(signatureFieldtag);

                    if(fulfilledField.getJsonAttributes().isRequired()){
                        mDocumentDelta.addRequiredFieldFulfillId(signatureFieldtag);

                        progress = Math.round(((float)mDocumentDelta.getRequiredFieldFulfillCount() + mDocumentData.getFulFilledRequiredFieldCount(mUserEmail)) / mDocumentData.getRequiredFieldCount(mUserEmail) * 100);
                    }
                    View signatureView = mMainView.findViewWithTag(signatureFieldtag);
                    if(signatureView != null){
                        mMainView.removeView(signatureView);
                        createNewlyAddedSignatureElement(null);
                    }
                    if(numberProgressBar != null) {
                        numberProgressBar.setProgress(progress);
                    }
                }
            }
        }
        else if(resultCode == Activity.RESULT_OK && requestCode == TEXT_FIELD_FULLFILL) {
            Calendar calendar = Calendar.getInstance();
            int pageNumber = intent.getIntExtra("page_number", -1);
            String fieldTag = intent.getStringExtra("tag");
            if(fieldTag != null) {
                String textData = intent.getStringExtra("text_data_added");
                // An empty text leaves the field unfilled.
                if(!textData.isEmpty()) {
                    // Size and view size come from the fulfilment screen's own extras. A scaled
                    // size of −1 keeps the size as it is when drawn.
                    int textSize = intent.getIntExtra("text_data_size", -1);
                    int width = intent.getIntExtra("viewWidth", -1);
                    int height = intent.getIntExtra("viewHeight", -1);
                    float xPosition = intent.getFloatExtra("xPosition", -1);
                    float yPosition = intent.getFloatExtra("yPosition", -1);
                    Boolean isInPerson = intent.getBooleanExtra(IN_PERSON_SIGNING,false);

                    long timeStamp = calendar.getTimeInMillis() / 1000;
                    Field fulfilledField;

                    if(isInPerson){
                        fulfilledField = mDocumentData.getFieldById(fieldTag);
                    }else {
                        fulfilledField = mDocumentData.getFieldByTag(fieldTag);
                    }

                    Text newText = new Text();
                    newText.setCreated(timeStamp);
                    newText.setX(Math.round(xPosition));
                    newText.setY(Math.round(yPosition));
                    newText.setResizeScale(1.0f);
                    newText.setViewWidth(width);
                    newText.setViewHeight(height);
                    newText.setOriginalViewWidth(width);
                    newText.setOriginalViewHeight(height);
                    newText.setPageNumber(pageNumber);
                    newText.setSize(textSize);
                    newText.setScaledSize(-1);
                    newText.setSizeBeforeResize(0);
                    newText.setData(textData);
                    newText.setId(UUID.randomUUID().toString());

                    if(isInPerson){
                        newText.setFieldRealId(fulfilledField.getId());
                    }else {
                        newText.setFieldRequestId(fieldTag);
                    }
                    // Marks the element as a text-field answer, which showPopupMenu uses to pick
                    // the text-field menu rather than the list menu.
                    newText.setFieldType("text");
                    newText.setFont("roboto");
                    newText.setLine_height(newText.getSize() * 1.2f);

                    mDocumentDelta.addText(newText);

                    mDocumentDelta.addFulfilledFieldId(fieldTag);

                    if(fulfilledField.getJsonAttributes().isRequired()){
                        mDocumentDelta.addRequiredFieldFulfillId(fieldTag);

                        progress = Math.round(((float)mDocumentDelta.getRequiredFieldFulfillCount() + mDocumentData.getFulFilledRequiredFieldCount(mUserEmail)) / mDocumentData.getRequiredFieldCount(mUserEmail) * 100);
                    }

                    // Replaces the placeholder found by tag with the drawn text.
                    View textView = mMainView.findViewWithTag(fieldTag);
                    if(textView != null){
                        mMainView.removeView(textView);
                        createNewlyAddedTextElement(null);
                    }
                    if(numberProgressBar != null) {
                        numberProgressBar.setProgress(progress);
                    }
                }
            }
        }
        else if(resultCode == Activity.RESULT_OK && requestCode == TEXT_FIELD_FULLFILL_EDIT) {
            Calendar calendar = Calendar.getInstance();
            int pageNumber = intent.getIntExtra("page_number", -1);
            String fieldTag = intent.getStringExtra("tag");

            if(fieldTag != null) {
                String textData = intent.getStringExtra("text_data_added");
                int textSize = intent.getIntExtra("text_data_size", -1);
                int width = intent.getIntExtra("viewWidth", -1);
                int height = intent.getIntExtra("viewHeight", -1);
                float xPosition = intent.getFloatExtra("xPosition", -1);
                float yPosition = intent.getFloatExtra("yPosition", -1);
                long timeStamp = calendar.getTimeInMillis() / 1000;

                // For an edit, the tag is the text's own id; the existing delta element is
                // overwritten in place and its view's text replaced.
                Text text = mDocumentDelta.getTextByTag(fieldTag);

                text.setCreated(timeStamp);
                text.setX(Math.round(xPosition));
                text.setY(Math.round(yPosition));
                text.setViewWidth(width);
                text.setViewHeight(height);
                text.setPageNumber(pageNumber);
                text.setData(textData);
                timeStamp = calendar.getTimeInMillis() / 1000;
                mDocumentDelta.setUpdatedTimestamp(timeStamp);

                TextView textView = (TextView) mMainView.findViewWithTag(text.getId());
                if (textView != null) {
                    textView.setText(textData);
                }
            }
        }
    }

    /**
     * Fails immediately when the host does not implement OnDocumentFragmentInteractionListener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnDocumentFragmentInteractionListener) {
            mListener = (OnDocumentFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Restores the page arguments, chooses the user email, decides in-person mode and assigns role
     * colours.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mDocumentId = getArguments().getString(DOCUMENT_ID);
            mDocumentName = getArguments().getString(DOCUMENT_NAME);
            mDocumentPage = getArguments().getInt(DOCUMENT_PAGE);
            mDocumentPath = getArguments().getString(DOCUMENT_PATH);
            mDocumentData = org.parceler.Parcels.unwrap(getArguments().getParcelable(DOCUMENT_DATA));
            mDocumentDelta = org.parceler.Parcels.unwrap(getArguments().getParcelable(DOCUMENT_DELTA));
            mDocumentMode = (DocumentMode)getArguments().getSerializable(DOCUMENT_MODE);
            mDocumentUserEmailLink = getArguments().getString(DOCUMENT_USEREMAIL_LINK);
        }

        // In EMAIL_LINK mode the address from the link stands in for the stored account email.
        if(mDocumentMode == DocumentMode.EMAIL_LINK){
            mUserEmail = mDocumentUserEmailLink;
        }
        else {
            mUserEmail = getUserEmail();
        }

        // In-person mode is decided for this user and sets how every field is keyed from here on.
        isInPersonSigning = mDocumentData.isInPersonSigning(mUserEmail);
        if(isInPersonSigning){

        }
        // Role colours are restored from saved state. Otherwise the i-th role gets the i-th colour
        // from Utils.getRoleColors(role count).
        if (savedInstanceState != null) {
            mRoleColors = org.parceler.Parcels.unwrap(savedInstanceState.getParcelable("role_color_map"));
        } else {
            List<Role> rolesList = mDocumentData.getRoles();
            if(rolesList != null && !rolesList.isEmpty()) {
                mRoleColors = new HashMap<>();
                ArrayList<RoleColor> roleColors = Utils.getRoleColors(rolesList.size());

                int counter = 0;
                for(Role role: rolesList){
                    mRoleColors.put(role.getId(), roleColors.get(counter));
                    counter++;
                }
            }
        }

        // The fragment instance, including the delta and role colours, survives configuration
        // changes; only its views are rebuilt.
        setRetainInstance(true);

    }

    /**
     * Inflates the page layout, binds views, restores progress and resize state from saved state,
     * and wires the seek bar.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        coordinatorLayout = (CoordinatorLayout)getActivity().findViewById(R.id.coordinatorLayout);
        View rootView = inflater.inflate(R.layout.fragment_document, container, false);
        ButterKnife.bind(this, rootView);

        // The progress bar and save layout belong to the activity's layout, so they must exist
        // there before this runs.
        numberProgressBar = (NumberProgressBar) getActivity().findViewById(R.id.number_bar);
        progressBarSaveLayout = (LinearLayout) getActivity().findViewById(R.id.progressbar_save_layout);

        if (savedInstanceState != null) {
            progress = savedInstanceState.getInt("progress", 0);
            currentResizeViewTag = savedInstanceState.getString("currentResizeViewTag", null);
            // showSeekbar and the resize tag are saved only while the panel was open;
            // showSeekbarViewIfNeeded uses them after the next layout.
            showSeekbar = savedInstanceState.getBoolean("showSeekbar");
        }
        numberProgressBar.setProgress(progress);

        // The panel starts hidden; showSeekbarViewIfNeeded may reopen it after layout.
        adjustSizeMenuContainer.setVisibility(View.GONE);

        // OK closes the panel and leaves the last accepted size in place.
        seekbarOKButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSeekbarView();
            }
        });

        // Applies a seek bar position to currentResizeView: text size for a text, otherwise size
        // for a signature, otherwise size for a check. A change is applied only when the resized
        // element would still fit inside the page image on screen.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            int startProgress;
            float scale = 0.0f;
            Boolean isTracking = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


                // Page image bounds in screen coordinates, the limit for the resized element.
                int imageWidth = pdfImage.getMeasuredWidth();
                int imageHeight = pdfImage.getMeasuredHeight();
                int location[] = new int[2];
                pdfImage.getLocationOnScreen(location);

                Rect imageRect = new Rect(location[0], location[1], location[0] + imageWidth, location[1] + imageHeight);
                // Only moves made by the user resize; setProgress calls from showPopupMenu do not.
                if(fromUser){
                    String tag = currentResizeView.getTag().toString();
                    if(currentResizeView instanceof TextView) {
                        Text text = mDocumentDelta.getTextByTag(tag);
                        if (text != null) {
                            // Factor between the current view width and the width the text was
                            // created at, so the sp range follows the page's display size.
                            float scaleFactor = (float) finalWidth / (float) text.getOriginalViewWidth();

                            // Target size in sp, rounded; at factor 1, position 50 gives 22 sp.
                            scale = Math.round(scaleFactor*SEEKBAR_TEXT_MIN_VALUE + ((progress - SEEKBAR_MIN_VALUE) * ((SEEKBAR_TEXT_MAX_VALUE * scaleFactor)-(SEEKBAR_TEXT_MIN_VALUE * scaleFactor)) / (SEEKBAR_MAX_VALUE - SEEKBAR_MIN_VALUE)));

                            TextView currentTextView = (TextView) currentResizeView;
                            // A throw-away TextView at the target size is measured to get the new
                            // box before the real view is touched.
                            TextView tempTextView = new TextView(getActivity());
                            tempTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,scale);
                            tempTextView.setText(((TextView)currentResizeView).getText());

                            int w = View.MeasureSpec.makeMeasureSpec(
                                    getActivity().getResources().getDisplayMetrics().widthPixels,
                                            View.MeasureSpec.AT_MOST);
                            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                            tempTextView.measure(w, h);

                            int width =  tempTextView.getMeasuredWidth();
                            int height = tempTextView.getMeasuredHeight();

                            int[] resizedTextViewLocation = new int[2];
                            currentResizeView.getLocationOnScreen(resizedTextViewLocation);


                            int startX = Math.round(resizedTextViewLocation[0]);
                            int startY = Math.round(resizedTextViewLocation[1]);

                            // The new size is applied only when the new box, starting at the
                            // text's current screen position, fits within the page image;
                            // otherwise the text keeps its size. Either way the handler returns
                            // after a text is found.
                            if (imageRect.contains(startX, startY, startX + width, startY + height)) {
                                currentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, scale);
                                int actualTextSize = Math.round(currentTextView.getTextSize());

                                // resizeScale keeps the sp value and the resize view size keeps
                                // the current width, so showPopupMenu can map them back to a seek
                                // bar position.
                                text.setResizeScale(scale);
                                text.setScaledSize(actualTextSize);
                                text.setViewWidth(finalWidth);
                                text.setViewHeight(finalHeight);
                                text.setResizeViewHeight(finalHeight);
                                text.setResizeViewWidth(finalWidth);
                            }
                            return;
                        }
                    }
                    else if(currentResizeView instanceof ImageView ){
                        // Images are tried first as signatures, looked up by their id tag.
                        Signature signature = mDocumentDelta.getSignatureByTag(tag);
                        if(signature != null)
                        {
                            ImageView signatureView = (ImageView)currentResizeView;
                            float scaleFactor = (float) finalWidth / (float) signature.getOriginalViewWidth();
                            // Multiplier from the signature range, for example 1.0 at position 60
                            // and factor 1.
                            scale = (scaleFactor *  SEEKBAR_SIGNATURE_MIN_VALUE + (progress - SEEKBAR_MIN_VALUE) * ((SEEKBAR_SIGNATURE_MAX_VALUE * scaleFactor)-(SEEKBAR_SIGNATURE_MIN_VALUE * scaleFactor)) / (SEEKBAR_MAX_VALUE - SEEKBAR_MIN_VALUE));
                            ViewGroup.LayoutParams imageLayoutParam = signatureView.getLayoutParams();
                            int adjustedImageWidth ;
                            int adjustedImageHeight ;
                            // The first resize uses the current scaled size as its base and
                            // records it as the before-resize size. Later resizes scale that base,
                            // so moving the bar back and forth does not compound. For example,
                            // base 200 × 100 at multiplier 0.5 gives 100 × 50.
                            if(signature.getWidthBeforeResize() == 0 && signature.getHeightBeforeResize() == 0) {
                                adjustedImageWidth = Math.round(signature.getScaledWidth() * scale);
                                adjustedImageHeight = Math.round(signature.getScaledHeight() * scale);


                                int[] signatureViewLocation = new int[2];

                                currentResizeView.getLocationOnScreen(signatureViewLocation);

                                int startX = Math.round(signatureViewLocation[0]);
                                int startY = Math.round(signatureViewLocation[1]);


                                // A box that would leave the page image is rejected before the
                                // base is recorded.
                                if (!imageRect.contains(startX, startY, startX + adjustedImageWidth, startY + adjustedImageHeight)) {
                                    return;
                                }

                                signature.setWidthBeforeResize(signature.getScaledWidth());
                                signature.setHeightBeforeResize(signature.getScaledHeight());
                            }else{
                                adjustedImageWidth = Math.round(signature.getWidthBeforeResize() * scale);
                                adjustedImageHeight = Math.round(signature.getHeightBeforeResize() * scale);


                                int[] signatureViewLocation = new int[2];

                                currentResizeView.getLocationOnScreen(signatureViewLocation);

                                int startX = Math.round(signatureViewLocation[0]);
                                int startY = Math.round(signatureViewLocation[1]);


                                if (!imageRect.contains(startX, startY, startX + adjustedImageWidth, startY + adjustedImageHeight)) {
                                    return;
                                }
                            }

                            // Resizes the view through its layout params and stores the new size,
                            // multiplier and view size on the signature.
                            imageLayoutParam.width = adjustedImageWidth;
                            imageLayoutParam.height = adjustedImageHeight;
                            signatureView.setLayoutParams(imageLayoutParam);
                            signature.setResizeScale(scale);
                            signature.setScaledWidth(adjustedImageWidth);
                            signature.setScaledHeight(adjustedImageHeight);
                            signature.setViewWidth(finalWidth);
                            signature.setViewHeight(finalHeight);
                            signature.setResizeViewHeight(finalHeight);
                            signature.setResizeViewWidth(finalWidth);
                            return;
                        }
                    }
                    // An image that is not a signature is tried as a check, with the same
                    // base-size and bounds rules and the check range.
                    if(currentResizeView instanceof ImageView ){
                        Check check = mDocumentDelta.getCheckByTag(tag);
                        if(check != null)
                        {
                            ImageView checkView = (ImageView)currentResizeView;
                            float scaleFactor = (float) finalWidth / (float) check.getOriginalViewWidth();
                            scale = (scaleFactor *  SEEKBAR_CHECK_MIN_VALUE + (progress - SEEKBAR_MIN_VALUE) * ((SEEKBAR_CHECK_MAX_VALUE * scaleFactor)-(SEEKBAR_CHECK_MIN_VALUE * scaleFactor)) / (SEEKBAR_MAX_VALUE - SEEKBAR_MIN_VALUE));
                            ViewGroup.LayoutParams imageLayoutParam = checkView.getLayoutParams();
                            int adjustedImageWidth ;
                            int adjustedImageHeight ;
                            if(check.getWidthBeforeResize() == 0 && check.getHeightBeforeResize() == 0) {
                                adjustedImageWidth = Math.round(check.getScaledWidth() * scale);
                                adjustedImageHeight = Math.round(check.getScaledHeight() * scale);


                                int[] checkViewLocation = new int[2];

                                currentResizeView.getLocationOnScreen(checkViewLocation);

                                int startX = Math.round(checkViewLocation[0]);
                                int startY = Math.round(checkViewLocation[1]);


                                if (!imageRect.contains(startX, startY, startX + adjustedImageWidth, startY + adjustedImageHeight)) {
                                    return;
                                }

                                check.setWidthBeforeResize(check.getScaledWidth());
                                check.setHeightBeforeResize(check.getScaledHeight());
                            }else{
                                adjustedImageWidth = Math.round(check.getWidthBeforeResize() * scale);
                                adjustedImageHeight = Math.round(check.getHeightBeforeResize() * scale);


                                int[] checkViewLocation = new int[2];

                                currentResizeView.getLocationOnScreen(checkViewLocation);

                                int startX = Math.round(checkViewLocation[0]);
                                int startY = Math.round(checkViewLocation[1]);


                                if (!imageRect.contains(startX, startY, startX + adjustedImageWidth, startY + adjustedImageHeight)) {
                                    return;
                                }
                            }

                            imageLayoutParam.width = adjustedImageWidth;
                            imageLayoutParam.height = adjustedImageHeight;
                            checkView.setLayoutParams(imageLayoutParam);
                            check.setResizeScale(scale);
                            check.setScaledWidth(adjustedImageWidth);
                            check.setScaledHeight(adjustedImageHeight);
                            check.setViewWidth(finalWidth);
                            check.setViewHeight(finalHeight);
                            check.setResizeViewHeight(finalHeight);
                            check.setResizeViewWidth(finalWidth);
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                startProgress = seekBar.getProgress();

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Shows the last computed scale value when the user lets go.
                Toast.makeText(getActivity(),String.valueOf(scale),Toast.LENGTH_SHORT).show();
            }
        });
        return rootView;
    }

    /**
     * Closes the shared page renderer; an IOException is only printed.
     */
    @Override
    public void onDestroy() {
        try {
            myPdfRenderer.closeRenderer();
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Drops the view reference, because the retained fragment outlives its views.
        currentResizeView = null;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Records the attachment chosen in the dialog for the field with this tag. A record is made
     * only when the field is found and both the uri and the file name are present.
     */
    @Override
    public void onFinishAttachmentChooseOption(Uri uri, String tag,String fileName) {
        if(uri != null || fileName != null ){

            Field attachmentField;
            if(isInPersonSigning){
                attachmentField = mDocumentData.getFieldById(tag);
            }
            else {
                attachmentField = mDocumentData.getFieldByTag(tag);
            }

            if(attachmentField != null && uri != null && fileName != null){
                long timeStamp = Calendar.getInstance().getTimeInMillis() / 1000;

                float scaleX = (float)finalWidth / myPdfRenderer.getmPageWidth();
                float scaleY = (float)finalHeight / myPdfRenderer.getmPageHeight();

                // The attachment takes the field's box in current view pixels and the current view
                // size, so it draws at scale 1 on this layout.
                Attachment attachment = new Attachment();
                attachment.setPageNumber(mDocumentPage);
                attachment.setHeight(Math.round(attachmentField.getJsonAttributes().getHeight()*scaleY));
                attachment.setWidth(Math.round(attachmentField.getJsonAttributes().getWidth()*scaleX));
                attachment.setCreated(timeStamp);
                attachment.setOriginalAttachmentName(fileName);
                attachment.setLineHeight(ATTACHMENT_LINE_HEIGHT);
                attachment.setFileType("0");
                attachment.setViewWidth(finalWidth);
                attachment.setViewHeight(finalHeight);
                attachment.setOriginalViewWidth(finalWidth);
                attachment.setOriginalViewHeight(finalHeight);
                attachment.setFileUriOnDevice(uri);
                attachment.setRoleId(attachmentField.getRoleId());

                // The file is looked up by name in the attachments directory, which is the
                // link-user directory in email-link mode. Its size comes from the picked file.
                File uploadFile;
                // The file is looked up by name in the attachments directory, which in email-link
                // mode is the link user's directory.
                if(mDocumentMode == DocumentMode.EMAIL_LINK){
                    File attachmentDirectory = Utils.getAttachmentsDirForLinkUser(getActivity());
                    uploadFile = new File(attachmentDirectory, fileName);
                }
                else {
                    File attachmentDirectory = Utils.getAttachmentsDir(DocumentFragment.this.getActivity());
                    uploadFile = new File(attachmentDirectory, fileName);
                }

                if(uploadFile != null){
                    if(uploadFile.exists()){

                    }
                }

                // The file size is read from the uri's path.
                long fileSize = new File(uri.getPath()).length();
                attachment.setFileSize(fileSize);
                String fileExtensionWithDot = Utils.getExtension(uploadFile);
                // The mime type is stored as the extension without its dot, for example ".pdf"
                // gives "pdf". The view action maps it back to a full mime type.
                attachment.setMimeType(fileExtensionWithDot.substring(1));
                attachment.setX(Math.round(attachmentField.getJsonAttributes().getX()*scaleX));
                attachment.setY(Math.round(attachmentField.getJsonAttributes().getY()*scaleY));
                // In person the attachment links to the field id; otherwise the tag is stored as
                // its field id, which the remove action uses to find the field again.
                if(isInPersonSigning) {
                    attachment.setFieldRealId(attachmentField.getId());
                }
                else {
                    attachment.setFieldId(tag);
                }
                attachment.setId(UUID.randomUUID().toString());
                mDocumentDelta.addAttachment(attachment);
                mDocumentDelta.addFulfilledFieldId(tag);

                if(attachmentField.getJsonAttributes().isRequired()){
                    mDocumentDelta.addRequiredFieldFulfillId(tag);
                    progress = Math.round(((float)mDocumentDelta.getRequiredFieldFulfillCount() + mDocumentData.getFulFilledRequiredFieldCount(mUserEmail)) / mDocumentData.getRequiredFieldCount(mUserEmail) * 100);
                }

                // The placeholder found by tag is removed, and the new attachment is drawn from
                // the end of the delta.
                View attachmentView = mMainView.findViewWithTag(tag);
                if(attachmentView != null){
                    mMainView.removeView(attachmentView);
                    createNewlyAddedAttachment(null);
                }
                if(numberProgressBar != null) {
                    numberProgressBar.setProgress(progress);
                }
            }
        }
    }

    /**
     * Applies the option chosen in the list dialog. If the delta already holds a text for this
     * field, that text is updated in place. Otherwise a new Text is created at the field's
     * position and the field is marked fulfilled.
     */
    @Override
    public void onFinishEnumerationChooseOption(String option,String tag) {

        Field enumerationField;

        if(isInPersonSigning){
            enumerationField = mDocumentData.getFieldById(tag);

        }
        else {
            enumerationField = mDocumentData.getFieldByTag(tag);
        }

        if(enumerationField != null ) {
            Text textOption;

            if (isInPersonSigning) {
                // Existing answers are found by real field id in person, otherwise by request id.
                textOption = mDocumentDelta.getTextByRealFieldIdTag(tag);
            } else {
                textOption = mDocumentDelta.getTextByFieldIdTag(tag);
            }
            if (textOption != null) {
                TextView selectedOptionTextView = (TextView) mMainView.findViewWithTag(textOption.getId());
                if (selectedOptionTextView != null) {
                    selectedOptionTextView.setText(option);
                }
                textOption.setData(option);
                long timeStamp = Calendar.getInstance().getTimeInMillis() / 1000;
                mDocumentDelta.setUpdatedTimestamp(timeStamp);
            }
            else{

                long timeStamp = Calendar.getInstance().getTimeInMillis() / 1000;

                float scaleX = (float)finalWidth / myPdfRenderer.getmPageWidth();
                float scaleY = (float)finalHeight / myPdfRenderer.getmPageHeight();

                Text text = new Text();
                text.setData(option);

                // New answers use the app's input font dimension, rounded to whole pixels.
                int textSize = Math.round(getResources().getDimension(R.dimen.text_field_input_font));


                text.setSize(textSize);
                text.setCreated(timeStamp);

                text.setX(Math.round(enumerationField.getJsonAttributes().getX()*scaleX));
                text.setY(Math.round(enumerationField.getJsonAttributes().getY()*scaleY));
                if(isInPersonSigning) {
                    text.setFieldRealId(enumerationField.getId());
                }
                else {
                    text.setFieldRequestId(tag);
                }
                text.setFieldType(ENUMERATION_FIELD);
                text.setPageNumber(mDocumentPage);
                // View sizes come from the page image's measured size at this moment.
                text.setViewWidth(pdfImage.getMeasuredWidth());
                text.setViewHeight(pdfImage.getMeasuredHeight());
                text.setOriginalViewWidth(pdfImage.getMeasuredWidth());
                text.setOriginalViewHeight(pdfImage.getMeasuredHeight());
                text.setResizeScale(1.0f);
                text.setScaledSize(-1);
                text.setSizeBeforeResize(0);
                text.setId(UUID.randomUUID().toString());
                text.setFont("roboto");
                text.setLine_height(text.getSize() * 1.2f);

                mDocumentDelta.addText(text);
                mDocumentDelta.addFulfilledFieldId(tag);

                if(enumerationField.getJsonAttributes().isRequired()){
                    mDocumentDelta.addRequiredFieldFulfillId(tag);
                    progress = Math.round(((float)mDocumentDelta.getRequiredFieldFulfillCount() + mDocumentData.getFulFilledRequiredFieldCount(mUserEmail)) / mDocumentData.getRequiredFieldCount(mUserEmail) * 100);
                }

                // Replaces the placeholder with the drawn answer.
                View enumerationView = mMainView.findViewWithTag(tag);
                if(enumerationView != null){
                    mMainView.removeView(enumerationView);
                    createNewlyAddedTextElement(null);
                }
                if(numberProgressBar != null) {
                    numberProgressBar.setProgress(progress);
                }
            }
        }
    }

    /**
     * Menu item click performed
     * @param item
     *
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Every action works on currentResizeView, which showPopupMenu set before the menu was
        // shown.
        switch (item.getItemId()) {
            case R.id.adjust_size:
                // The seek bar was already set to the element's current size by showPopupMenu.
                adjustSizeMenuContainer.setVisibility(View.VISIBLE);
                return true;
            // Removes a free element from both the delta and the screen, trying it first as a
            // text, then as a signature, then as a check.
            case R.id.remove:
                String tag = currentResizeView.getTag().toString();

                if (currentResizeView instanceof TextView) {
                    Text text = mDocumentDelta.getTextByTag(tag);
                    if (text != null) {
                        mDocumentDelta.removeTextByTag(text);
                        mMainView.removeView(currentResizeView);
                        currentResizeView = null;
                        hideSeekbarView();
                        return true;
                    }
                }
                else if (currentResizeView instanceof ImageView) {
                    Signature signature = mDocumentDelta.getSignatureByTag(tag);
                    if (signature != null) {
                        mDocumentDelta.removeSignatureByTag(signature);
                        mMainView.removeView(currentResizeView);
                        currentResizeView = null;
                        hideSeekbarView();
                        return true;
                    }
                }
                if (currentResizeView instanceof ImageView) {
                    Check check = mDocumentDelta.getCheckByTag(tag);
                    if (check != null) {
                        mDocumentDelta.removeCheckByTag(check);
                        mMainView.removeView(currentResizeView);
                        currentResizeView = null;
                        hideSeekbarView();
                    }
                }
                return true;
            case R.id.edit:
                String id = currentResizeView.getTag().toString();
                if(currentResizeView instanceof TextView) {
                    Text text = mDocumentDelta.getTextByTag(id);
                    if (text != null) {
                        // The edit screen gets the room from the text's position to the view's
                        // right and bottom edges, less 10 px; for example, width 900 and x 700
                        // give 190.
                        int width = text.getViewWidth() - text.getX() - 10;
                        int height = text.getViewHeight() - text.getY() - 10;
                        Intent editTextIntent =  new Intent(getActivity(), TextActivity.class);
                        editTextIntent.putExtra("page_number", mDocumentPage);
                        editTextIntent.putExtra("edit_text",text.getData());
                        editTextIntent.putExtra("width",width);
                        editTextIntent.putExtra("height",height);
                        editTextIntent.putExtra(TEXT_ID,text.getId());
                        startActivityForResult(editTextIntent,EDIT_TEXT);
                    }
                }
                return true;
            // Reopens the list dialog for an answered list field, keyed by field id in person or
            // by request id otherwise. Here "Other" is offered whenever the field's custom option
            // is non-null.
            case R.id.enum_field_edit:
                String enum_edit_Id = currentResizeView.getTag().toString();
                Text enumText = mDocumentDelta.getTextByTag(enum_edit_Id);
                if(enumText.getFieldRequestId() != null || isInPersonSigning){

                    Field enumField;

                    if(isInPersonSigning){
                         enumField = mDocumentData.getFieldById(enumText.getFieldRealId());
                    }
                    else {
                     enumField = mDocumentData.getFieldByTag(enumText.getFieldRequestId());
                    }

                    ArrayList<EnumerationOption> enumerationOptions = mDocumentData.getEnumerationOptionsByField(enumField.getId());

                    final ArrayList<String> optionList = new ArrayList<String>(enumerationOptions.size());
                    for(EnumerationOption enumerationOption : enumerationOptions){
                        optionList.add(enumerationOption.getData());
                    }
                    Boolean hasCustomOption;
                    if(enumField.getJsonAttributes().getCustomDefinedOption() != null){
                        hasCustomOption = true;
                    }
                    else{
                        hasCustomOption = false;
                    }
                    if(hasCustomOption){
                        optionList.add("Other");
                    }
                    if(isInPersonSigning) {
                        showEnumerationDialogFragment(enumField.getId(), optionList, hasCustomOption, enumField.getJsonAttributes().getLabel());
                    }
                    else{

                        showEnumerationDialogFragment(enumField.getFieldRequestId(), optionList, hasCustomOption, enumField.getJsonAttributes().getLabel());
                    }
                }

                return true;
            // Clears a list answer. It removes the answer's view and delta text, drops the field's
            // fulfilment, recomputes progress for required fields and draws the list placeholder
            // again.
            case R.id.enum_field_remove:

                String enum_remove_Id = currentResizeView.getTag().toString();
                Text enumRemoveText = mDocumentDelta.getTextByTag(enum_remove_Id);
                if(enumRemoveText.getFieldRequestId() != null || isInPersonSigning) {
                    mMainView.removeView(currentResizeView);
                    currentResizeView = null;
                    Field enumField;

                    if (isInPersonSigning) {
                        enumField = mDocumentData.getFieldById(enumRemoveText.getFieldRealId());
                        mDocumentDelta.removeFulfilledFieldId(enumRemoveText.getFieldRealId());

                    } else {
                        enumField = mDocumentData.getFieldByTag(enumRemoveText.getFieldRequestId());
                        mDocumentDelta.removeFulfilledFieldId(enumRemoveText.getFieldRequestId());

                    }

                    mDocumentDelta.removeTextByTag(enumRemoveText);
                    if (enumField.getJsonAttributes().isRequired()) {
                        if(isInPersonSigning){
                            mDocumentDelta.removerequiredFieldFulfilledId(enumRemoveText.getFieldRealId());
                        }
                        else {
                            mDocumentDelta.removerequiredFieldFulfilledId(enumRemoveText.getFieldRequestId());
                        }

                        progress = Math.round(((float) mDocumentDelta.getRequiredFieldFulfillCount() + mDocumentData.getFulFilledRequiredFieldCount(mUserEmail)) / mDocumentData.getRequiredFieldCount(mUserEmail) * 100);

                        if (numberProgressBar != null) {
                            numberProgressBar.setProgress(progress);
                        }
                    }

                    float scaleX = (float) finalWidth / myPdfRenderer.getmPageWidth();
                    float scaleY = (float) finalHeight / myPdfRenderer.getmPageHeight();


                    if (enumField.getType().equalsIgnoreCase(ENUMERATION_FIELD)) {

                        createEnumerationFieldFromDocumentData(enumField, scaleX, scaleY);
                    }
                }

                return true;
            // Reopens the text-field screen prefilled with the current answer. The tag sent is the
            // text's own id, so the TEXT_FIELD_FULLFILL_EDIT result updates this text.
            case R.id.edit_textfield_fulfillment:
                String edit_textfield_fulfillment_id = currentResizeView.getTag().toString();
                Text text = mDocumentDelta.getTextByTag(edit_textfield_fulfillment_id);
                if(text.getFieldRequestId() != null || isInPersonSigning) {
                    Field textField;
                    // The field is found by real id only when the answer has no request id and
                    // signing is in person.
                    if(text.getFieldRequestId() == null &&  isInPersonSigning){
                        textField = mDocumentData.getFieldById(text.getFieldRealId());
                    }
                    else {
                        textField = mDocumentData.getFieldByTag(text.getFieldRequestId());
                    }

                    float scaleX = (float) finalWidth / myPdfRenderer.getmPageWidth();
                    float scaleY = (float) finalHeight / myPdfRenderer.getmPageHeight();
                    int heightPx = Math.round(textField.getJsonAttributes().getHeight() * scaleY);
                    int widthPx = Math.round(textField.getJsonAttributes().getWidth() * scaleX);
                    float x = textField.getJsonAttributes().getX() * scaleX;
                    float y = textField.getJsonAttributes().getY() * scaleY;

                    String label;
                    label = textField.getJsonAttributes().getLabel();
                    if(label == null){
                        label = "Text";
                    }
                    String validatorId = textField.getJsonAttributes().getValidatorId();
                    FieldValidator validator = null;
                    if(validatorId != null) {
                        validator = mDocumentData.getFieldValidatorById(validatorId);
                    }
                    else{
                        validator = null;
                    }

                    Intent intent = new Intent(getActivity(), TextFieldFulfillActivity.class);
                    intent.putExtra("width", widthPx);
                    intent.putExtra("height", heightPx);
                    intent.putExtra("pageViewWidth", finalWidth);
                    intent.putExtra("pageViewHeight", finalHeight);
                    intent.putExtra("label", label);
                    intent.putExtra("prefilledText", text.getData());
                    intent.putExtra("isRequired", textField.getJsonAttributes().isRequired());
                    intent.putExtra("xPosition", x);
                    intent.putExtra("yPosition", y);
                    intent.putExtra("tag", edit_textfield_fulfillment_id);
                    intent.putExtra("page_number", mDocumentPage);

                    if (validator != null) {
                        intent.putExtra("validator", org.parceler.Parcels.wrap(validator));
                    }
                    startActivityForResult(intent, TEXT_FIELD_FULLFILL_EDIT);
                }

                return true;
            // Clears a text-field answer and draws its placeholder again, using the same lookup
            // rule as editing.
            case R.id.remove_textfield_fulfillment:
                String remove_textfield_fulfillment_id = currentResizeView.getTag().toString();
                Text textRemoveText = mDocumentDelta.getTextByTag(remove_textfield_fulfillment_id);
                if(textRemoveText.getFieldRequestId() != null || isInPersonSigning) {

                    mMainView.removeView(currentResizeView);
                    currentResizeView = null;
                    Field textFulfillField;

                    if(textRemoveText.getFieldRequestId() == null & isInPersonSigning){
                        textFulfillField = mDocumentData.getFieldById(textRemoveText.getFieldRealId());
                        mDocumentDelta.removeFulfilledFieldId(textRemoveText.getFieldRealId());

                    }
                    else {
                        textFulfillField = mDocumentData.getFieldByTag(textRemoveText.getFieldRequestId());
                        mDocumentDelta.removeFulfilledFieldId(textRemoveText.getFieldRequestId());
                    }

                    mDocumentDelta.removeTextByTag(textRemoveText);
                    if (textFulfillField.getJsonAttributes().isRequired()) {
                        if(isInPersonSigning){
                            mDocumentDelta.removerequiredFieldFulfilledId(textRemoveText.getFieldRealId());
                        }
                        else {
                            mDocumentDelta.removerequiredFieldFulfilledId(textRemoveText.getFieldRequestId());
                        }

                        progress = Math.round(((float) mDocumentDelta.getRequiredFieldFulfillCount() + mDocumentData.getFulFilledRequiredFieldCount(mUserEmail)) / mDocumentData.getRequiredFieldCount(mUserEmail) * 100);

                        if (numberProgressBar != null) {
                            numberProgressBar.setProgress(progress);
                        }
                    }

                    // The placeholder is rebuilt from the field's page units at the current
                    // page-to-view scale.
                    createTextFieldFromDocumentData(textFulfillField, (float) finalWidth / myPdfRenderer.getmPageWidth(), (float) finalHeight / myPdfRenderer.getmPageHeight());
                }

                return true;
            // Reopens the signature screen with the current image. The tag sent is the signature's
            // id, so the SIGNATURE_FIELD_FULLFILL_EDIT result replaces this signature. The
            // geometry is the field's box in current view pixels.
            case R.id.edit_signaturefield_fulfillment:
                final String edit_signaturefield_fulfillment_id = currentResizeView.getTag().toString();
                Signature signatureFulfillment = mDocumentDelta.getSignatureByTag(edit_signaturefield_fulfillment_id);
                if(signatureFulfillment.getFieldRequestId() != null || isInPersonSigning) {
                    Field signatureField;
                    if(signatureFulfillment.getFieldRequestId() == null &&  isInPersonSigning) {
                        signatureField = mDocumentData.getFieldById(signatureFulfillment.getFieldRealId());
                    }
                    else{
                        signatureField = mDocumentData.getFieldByTag(signatureFulfillment.getFieldRequestId());
                    }
                    float scaleX = (float) finalWidth / myPdfRenderer.getmPageWidth();
                    float scaleY = (float) finalHeight / myPdfRenderer.getmPageHeight();
                    int heightPx = Math.round(signatureField.getJsonAttributes().getHeight() * scaleY);
                    int widthPx = Math.round(signatureField.getJsonAttributes().getWidth() * scaleX);
                    final float x = signatureField.getJsonAttributes().getX() * scaleX;
                    final float y = signatureField.getJsonAttributes().getY() * scaleY;
                    Intent intent = new Intent(getActivity(), SignatureActivity.class);
                    intent.putExtra("page_number", mDocumentPage);
                    intent.putExtra(SIGNATURE_FIELD_VIEW_TAG, edit_signaturefield_fulfillment_id);
                    intent.putExtra(SIGNATURE_FIELD_VIEW_WIDTH, finalWidth);
                    intent.putExtra(SIGNATURE_FIELD_VIEW_HEIGHT, finalHeight);
                    intent.putExtra(SIGNATURE_FIELD_X, x);
                    intent.putExtra(SIGNATURE_FIELD_Y, y);
                    intent.putExtra(SIGNATURE_FIELD_WIDTH, widthPx);
                    intent.putExtra(SIGNATURE_FIELD_HEIGHT, heightPx);
                    intent.putExtra(SIGNATURE_FIELD_DATA, signatureFulfillment.getData());
                    intent.putExtra(SIGNATURE_FROM_API, false);
                    intent.putExtra(IN_PERSON_SIGNING,isInPersonSigning);
                    intent.putExtra(DOCUMENT_MODE,mDocumentMode);
                    // The reference is cleared before the screen starts; the result finds the
                    // signature again by its id.
                    currentResizeView = null;
                    startActivityForResult(intent, SIGNATURE_FIELD_FULLFILL_EDIT);
                }

                return true;
            // Clears a signature or initials answer and draws the placeholder matching the field's
            // type again.
            case R.id.remove_signaturefield_fulfillment:
                final String remove_signaturefield_fulfillment_id = currentResizeView.getTag().toString();
                Signature removeSignature = mDocumentDelta.getSignatureByTag(remove_signaturefield_fulfillment_id);

                if(removeSignature.getFieldRequestId() != null || isInPersonSigning) {

                    mMainView.removeView(currentResizeView);
                    currentResizeView = null;

                    Field signatureField;
                    Boolean isSignatureFieldRequestIdIsNull = removeSignature.getFieldRequestId() == null ? true : false;

                    if(isInPersonSigning & isSignatureFieldRequestIdIsNull){
                        signatureField = mDocumentData.getFieldById(removeSignature.getFieldRealId());
                        mDocumentDelta.removeFulfilledFieldId(removeSignature.getFieldRealId());
                    }
                    else {
                        signatureField = mDocumentData.getFieldByTag(removeSignature.getFieldRequestId());
                        mDocumentDelta.removeFulfilledFieldId(removeSignature.getFieldRequestId());
                    }
                    mDocumentDelta.removeSignatureByTag(removeSignature);
                    if (signatureField.getJsonAttributes().isRequired()) {
                        if(isInPersonSigning){
                            mDocumentDelta.removerequiredFieldFulfilledId(removeSignature.getFieldRealId());
                        }
                        else {
                            mDocumentDelta.removerequiredFieldFulfilledId(removeSignature.getFieldRequestId());
                        }

                        progress = Math.round(((float) mDocumentDelta.getRequiredFieldFulfillCount() + mDocumentData.getFulFilledRequiredFieldCount(mUserEmail)) / mDocumentData.getRequiredFieldCount(mUserEmail) * 100);

                        if (numberProgressBar != null) {
                            numberProgressBar.setProgress(progress);
                        }
                    }

                    float scaleX = (float) finalWidth / myPdfRenderer.getmPageWidth();
                    float scaleY = (float) finalHeight / myPdfRenderer.getmPageHeight();

                    if (signatureField.getType().equalsIgnoreCase(SIGNATURE_FIELD)) {

                        createSignatureFieldFromDocumentData(signatureField, scaleX, scaleY);
                    } else {
                        createInitialFieldFromDocumentData(signatureField, scaleX, scaleY);
                    }
                }
                return true;
            // Opens the attachment in an external viewer with ACTION_VIEW, using a mime type
            // derived from the stored extension. A toast is shown when no activity resolves the
            // intent.
            case R.id.attachmentfield_fulfillment_view:
                String attachmentId = currentResizeView.getTag().toString();
                Attachment attachment = mDocumentDelta.getAttachmentByTag(attachmentId);

                // In person, an attachment with no field link is left alone.
                if(attachment.getFieldId() == null && attachment.getFieldRealId() == null && isInPersonSigning){
                    return true;
                }
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                String mimeType = mimeTypeMap.getMimeTypeFromExtension(attachment.getMimeType());
                intent.setDataAndType(attachment.getFileUriOnDevice(), mimeType);
                PackageManager packageManager = getActivity().getPackageManager();
                List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                        0);
                if (list.size() > 0) {
                    startActivity(intent);
                } else {
                    Toast.makeText(getContext(), "Sorry.There is no viewer currently available on your device for this file type",Toast.LENGTH_LONG).show();
                }

                return true;
            // Clears an attachment answer: removes its view, fulfilment and delta entry, rolls
            // back progress for required fields, and draws the attachment placeholder again.
            case R.id.attachmentfield_fulfillment_remove:
                String attachmentToRemoveId = currentResizeView.getTag().toString();
                Attachment attachmentToRemove = mDocumentDelta.getAttachmentByTag(attachmentToRemoveId);

                if(attachmentToRemove.getFieldId() == null && attachmentToRemove.getFieldRealId() == null && isInPersonSigning){
                    return true;
                }

                mMainView.removeView(currentResizeView);
                currentResizeView = null;
                Field removeAttachmentField;
                String attachmentFieldTag;

                if(isInPersonSigning){
                    attachmentFieldTag = attachmentToRemove.getFieldRealId();
                    removeAttachmentField = mDocumentData.getFieldById(attachmentFieldTag);
                }
                else {
                    attachmentFieldTag = attachmentToRemove.getFieldId();
                    removeAttachmentField = mDocumentData.getFieldByTag(attachmentFieldTag);
                }
                mDocumentDelta.removeFulfilledFieldId(attachmentFieldTag);
                mDocumentDelta.removeAttachment(attachmentToRemove);
                if(removeAttachmentField.getJsonAttributes().isRequired()){
                    mDocumentDelta.removerequiredFieldFulfilledId(attachmentFieldTag);
                    progress = Math.round(((float)mDocumentDelta.getRequiredFieldFulfillCount() + mDocumentData.getFulFilledRequiredFieldCount(mUserEmail)) / mDocumentData.getRequiredFieldCount(mUserEmail) * 100);
                    if(numberProgressBar != null) {
                        numberProgressBar.setProgress(progress);
                    }
                }
                float scaleX = (float)finalWidth / myPdfRenderer.getmPageWidth();
                float scaleY = (float)finalHeight / myPdfRenderer.getmPageHeight();
                if(removeAttachmentField.getType().equalsIgnoreCase(ATTACHMENT_FIELD)){
                    createAttachmentFieldFromDocumentData(removeAttachmentField,scaleX,scaleY);
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Saves progress and role colours. While the resize panel is open it also saves its target's
     * tag, so the panel can be reopened on the rebuilt view.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("progress", progress);
        outState.putParcelable("role_color_map", org.parceler.Parcels.wrap(mRoleColors));
        if (adjustSizeMenuContainer.getVisibility() == View.VISIBLE) {
            String tag = currentResizeView.getTag().toString();
            outState.putBoolean("showSeekbar", true);
            outState.putString("currentResizeViewTag", tag);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Renders the page, registers the layout listener that builds the overlays, sets progress and
     * save bar visibility, and installs the tap handler.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The renderer is obtained for the document path and opened here; onDestroy closes it.
        myPdfRenderer = MyPdfRenderer.getInstance(mDocumentPath);
        myPdfRenderer.openRenderer();
        // The page bitmap is rendered at the screen's density in dpi.
        Bitmap bitmap = myPdfRenderer.getPage(mDocumentPage, getResources().getDisplayMetrics().densityDpi);

        pdfImage = (ScalableImageView) getView().findViewById(R.id.pdf_image);
        pdfImage.setImageBitmap(bitmap);
        myGlobalLayoutListener = new MyGlobalLayoutListener();
        ViewTreeObserver vto = mMainView.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(myGlobalLayoutListener);
        }

        // Free-form invites always show the save layout. Otherwise a user who is Waiting for me
        // sees progress and save; an owner with no status, or a Signed user, sees only the save
        // layout.
        String signingStatus = mDocumentData.getSigningStatus(mUserEmail);
        if(mDocumentData.isFreeFormInvite()) {
            progressBarSaveLayout.setVisibility(View.VISIBLE);
        }
        else{
            if (signingStatus != null && signingStatus.equalsIgnoreCase("Waiting for me")) {

                numberProgressBar.setVisibility(View.VISIBLE);
                progressBarSaveLayout.setVisibility(View.VISIBLE);
                // Same progress formula as the fulfilment paths.
                progress = Math.round(((float)mDocumentDelta.getRequiredFieldFulfillCount() + mDocumentData.getFulFilledRequiredFieldCount(mUserEmail)) / mDocumentData.getRequiredFieldCount(mUserEmail) * 100);
                numberProgressBar.setProgress(progress);
            }
                else if(signingStatus == null && mDocumentData.isOwner(mUserEmail)){
                    progressBarSaveLayout.setVisibility(View.VISIBLE);
                }
                else if((signingStatus != null && !signingStatus.isEmpty()) && signingStatus.equalsIgnoreCase("Signed")){
                    progressBarSaveLayout.setVisibility(View.VISIBLE);
                }
        }

        // Turns taps inside the page image into bottom-sheet requests for placing new elements.
        mZoomLayout.setClickListenerHelper(new ClickListenerHelper() {
            @Override
            public void handleSingleClick(float xCoordinate, float yCoordinate) {
                int location[] = new int[2];
                pdfImage.getLocationOnScreen(location);
                int imageWidth = pdfImage.getMeasuredWidth();
                int imageHeight = pdfImage.getMeasuredHeight();
                Rect imageClickRect;
                // When zoomed, the hit rectangle is the image's layout bounds with the right and
                // bottom edges multiplied by the zoom factor; otherwise it is the image's
                // on-screen bounds.
                float zoomScaleFactor = mZoomLayout.getScale();
                if (zoomScaleFactor > ZoomLayout.getMinZoom()) {
                    imageClickRect = new Rect(pdfImage.getLeft(), pdfImage.getTop(), Math.round(zoomScaleFactor * pdfImage.getRight()), Math.round(zoomScaleFactor * pdfImage.getBottom()));
                } else {
                    imageClickRect = new Rect(location[0], location[1], location[0] + imageWidth, location[1] + imageHeight);
                }

                // Placement is allowed for a free-form invite that is Waiting for me or owned by
                // the user. Outside in-person signing, it is also allowed when the status is none
                // of Waiting for me, Waiting for others, or Signed by a non-owner.
                if (imageClickRect.contains(Math.round(xCoordinate), Math.round(yCoordinate))) {

                    String signingStatus = null;
                    Boolean isFreeFormInvite = false;

                    if (mDocumentData != null) {
                        signingStatus = mDocumentData.getSigningStatus(mUserEmail);
                        isFreeFormInvite = mDocumentData.isFreeFormInvite();
                    }

                    // Archived documents refuse edits with a toast.
                    if(mDocumentMode == DocumentMode.ARCHIVE_VIEW){
                        Toast.makeText(getContext(),"Document is locked for modification when Archived - Please UnArchive document to edit it",Toast.LENGTH_LONG).show();
                    }
                    else if ( (isFreeFormInvite && (signingStatus != null && !signingStatus.isEmpty() && signingStatus.equalsIgnoreCase("Waiting for me"))) ||
                           (isFreeFormInvite && ( mDocumentData.isOwner(mUserEmail))) ||
                           (!(isFreeFormInvite && !mDocumentData.isOwner(mUserEmail) && signingStatus != null && !signingStatus.isEmpty() && (signingStatus.equalsIgnoreCase("Signed") ||  signingStatus.equalsIgnoreCase("Waiting for others") )) &&
                                    !(signingStatus != null && !signingStatus.isEmpty() && signingStatus.equalsIgnoreCase("Waiting for me")) &&
                           !(signingStatus != null && !signingStatus.isEmpty() && signingStatus.equalsIgnoreCase("Waiting for others")) &&
                            !(signingStatus != null && !signingStatus.isEmpty() && signingStatus.equalsIgnoreCase("Signed") && !mDocumentData.isOwner(mUserEmail)) &&
                            !isInPersonSigning)) {

                        // With the resize panel open, a tap only closes it.
                        if (adjustSizeMenuContainer.getVisibility() == View.VISIBLE) {
                            adjustSizeMenuContainer.setVisibility(View.GONE);
                        } else {

                            int imageX;
                            int imageY;

                            if(zoomScaleFactor > ZoomLayout.getMinZoom()) {
                                // Converts the tap to image px. Example: zoom 2, tap at 300 and
                                // image left at -200 give (300 - (-200))/2 = 250.
                                imageX = Math.round((Math.round(xCoordinate) - location[0]) / zoomScaleFactor);
                                imageY = Math.round((Math.round(yCoordinate) - location[1]) / zoomScaleFactor);
                            }
                            else{

                                // Unzoomed, the offset from the image's screen corner is already
                                // in image pixels.
                                imageX = Math.round(xCoordinate) - location[0];
                                imageY = Math.round(yCoordinate) - location[1];

                            }

                            // The host receives the tap in image pixels together with the image
                            // size, and decides what to add.
                            if (mListener != null) {
                                mListener.handleBottomSheet(imageX, imageY, imageWidth, imageHeight);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Runs on every layout pass until something removes it. With a positive image size, archive
     * mode just stops listening, and an expired invite that is still Waiting for me stops and
     * shows the expiry alert. Otherwise pending elements, field placeholders and saved attachments
     * are drawn and the resize panel is restored.
     */
    private class MyGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            // The measured size and page size are read first on every pass, whatever happens next.
            finalHeight = pdfImage.getMeasuredHeight();
            finalWidth = pdfImage.getMeasuredWidth();
            mPageWidth = myPdfRenderer.getmPageWidth();
            mPageHeight = myPdfRenderer.getmPageHeight();
        if (finalWidth > 0 && finalHeight > 0) {

            // The resize panel is made at least as wide as the page image.
            adjustSizeMenuContainer.setMinimumWidth(finalWidth);
            if(mDocumentMode == DocumentMode.ARCHIVE_VIEW){
                if (mMainView.getViewTreeObserver().isAlive()) {
                    mMainView.getViewTreeObserver().removeOnGlobalLayoutListener(myGlobalLayoutListener);
                }
            }
            else if (mDocumentData.getSigningStatus(mUserEmail) != null && mDocumentData.getSigningStatus(mUserEmail).equalsIgnoreCase("Waiting for me") && mDocumentData.hasInviteExpired(mUserEmail)) {
                if (mMainView.getViewTreeObserver().isAlive()) {
                    mMainView.getViewTreeObserver().removeOnGlobalLayoutListener(myGlobalLayoutListener);
                }
                showAlertDialogForExpiredInvite(mDocumentData.getOwnerEmail());
            } else {
                createUIViews(finalWidth,finalHeight);
                createUIFieldViews();
                createAttachments();
                showSeekbarViewIfNeeded();
            }
        }
        }
    }

    /**
     * Drags a free element within the page image and stores its new position on release. A release
     * within 200 ms of touch-down counts as a tap and opens the popup menu instead.
     */
    private class MyTouchListener implements View.OnTouchListener {

        float dragOffsetX;
        float dragOffsetY;
        Boolean isDragStarted = false;

        private static final int MAX_CLICK_DURATION = 200;
        private long startClickTime;

        int touchSlop;

        float startRawX;
        float startRawY;
        private int activePointerId;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Movement of up to 10 px from the last accepted point is ignored.
            touchSlop = 10;
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    startRawX = event.getRawX();
                    startRawY = event.getRawY();
                    // Offset from finger to view corner. A view at x 100 touched at raw x 500 has
                    // offset −400, so a finger at 560 puts it at 160.
                    dragOffsetX = view.getX() - event.getRawX();
                    dragOffsetY = view.getY() - event.getRawY();
                    activePointerId = event.getPointerId(0);
                    break;
                case MotionEvent.ACTION_UP:
                    if (event.getPointerId(0) == activePointerId) {
                        long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                        if (clickDuration < MAX_CLICK_DURATION) {
                            showPopupMenu(view);
                        } else {
                            // A longer press or drag stores the last accepted corner, minus the
                            // image's left and top, as the element's position. It sets the current
                            // image size as the element's view size and stamps the delta.
                            String tag = (String) view.getTag();

                            if (view instanceof ImageView) {
                                Signature signature = mDocumentDelta.getSignatureByTag(tag);
                                if (signature != null) {
                                    // startRaw was moved to the last accepted finger position
                                    // during the drag, so this is where the view now sits.
                                    int left = (int) (startRawX + dragOffsetX);
                                    int top = (int) (startRawY + dragOffsetY);
                                    int location[] = new int[2];
                                    pdfImage.getLocationOnScreen(location);
                                    int imageLeft = left - pdfImage.getLeft();
                                    int imageTop = top - pdfImage.getTop();

                                    signature.setX(imageLeft);
                                    signature.setY(imageTop);
                                    signature.setViewWidth(pdfImage.getMeasuredWidth());
                                    signature.setViewHeight(pdfImage.getMeasuredHeight());
                                    Long tsLong = Calendar.getInstance().getTimeInMillis() / 1000;
                                    mDocumentDelta.setUpdatedTimestamp(tsLong);
                                }
                                else {
                                    Check check = mDocumentDelta.getCheckByTag(tag);
                                    if (check != null) {
                                        int left = (int) (startRawX + dragOffsetX);
                                        int top = (int) (startRawY + dragOffsetY);
                                        int location[] = new int[2];
                                        pdfImage.getLocationOnScreen(location);
                                        int imageLeft = left - pdfImage.getLeft();
                                        int imageTop = top - pdfImage.getTop();
                                        check.setX(imageLeft);
                                        check.setY(imageTop);
                                        check.setViewWidth(pdfImage.getMeasuredWidth());
                                        check.setViewHeight(pdfImage.getMeasuredHeight());
                                        Long tsLong = Calendar.getInstance().getTimeInMillis() / 1000;
                                        mDocumentDelta.setUpdatedTimestamp(tsLong);
                                    }
                                }
                            } else if (view instanceof TextView) {
                                Text text = mDocumentDelta.getTextByTag(tag);
                                if (text != null) {
                                    int left = (int) (startRawX + dragOffsetX);
                                    int top = (int) (startRawY + dragOffsetY);
                                    int location[] = new int[2];
                                    pdfImage.getLocationOnScreen(location);
                                    int imageLeft = left - pdfImage.getLeft();
                                    int imageTop = top - pdfImage.getTop();
                                    text.setX(imageLeft);
                                    text.setY(imageTop);
                                    text.setViewWidth(pdfImage.getMeasuredWidth());
                                    text.setViewHeight(pdfImage.getMeasuredHeight());
                                    Long tsLong = Calendar.getInstance().getTimeInMillis() / 1000;
                                    mDocumentDelta.setUpdatedTimestamp(tsLong);
                                }
                            }
                            // The host is told about the delta after every longer release, whether
                            // or not an element was found for the tag.
                            if(mListener != null) {
                                mListener.handleDocumentDeltaUpdate(mDocumentDelta);
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Only the first pointer drags.
                    if (event.getPointerId(0) == activePointerId) {
                        if (Math.abs(event.getRawX() - startRawX) > touchSlop || Math.abs(event.getRawY() - startRawY) > touchSlop) {
                            int left = pdfImage.getLeft();
                            int top = pdfImage.getTop();

                            int imageWidth = pdfImage.getMeasuredWidth();
                            int imageHeight = pdfImage.getMeasuredHeight();
                            // Image bounds in parent coordinates; the view's whole box at the
                            // proposed corner must stay inside them.
                            Rect imageRect = new Rect(left, top, left + imageWidth, top + imageHeight);

                            int trackMotionX = (int) (event.getRawX() + dragOffsetX);
                            int trackMotionY = (int) (event.getRawY() + dragOffsetY);

                            // only move while the view stays inside the page image
                            if (imageRect.contains(trackMotionX, trackMotionY, trackMotionX + view.getWidth(), trackMotionY + view.getHeight())) {
                                view.animate()
                                        .x(event.getRawX() + dragOffsetX)
                                        .y(event.getRawY() + dragOffsetY)
                                        .setDuration(0)
                                        .start();
                                // The accepted point becomes the new reference for the slop check
                                // and for the stored position.
                                startRawX = event.getRawX();
                                startRawY = event.getRawY();
                            }
                        }
                    }
                    break;

            }
            return true;
        }
    }

    /**
     * Starts a platform drag once the finger moves more than 10 px from where it went down. It
     * passes the view itself as local state and hides it until a drop listener shows it again. It
     * returns true for every event so the view keeps receiving them.
     */
    private class MyBetterTouchListener implements View.OnTouchListener {
        float startX;
        float startY;
        Boolean isDragPending = false;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    startX = event.getX();
                    startY = event.getY();
                    isDragPending = true;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (isDragPending) {
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isDragPending && (Math.abs(startX - event.getX()) > 10.0f || Math.abs(startY - event.getY()) > 10.0f)) {
                        isDragPending = false;
                        view.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(view), view, 0);
                        view.setVisibility(View.INVISIBLE);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    /**
     * Moves the view to follow the finger with no bounds and no threshold. Events other than down
     * and move are not consumed.
     */
    private class onTouchListener implements View.OnTouchListener {

        float dX;
        float dY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    dX = v.getX() - event.getRawX();
                    dY = v.getY() - event.getRawY();

                    break;

                case MotionEvent.ACTION_MOVE:
                    v.animate()
                            .x(event.getRawX() + dX)
                            .y(event.getRawY() + dY)
                            .setDuration(0)
                            .start();

                    break;

                default:
                    return false;

            }
            return true;
        }
    }

    /**
     * Replaces the pending delta; views already drawn are not redrawn here.
     */
    public void setmDocumentDelta(DocumentDelta mDocumentDelta) {
        this.mDocumentDelta = mDocumentDelta;
    }

    /**
     * Drop-target handler. It highlights the target while a drag is over it, restores the normal
     * background on exit or end, and on drop centres the dragged view (the drag's local state) on
     * the drop point and shows it. For example, a drop at 300,200 for a 100 × 40 view gives
     * 250,180.
     */
    private class MyDragListener implements View.OnDragListener {
        Drawable dropTargetDrawable = getResources().getDrawable(R.drawable.shape_droptarget);
        Drawable normalDrawable = getResources().getDrawable(R.drawable.shape);
        RelativeLayout.LayoutParams dragLayoutParams;

        @Override
        public boolean onDrag(View view, DragEvent event) {
            final int action = event.getAction();

            switch(event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:

                        dragLayoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    view.setBackgroundDrawable(dropTargetDrawable);
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    view.setBackgroundDrawable(normalDrawable);
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    view.setBackgroundDrawable(normalDrawable);
                    break;
                case DragEvent.ACTION_DROP:
                    int x = (int)event.getX();
                    int y = (int)event.getY();

                    View v = (View) event.getLocalState();
                    int viewWidth = v.getWidth();
                    int viewHeight = v.getHeight();

                    x = x-viewWidth/2;
                    y = y-viewHeight/2;

                    v.setX(x);
                    v.setY(y);
                    v.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    /**
     * Bottom sheet callback used to interact with document activity upon certain events.
     */

    public interface OnDocumentFragmentInteractionListener {
         /**
          * Receives a page tap in image pixels, plus the image width and height.
          */
         void handleBottomSheet(int x,int y,int pageWidth,int pageHeight);
         /**
          * Receives the delta after a dragged element's position was stored.
          */
         void handleDocumentDeltaUpdate(DocumentDelta mDocumentDelta);
    }

    /**
     * Method to show a pop-up menu for a particular view. Call this after placing the view in the desired place on the layout.
     *
     * @param view - the view that should trigger the pop-up
     */

    public void showPopupMenu(View view) {
        // Remembers the element so the menu actions and the seek bar act on it.
        this.currentResizeView = view;
        String tag = (String)view.getTag();
        Boolean textOperation = false;
        Boolean fieldOperation = false;
        Boolean signatureOperation = false;
        Boolean enumOperation = false;
        Boolean attachmentOperation = false;
        Boolean attachmentViewOnAddedItems = false;

        Signature signature;
        Text text;
        Check check;

        // Signatures tied to a field, by request id or in person, get the signature-field menu.
        if (view instanceof ImageView && (signature = mDocumentDelta.getSignatureByTag(tag)) != null && signature.getFieldRequestId() != null) {
            signatureOperation = true;
        }
        else if(view instanceof ImageView && (signature = mDocumentDelta.getSignatureByTag(tag)) != null && signature.getFieldRequestId() == null && isInPersonSigning) {
            signatureOperation = true;
        }
        else if(view instanceof ImageView && (signature = mDocumentDelta.getSignatureByTag(tag)) != null) {
            float scaleFactor = (float) finalWidth / (float) signature.getOriginalViewWidth();
            float currentScale = signature.getResizeScale();
            int progress ;

            if(currentScale == 1.0f){
                 progress = Math.round( 0 +  (100 * (scaleFactor * 1 -(scaleFactor * SEEKBAR_SIGNATURE_MIN_VALUE))) / ((SEEKBAR_SIGNATURE_MAX_VALUE * scaleFactor)-(SEEKBAR_SIGNATURE_MIN_VALUE * scaleFactor)));
            }
            else {
                float viewScaleFactor = (float) signature.getResizeViewWidth() / (float) signature.getOriginalViewWidth();
                progress = Math.round(0 + (100*((currentScale - SEEKBAR_SIGNATURE_MIN_VALUE * viewScaleFactor)*((scaleFactor * SEEKBAR_SIGNATURE_MAX_VALUE-(scaleFactor * SEEKBAR_SIGNATURE_MIN_VALUE)) / (viewScaleFactor * SEEKBAR_SIGNATURE_MAX_VALUE-(SEEKBAR_SIGNATURE_MIN_VALUE * viewScaleFactor))) + (scaleFactor*SEEKBAR_SIGNATURE_MIN_VALUE) - (scaleFactor*SEEKBAR_SIGNATURE_MIN_VALUE))) /((SEEKBAR_SIGNATURE_MAX_VALUE * scaleFactor)-(SEEKBAR_SIGNATURE_MIN_VALUE * scaleFactor)));
            }
            seekBar.setProgress(progress);
        }
        else if (view instanceof TextView && (text = mDocumentDelta.getTextByTag(tag)) != null && text.getFieldRequestId() != null) {
            if(text.getFieldType().equalsIgnoreCase(ENUMERATION_FIELD)){
                enumOperation = true;
            }
            else {
                fieldOperation = true;
            }
        }
        else if (view instanceof TextView && (text = mDocumentDelta.getTextByTag(tag)) != null && text.getFieldRequestId() == null && isInPersonSigning && text.getFieldRealId() != null) {
            if(text.getFieldType().equalsIgnoreCase(ENUMERATION_FIELD)){
                enumOperation = true;
            }
            else {
                fieldOperation = true;
            }
        }
        else if (view instanceof TextView && (text = mDocumentDelta.getTextByTag(tag)) != null) {
            float scaleFactor = (float) finalWidth / (float) text.getOriginalViewWidth();
            TextView textView = (TextView) view;
            int textSize = Math.round(textView.getTextSize());
            int progress ;
            float currentScale = text.getResizeScale();
            if(currentScale == 1.0f){
                progress = Math.round(0 + (100 * (Utils.convertPixelsToSp(getActivity(),textSize) - SEEKBAR_TEXT_MIN_VALUE * scaleFactor)) / ((SEEKBAR_TEXT_MAX_VALUE * scaleFactor) - (SEEKBAR_TEXT_MIN_VALUE * scaleFactor)));
            }
            else{
                float viewScaleFactor = (float) text.getResizeViewWidth() / (float) text.getOriginalViewWidth();
                progress = Math.round(0 + (100 * ((currentScale - SEEKBAR_TEXT_MIN_VALUE * viewScaleFactor) * ((scaleFactor * SEEKBAR_TEXT_MAX_VALUE - (scaleFactor * SEEKBAR_TEXT_MIN_VALUE)) / (viewScaleFactor * SEEKBAR_TEXT_MAX_VALUE - (SEEKBAR_TEXT_MIN_VALUE * viewScaleFactor))) + (scaleFactor * SEEKBAR_TEXT_MIN_VALUE) - (scaleFactor * SEEKBAR_TEXT_MIN_VALUE))) / ((SEEKBAR_TEXT_MAX_VALUE * scaleFactor) - (SEEKBAR_TEXT_MIN_VALUE * scaleFactor)));
            }
            seekBar.setProgress(Math.round(progress));
            textOperation = true;
        }
        else if(view instanceof ImageView && (check = mDocumentDelta.getCheckByTag(tag)) != null){
              if ((check.getFieldRequestId() != null) || isInPersonSigning) {
                  mDocumentDelta.removeCheckByTag(check);
                  Field checkField;

                  if (isInPersonSigning) {
                      mDocumentDelta.removeFulfilledFieldId(check.getFieldRealId());
                      checkField = mDocumentData.getFieldById(check.getFieldRealId());
                  } else {
                      mDocumentDelta.removeFulfilledFieldId(check.getFieldRequestId());
                      checkField = mDocumentData.getFieldByTag(check.getFieldRequestId());
                  }

                  mMainView.removeView(view);
                  if (checkField.getJsonAttributes().isRequired()) {

                      if (isInPersonSigning) {
                          mDocumentDelta.removerequiredFieldFulfilledId(checkField.getId());
                      } else {
                          mDocumentDelta.removerequiredFieldFulfilledId(check.getFieldRequestId());
                      }

                      progress = Math.round(((float) mDocumentDelta.getRequiredFieldFulfillCount() + mDocumentData.getFulFilledRequiredFieldCount(mUserEmail)) / mDocumentData.getRequiredFieldCount(mUserEmail) * 100);

                      if (numberProgressBar != null) {
                          numberProgressBar.setProgress(progress);
                      }
                  }


                  float scaleX = (float) finalWidth / myPdfRenderer.getmPageWidth();
                  float scaleY = (float) finalHeight / myPdfRenderer.getmPageHeight();

                  if (checkField != null) {
                      String fulfilledFieldId;

                      if (isInPersonSigning) {
                          fulfilledFieldId = mDocumentDelta.getFulfilledFieldIdByTag(checkField.getId());
                      } else {
                          fulfilledFieldId = mDocumentDelta.getFulfilledFieldIdByTag(checkField.getFieldRequestId());
                      }


                      if (checkField.getType().equalsIgnoreCase(CHECKBOX_FIELD) && (checkField.getElementId() == null) && (fulfilledFieldId == null)) {

                          createCheckFieldFromDocumentData(checkField, scaleX, scaleY);
                      }
                  }
                  return;
              }
              else{
                  // A free check sets the seek bar as a signature does, using the check range;
                  // multiplier 1 gives 100 × (1 − 0.5) / 1.5 ≈ 33.
                  float scaleFactor = (float) finalWidth / (float) check.getOriginalViewWidth();
                  float currentScale = check.getResizeScale();
                  int progress ;
                  if(currentScale == 1.0f){
                     progress = Math.round( 0 +  (100 * (scaleFactor * 1 -(scaleFactor * SEEKBAR_CHECK_MIN_VALUE))) / ((SEEKBAR_CHECK_MAX_VALUE * scaleFactor)-(SEEKBAR_CHECK_MIN_VALUE * scaleFactor)));
                  }
                  else {
                      float viewScaleFactor = (float) check.getResizeViewWidth() / (float) check.getOriginalViewWidth();
                      progress = Math.round(0 + (100*((currentScale - SEEKBAR_CHECK_MIN_VALUE * viewScaleFactor)*((scaleFactor * SEEKBAR_CHECK_MAX_VALUE-(scaleFactor * SEEKBAR_CHECK_MIN_VALUE)) / (viewScaleFactor * SEEKBAR_CHECK_MAX_VALUE-(SEEKBAR_CHECK_MIN_VALUE * viewScaleFactor))) + (scaleFactor*SEEKBAR_CHECK_MIN_VALUE) - (scaleFactor*SEEKBAR_CHECK_MIN_VALUE))) /((SEEKBAR_CHECK_MAX_VALUE * scaleFactor)-(SEEKBAR_CHECK_MIN_VALUE * scaleFactor)));
                  }
                  seekBar.setProgress(progress);
              }
        }
        else if(view instanceof TextView ){
            Attachment attachment = mDocumentDelta.getAttachmentByTag(tag);
            if (attachment != null) {
               if((attachment.getFieldId() != null && !attachment.isUserSaved()) || (attachment.getFieldRealId() != null && isInPersonSigning)){
                   attachmentOperation = true;
               }
               else{
                   attachmentViewOnAddedItems = true;
               }
            }
        }
        PopupMenu popup = new PopupMenu(getActivity(), view);
        popup.setOnMenuItemClickListener(this);
        MenuInflater inflater = popup.getMenuInflater();
        // Menus are tried in this order. An element matching none of the cases above gets the
        // default document menu.
        if(enumOperation) {
            inflater.inflate(R.menu.menu_popup_enumfield_edit_document, popup.getMenu());
        }
        else if (fieldOperation) {
            inflater.inflate(R.menu.menu_popup_field_edit_document, popup.getMenu());
        }
        else if (signatureOperation) {
            inflater.inflate(R.menu.menu_popup_signaturefield_edit_document, popup.getMenu());
        }
        else if(attachmentOperation){
            inflater.inflate(R.menu.menu_popup_attachmentfield_edit_document, popup.getMenu());
        }
        else if(attachmentViewOnAddedItems){
            inflater.inflate(R.menu.menu_popup_attachmentfield_view_document, popup.getMenu());
        }
        else if (textOperation) {
            inflater.inflate(R.menu.menu_popup_edit_document, popup.getMenu());
        } else {
            inflater.inflate(R.menu.menu_popup_document, popup.getMenu());
        }
        popup.show();
    }
}
