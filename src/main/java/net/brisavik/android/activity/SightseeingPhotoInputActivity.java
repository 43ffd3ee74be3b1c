/*
 * Collects up to 20 photos for one spot or event, each with a short comment, plus a visit date,
 * and hands them as one PostSightseeingPhoto to a confirm screen. onCreate reads the intent
 * extras, checks authentication, builds the views and empties then recreates the post_photo
 * directory. The add button opens the document picker (request 2). The chosen URIs go to
 * addPhotos, which adds a placeholder photo and table row for each and starts one ImageResizeTask.
 * onResult fills the row at resizeIndex and chains the next resize through resizeUris and
 * uriIndex. postPhoto.mListPhoto, photoRows and the table's child rows must stay index-aligned,
 * and photoDates too while no date has been picked; photos whose mResponse is 1 are locked and
 * skipped by validation.
 */
package net.brisavik.android.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.net.NetworkUtils;
import app.net.ToastUtils;
import app.search.CalendarUtils;
import app.search.DialogFactory;
import app.search.ImageResizeTask;
import app.search.ImageUtils;
import app.search.LoginLauncher;

import app.database.SettingsStore;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.auth.AuthJsonTask;
import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.auth.json.model.MailAddress;
import net.brisavik.android.model.PostSightseeingPhoto;
import net.brisavik.android.model.SightseeingPhoto;
import net.brisavik.android.rest.jws.ResponseEntity;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ws.json.AuthJsonWsManager;

/**
 * 観光体験の写真投稿画面.
 */
public class SightseeingPhotoInputActivity extends AbstractFragmentActivity implements ImageResizeTask.ResizeCallback {
    /**
     * Matches the platform line separator or any single whitespace character. Callers replace each
     * match with one "#", so every space or line break counts as one character. The separator is
     * tried first, so a two-character separator would also count as one.
     */
    public static final Pattern WHITESPACE_PATTERN = Pattern.compile(System.getProperty("line.separator") + "|\\s");

    /**
     * Dialog IDs for the legacy showDialog/onCreateDialog pair. onCreateDialog maps each listed ID
     * to a builder and throws for any other value.
     */
    private static final int DIALOG_ERROR_SERVER_COMMUNICATION             = 0;
    private static final int DIALOG_CONFIRMATION_FINISH_POST_SIGHTSEEING   = 1;
    private static final int DIALOG_ERROR_SEARCH                           = 2;
    private static final int DIALOG_ERROR_INVALID_RESPONSE                 = 3;
    private static final int DIALOG_ALERT                                  = 5;
    private static final int DIALOG_CONFIRMATION_FINISH_POST_SIGHTSEEING_2 = 6;
    private static final int DIALOG_MESSAGE_COMPLETE_POST_SIGHTSEEING      = 8;
    private static final int DIALOG_DESCRIPTION_POST_SIGHTSEEING           = 9;
    private static final int DIALOG_CONFIRMATION_FINISH_POST_SIGHTSEEING_3 = 10;
    private static final int DIALOG_CONFIRMATION_FINISH_POST_SIGHTSEEING_4 = 11;
    private static final int DIALOG_MESSAGE_COMPLETE_POST_SIGHTSEEING_2    = 13;
    private static final int DIALOG_DELETE_PHOTO                           = 15;

    /**
     * Request codes for startActivityForResult. The image picker uses the literal 2 and login uses
     * 10001, and onActivityResult switches on all four values.
     */
    private static final int REQ_CONFIRM        = 5;
    private static final int REQ_CALENDAR       = 6;

    /**
     * Copied from the launching intent's extras in onCreate and forwarded unchanged to the confirm
     * screen. categoryType "2" selects openTerm/dispSite over area/categoryTag.
     */
    public String odkType;
    public String spotId;
    public String eventId;
    public String name;
    public String categoryType;
    public String genre;
    public String area;
    public String categoryTag;
    public String openTerm;
    public String dispSite;

    /**
     * Assigned in setupButtons. They must not be used before setupViews has run.
     */
    public TextView visitDateView;
    public Button  completeButton;
    public MaterialButton addButton;
    /**
     * One entry per row in the photo table, index-aligned with postPhoto.mListPhoto. validateInput
     * reads comments by the same index.
     */
    public List<PhotoRow> photoRows;
    /**
     * Row index taken from the delete button's tag in onDeleteClick and read when the delete
     * dialog's positive button is pressed.
     */
    public int     deletePosition;

    /**
     * Text for DIALOG_ALERT, DIALOG_ERROR_SEARCH and the login dialog; it must be set before
     * showDialog. The dialogs' buttons call removeDialog, so the next showDialog builds the dialog
     * again with the current text.
     */
    public String              alertMessage;
    public PostSightseeingPhoto postPhoto;
    /**
     * Holds the EXIF date of each photo, with null where a photo has none, so indexes match the
     * rows. It is filled only while visitDateSelected is false. oldestPhotoDate is the earliest
     * non-null entry and drives the visit date until the user picks one in the calendar; after
     * that visitDateSelected stays true.
     */
    public List<Date> photoDates;
    public Date    oldestPhotoDate;
    public boolean visitDateSelected;

    public Page page = Page.SIGHTSEEING_PHOTO_INPUT;

    /**
     * Resize chain state. resizeTask is the running task or null. resizeIndex is the row the next
     * result fills. resizeUris is the current batch and uriIndex the position within it.
     * fileCounter numbers output files and is never reset, so names stay unique after deletions.
     */
    public ImageResizeTask resizeTask;
    public int resizeIndex;
    public List<Uri> resizeUris;
    public int uriIndex;
    public int fileCounter;

    /**
     * Set while the login-status request is in flight and cleared when its callback runs.
     */
    public AuthJsonTask<MailAddress> mailAddressTask;

    /**
     * isResizing is true from addPhotos until the last result of a batch arrives. While it is
     * true, removePhoto leaves the add button to onResult. hasResizeError records whether any
     * image in the batch failed, so one alert covers the whole batch.
     */
    public boolean isResizing = false;
    public boolean hasResizeError = false;

    /**
     * Set when photos are added or a date is picked. It makes back and navigation ask for
     * confirmation instead of closing at once.
     */
    public boolean isEdited = false;

    /**
     * Comment state for one row. ignoreNextChange is raised before a programmatic setText so the
     * watcher skips the echo it causes. lastComment and lastLength are the last accepted text and
     * its counted length.
     */
    public class PhotoRow {
        public EditText  commentEdit;
        public boolean   ignoreNextChange = false;
        public String    lastComment = "";
        public int       lastLength = 0;
        public TextView  countView;
    }

    /**
     * Returns early for an empty selection or when 20 photos already exist. Each URI gets a
     * placeholder photo and row at once, while thumbnails arrive later through onResult. For
     * example, with 18 photos and 5 selected, the alert is shown and only the first 2 URIs are
     * kept.
     */
    public final void addPhotos(List<Uri> uriList) {
        if (uriList.size() <= 0 || postPhoto.mListPhoto.size() >= 20) {
            return;
        }
        isEdited = true;
        // These flags stay set until onResult handles the last URI of this batch.
        isResizing = true;
        hasResizeError = false;
        // Existing count before this batch: both the first new row index and the base for the
        // 20-photo cap.
        final int count = postPhoto.mListPhoto.size();
        if (uriList.size() + count > 20) {
            alertMessage = getResources().getString(R.string.post_sightseeing_photo_input_exceed_20);
            showDialog(DIALOG_ALERT);
            // subList is a view of the caller's list; resizeUris keeps it for the chained resizes
            // in onResult.
            uriList = uriList.subList(0, 20 - count);
        }
        int index = count;
        for (final Uri sel_uri : uriList) {
            // resizeTask is assigned inside this block, so only the first pass, with no task
            // already running, starts a resize. Later URIs in the loop only get a placeholder row.
            // resizeIndex starts at count so the first result fills the first new row.
            ImageResizeTask tmp = resizeTask;
            if (tmp == null) {
                // Only one resize task runs at a time; the rest are started in onResult
                resizeIndex = count;
                resizeUris  = uriList;
                uriIndex    = 0;
                // The task writes to a fresh name from nextPhotoFileName and reports back to
                // onResult on this activity; it runs on the shared thread pool.
                tmp         = new ImageResizeTask(this, nextPhotoFileName(), sel_uri, -1, 1920, 1080, this);
                resizeTask  = tmp;
                tmp.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            // The placeholder is added before the resize result, so the row index, list index and
            // photoRows index stay equal.
            SightseeingPhoto photo = new SightseeingPhoto();
            postPhoto.mListPhoto.add(photo);

            // The date is stored even when null so photoDates stays aligned for removePhoto. The
            // visit date is refreshed only when the earliest date moves earlier: an older photo
            // replaces the current oldest, and a newer one changes nothing.
            if (!visitDateSelected) {
                Date date = ImageUtils.getExifDate(this, sel_uri);
                photoDates.add(date);
                if (date != null) {
                    if (oldestPhotoDate == null) {
                        oldestPhotoDate = date;
                        updateVisitDate();
                    } else if (oldestPhotoDate.after(date)) {
                        oldestPhotoDate = date;
                        updateVisitDate();
                    }
                }
            }

            // Inflating with a root attaches the row as the table's last child. getChildAt(index)
            // relies on the table holding exactly one child per photo.
            ViewGroup linearLayout = (ViewGroup) findViewById(R.id.post_sightseeing_photo_table);
            getLayoutInflater().inflate(R.layout.include_post_sightseeing_photo_row, linearLayout);

            TableRow row = (TableRow) linearLayout.getChildAt(index);
            // Tags carry the row position as a string. onThumbnailClick and onDeleteClick parse
            // them, and removePhoto renumbers them when rows shift.
            row.findViewById(R.id.post_sightseeing_photo_thumbnail).setTag(String.valueOf(index));

            row.findViewById(R.id.post_sightseeing_photo_delete).setTag(String.valueOf(index));

            // The LengthFilter caps raw characters at 50. The watcher below enforces the same
            // limit on the counted length.
            InputFilter[] commentFilter = { new InputFilter.LengthFilter(50)};
            PhotoRow photoRow = new PhotoRow();

            photoRow.countView = ((TextView)row.findViewById(R.id.post_sightseeing_photo_comment_count));

            photoRow.commentEdit = ((EditText)row.findViewById(R.id.post_sightseeing_photo_comment));
            photoRow.commentEdit.setFilters(commentFilter);
            photoRow.commentEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Skips the change caused by the rollback setText below, so the rollback is
                    // not checked again.
                    if(photoRow.ignoreNextChange) {
                        photoRow.ignoreNextChange = false;
                        return;
                    }
                    // Line breaks and whitespace are counted as one character each
                    String t = WHITESPACE_PATTERN.matcher(s).replaceAll("#");
                    // Within the limit, the count shown and the rollback point are updated. Over
                    // it, the last accepted text is restored with the cursor at its end and the
                    // previous count. For example, "ab c" counts as 4.
                    if(t.length() <= 50) {
                        photoRow.countView.setText(String.valueOf(t.length()));
                        photoRow.lastComment = s.toString();
                        photoRow.lastLength = t.length();
                    } else {
                        photoRow.ignoreNextChange = true;
                        photoRow.commentEdit.setText(photoRow.lastComment);
                        photoRow.commentEdit.setSelection(photoRow.lastComment.length());
                        photoRow.countView.setText(String.valueOf(photoRow.lastLength));
                    }

                    // The counter is drawn in the quieter color only while the accepted comment is
                    // empty.
                    if (photoRow.lastLength == 0) {
                        photoRow.countView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.jwf_text_color_quiet));
                    } else {
                        photoRow.countView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.jwf_text_color));
                    }
                }
            });

            // Appended in the same order as the placeholder photo, keeping the two lists aligned.
            photoRows.add(photoRow);

            index++;
        }
        // Switches from the empty-state layout to the table, relabels the add button and shows the
        // photo count.
        if (postPhoto.mListPhoto.size() > 0) {
            findViewById(R.id.post_sightseeing_photo_input_empty_layout).setVisibility(View.GONE);

            findViewById(R.id.post_sightseeing_photo_input_table_layout).setVisibility(View.VISIBLE);

            ((MaterialButton)findViewById(R.id.post_sightseeing_photo_input_add_button)).setText(getResources().getString(R.string.post_sightseeing_photo_input_add));

            ((TextView)findViewById(R.id.post_sightseeing_photo_input_count)).setText(String.valueOf(postPhoto.mListPhoto.size()));
        }
    }

    /**
     * Returns null when input is acceptable; otherwise it returns the message for the alert.
     * Per-row errors are stored on the photos and drawn by updatePhotoRows. Photos already posted
     * (mResponse 1) are neither checked nor have their comment overwritten.
     */
    public final String validateInput() {
        clearErrorMessages();
        if (postPhoto.mListPhoto.size() <= 0) {
            return getResources().getString(R.string.post_sightseeing_photo_input_message_no_image);
        }
        String Name = null;
        for (int i = 0; i < photoRows.size(); i++) {
            if (postPhoto.mListPhoto.get(i).mResponse != 1) {
                // A comment made only of spaces and line breaks becomes empty once all matches are
                // removed, so it counts as missing, just like an empty one.
                Matcher m = WHITESPACE_PATTERN.matcher(photoRows.get(i).commentEdit.getText().toString());
                m.replaceAll("#");
                if (TextUtils.isEmpty(m.replaceAll(""))) {
                    setErrorMessage(i, getResources().getString(R.string.post_sightseeing_photo_message_under_text));
                    Name = getResources().getString(R.string.post_sightseeing_photo_message_check_input);
                }
                // Copies the text into the model for every unposted row, even one that failed the
                // check, so the confirm screen gets the current comments.
                postPhoto.mListPhoto.get(i).mComment = photoRows.get(i).commentEdit.getText().toString();
            }
        }
        // Redraws the rows so the error bubbles just set or cleared become visible.
        updatePhotoRows();
        return Name;
    }

    /**
     * Errors on posted photos (mResponse 1) are kept, so only unposted rows are re-evaluated.
     */
    public final void clearErrorMessages() {
        for (SightseeingPhoto photo : postPhoto.mListPhoto) {
            if (photo.mResponse != 1) {
                photo.mErrorMessage = null;
            }
        }
    }

    /**
     * The OK button and any other dismissal both close the activity, so this dialog always ends
     * the screen.
     */
    public final Dialog createFinishDialog(final int dialogId, String message) {
        AlertDialog.Builder builder = DialogFactory.createDialogBuilder(this);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                removeDialog(dialogId);
                SightseeingPhotoInputActivity.this.finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                removeDialog(dialogId);
                SightseeingPhotoInputActivity.this.finish();
            }
        });
        return dialog;
    }

    /**
     * Creates the post_photo folder under the app's private files directory, where the resized
     * images are written. The mkdirs result is not checked.
     */
    public final void createPhotoDirectory() {
        File path = new File(getFilesDir() + File.separator + "post_photo/");
        path.mkdirs();
    }

    /**
     * Text is picked by ID, and any ID other than the delete and complete dialogs gets the "not
     * complete" texts. On the positive button, 6 closes the screen, 8 and 13 lead to the end
     * dialog, and 15 deletes the row at deletePosition.
     */
    public final Dialog createConfirmDialog(final int dialogId) {
        AlertDialog.Builder builder = DialogFactory.createDialogBuilder(this);
        String message;
        String positiveButton;
        String negativeButton;
        if (DIALOG_DELETE_PHOTO == dialogId) {
            message = getResources().getString(R.string.post_sightseeing_photo_confirmation_delete);
            positiveButton = getResources().getString(R.string.post_sightseeing_photo_delete_yes);
            negativeButton = getResources().getString(R.string.post_sightseeing_photo_delete_no);
        } else if (DIALOG_MESSAGE_COMPLETE_POST_SIGHTSEEING == dialogId) {
            message = getResources().getString(R.string.post_sightseeing_photo_message_complete);
            positiveButton = getResources().getString(R.string.post_sightseeing_photo_complete_ok);
            negativeButton = getResources().getString(R.string.post_sightseeing_photo_complete_cancel);
        } else {
            message = DIALOG_MESSAGE_COMPLETE_POST_SIGHTSEEING_2 == dialogId
                    ? getResources().getString(R.string.post_sightseeing_photo_message_complete_2)
                    : getResources().getString(R.string.post_sightseeing_photo_message_not_complete);
            positiveButton = getResources().getString(R.string.post_sightseeing_photo_not_complete_ok);
            negativeButton = getResources().getString(R.string.post_sightseeing_photo_not_complete_cancel);
        }

        builder.setMessage(message);
        builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                removeDialog(dialogId);
                switch (dialogId) {
                    case DIALOG_CONFIRMATION_FINISH_POST_SIGHTSEEING_2:
                        SightseeingPhotoInputActivity.this.finish();
                        break;
                    case DIALOG_MESSAGE_COMPLETE_POST_SIGHTSEEING:
                    case DIALOG_MESSAGE_COMPLETE_POST_SIGHTSEEING_2:
                        showDialog(DIALOG_CONFIRMATION_FINISH_POST_SIGHTSEEING_4);
                        break;
                    case DIALOG_DELETE_PHOTO:
                        removePhoto(deletePosition);
                        // Delete buttons get listeners only once a thumbnail is set, so the
                        // deleted row lies before resizeIndex. A pending resize result must
                        // therefore target one place earlier.
                        resizeIndex--;
                        break;
                }
            }
        });
        builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                removeDialog(dialogId);
            }
        }) ;

        return builder.create();
    }

    /**
     * Not cancelable, so the user can only leave through its button, which closes the activity.
     */
    public final Dialog createEndDialog(final int dialogId) {
        AlertDialog.Builder builder = DialogFactory.createDialogBuilder(this);
        builder.setCancelable(false);
        builder.setTitle(getResources().getString(R.string.post_sightseeing_dialog_title));
        builder.setMessage(getResources().getString(R.string.post_sightseeing_dialog_message));
        String positiveButton = getResources().getString(R.string.search_alert_dialog_button);
        builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                removeDialog(dialogId);
                SightseeingPhotoInputActivity.this.finish();
            }
        });
        return builder.create();
    }

    /**
     * Shows alertMessage; OK starts the login flow and the other button only closes the dialog.
     */
    public final Dialog createLoginDialog(final int dialogId) {
        AlertDialog.Builder builder = DialogFactory.createDialogBuilder(this);
        builder.setMessage(alertMessage);
        String positiveButton = getResources().getString(android.R.string.ok);
        builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                startLogin();
                removeDialog(dialogId);
            }
        });
        String negativeButton = getResources().getString(R.string.end_sightseeing_auto_login_no);
        builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                removeDialog(dialogId);
            }
        }) ;
        return builder.create();
    }

    /**
     * A plain message with OK, which only removes the dialog so it is rebuilt on its next show.
     */
    public final Dialog createMessageDialog(final int dialogId, String message) {
        AlertDialog.Builder builder = DialogFactory.createDialogBuilder(this);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                removeDialog(dialogId);
            }
        }) ;
        return builder.create();
    }

    /**
     * Deletes the files directly inside post_photo and then the folder itself. It is called in
     * onCreate to drop leftovers from an earlier run and again in finish.
     */
    public final void deletePhotoDirectory() {
        File path = new File(getFilesDir() + File.separator + "post_photo/");
        File[] files = path.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        path.delete();
    }

    /**
     * With fileCounter 0 it returns "post_photo/review0.jpg" and leaves the counter at 1, so the
     * next call gives review1.
     */
    public final String nextPhotoFileName() {
        String fileName = "post_photo/" + "review#.jpg".replace("#", String.valueOf(fileCounter));
        fileCounter++;
        return fileName;
    }

    /**
     * With no network, a dialog is shown that closes the screen. Otherwise it posts the
     * MAIL_ADDRESS query with query_type "1". A 503 closes the screen with a server error, and a
     * reply with a nickname means the login is valid. A 401, or any other reply without a
     * nickname, drops the access token and restarts login.
     */
    public final void checkLoginStatus() {
        if (!NetworkUtils.isConnected(getApplicationContext())) {
            alertMessage = getResources().getString(R.string.common_no_network_message);
            showDialog(DIALOG_ERROR_SEARCH);
            return;
        }
        new SettingsStore(getApplicationContext());
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("query_type", "1");
        mailAddressTask = new AuthJsonWsManager(this).post(AuthJsonWsManager.AuthAction.MAIL_ADDRESS, params, MailAddress.class, "");
        mailAddressTask.setCallback(new AuthJsonTask.Callback<MailAddress>() {
            @Override
            public void onAuthJsonTaskFinished(ResponseEntity<MailAddress> response) {
                mailAddressTask = null;
                // The request may finish after the activity has begun closing, in which case no
                // dialog or login should start.
                if (isFinishing()) {
                    return;
                }
                // A null response leaves the screen as it is, with no dialog and no login.
                if (response == null) {
                    return;
                }
                if (response.getStatusCode() == 503) {
                    alertMessage = getResources().getString(R.string.login_error_server_communication);
                    showDialog(DIALOG_ERROR_SEARCH);
                    return;
                }
                if (response.getStatusCode() == 401) {
                    JalanAuth.removeAccessToken(getApplicationContext());
                    ToastUtils.show(getApplicationContext(), R.string.auth_error_logout_message);
                    startLogin();
                    return;
                }
                if (response.getBody() != null && response.getBody().nickName != null) {
                    return;
                }
                JalanAuth.removeAccessToken(getApplicationContext());
                ToastUtils.show(getApplicationContext(), R.string.auth_error_logout_message);
                startLogin();
            }
        });
        mailAddressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * ACTION_OPEN_DOCUMENT returns URIs that can take persistable permission, which
     * onActivityResult requests. Multiple selection means the result may come as clip data.
     */
    public final void openImagePicker() {
        Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(i, 2);
    }

    /**
     * Posted to the UI thread because the network callback and dialog handlers call it. If the
     * login screen returns without RESULT_OK, onActivityResult closes this activity.
     */
    public final void startLogin() {
        runOnUiThread(() -> {
                startActivityForResult(LoginLauncher.create(SightseeingPhotoInputActivity.this).createLoginIntent(), 10001);
            });
    }

    /**
     * Opens the preview with the stored path of the resized file at pos, which setPhotoThumbnail
     * sets.
     */
    public final void showPreview(final int pos) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SightseeingPhotoInputActivity.this, SightseeingPhotoPreviewDialogActivity.class);
                intent.putExtra("path", postPhoto.mListPhoto.get(pos).mPath);
                startActivity(intent);
            }
        });
    }

    /**
     * Hides the soft keyboard for whichever view has focus; it does nothing if no view has focus.
     */
    public final void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (inputManager == null)
            return;

        View v = getCurrentFocus();

        if (v != null) {
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * For categoryType "2", the header's switcher shows child 1 with the open term and display
     * site. Otherwise it shows child 0 with area and category tag. Then links and buttons are
     * wired, and the outer switcher moves to its second child.
     */
    public final void setupViews() {
        JalanActionBar actionbar = (JalanActionBar) findViewById(R.id.jalan_action_bar);
        actionbar.setTitle(getResources().getString(R.string.post_sightseeing_photo_input_title));
        actionbar.setNavigationOnClickListener(view -> {
            onNavigationClick(view);
        });

        boolean pdf = false;
        if ("2".equalsIgnoreCase(categoryType)) {
            pdf = true;
        }

        View ratingLayout = findViewById(R.id.post_sightseeing_photo_rating_include);

        TextView nameText = (TextView) ratingLayout.findViewById(R.id.search_rating_name_layout);
        nameText.setText(name);

        ViewSwitcher picture = (ViewSwitcher) ratingLayout.findViewById(R.id.search_rating_classification_image_switcher);

        if (pdf == false) {
            picture.setDisplayedChild(0);

            TextView areaText = (TextView) ratingLayout.findViewById(R.id.search_rating_area_layout);
            areaText.setText(area);

            TextView genreText = (TextView) ratingLayout.findViewById(R.id.search_rating_genre_layout);
            genreText.setText(categoryTag);

        } else {
            picture.setDisplayedChild(1);

            TextView timerText = (TextView) ratingLayout.findViewById(R.id.search_rating_pdf_timer_layout);
            timerText.setText(openTerm);

            TextView remarkText = (TextView) ratingLayout.findViewById(R.id.search_rating_pdf_remark_layout);
            remarkText.setText(dispSite);
        }

        setupLinkTexts();

        setupButtons();

        ((ViewSwitcher) findViewById(R.id.post_sightseeing_photo_input_vs)).setDisplayedChild(1);
    }

    /**
     * Click handlers are attached here, so these views must exist in the layout before this runs.
     */
    public final void setupButtons() {
        visitDateView = (TextView)findViewById(R.id.post_sightseeing_photo_input_visit_date);
        visitDateView.setOnClickListener((view) -> {
            onVisitDateClick(view);
        });

        addButton = (MaterialButton)findViewById(R.id.post_sightseeing_photo_input_add_button);
        addButton.setOnClickListener((view) -> {
            onAddClick(view);
        });

        completeButton = (Button)findViewById(R.id.post_sightseeing_photo_input_complete_button);
        completeButton.setOnClickListener((view) -> {
            onCompleteClick(view);
        });
    }

    /**
     * Builds each text as lead text, link and trailing text. The link span covers only the middle
     * part, from the recorded start to the length before the trailing text is appended. The first
     * link opens the terms URL and the second shows the description dialog. LinkMovementMethod is
     * what makes the spans respond to clicks.
     */
    public final void setupLinkTexts() {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        TextView term = (TextView) findViewById(R.id.post_sightseeing_photo_input_term_text);
        sb.append(getResources().getString(R.string.post_sightseeing_photo_term_text));
        int start = sb.length();
        sb.append(getResources().getString(R.string.post_sightseeing_photo_term_text_link));

        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.post_sightseeing_photo_term_url)));
                startActivity(intent);
            }
        }, start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        sb.append(getResources().getString(R.string.post_sightseeing_photo_term_text_last));
        term.setText(sb);
        term.setMovementMethod(LinkMovementMethod.getInstance());

        SpannableStringBuilder sb2 = new SpannableStringBuilder();
        TextView description = (TextView)findViewById(R.id.post_sightseeing_photo_caption_text);
        sb2.append(getResources().getString(R.string.post_sightseeing_photo_description_text));

        int start2 = sb2.length();
        sb2.append(getResources().getString(R.string.post_sightseeing_photo_description_text_link));

        sb2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showDialog(DIALOG_DESCRIPTION_POST_SIGHTSEEING);
            }
        }, start2, sb2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        sb2.append(getResources().getString(R.string.post_sightseeing_photo_description_text_last));
        description.setText(sb2);
        description.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Only ACTION_DOWN triggers the dialog, so one back press shows it once. Unedited screens get
     * the normal back handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK && isEdited) {
            showFinishConfirmDialog();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The resized images are deleted whenever the screen closes, by any path.
     */
    @Override
    public void finish() {
        super.finish();
        deletePhotoDirectory();
    }

    /**
     * A stored token is checked against the server; without one, login starts at once.
     */
    public final void checkAuthentication() {
        if (JalanAuth.isAccessTokenAvailable(this)) {
            checkLoginStatus();
        } else {
            startLogin();
        }
    }

    /**
     * Tags of the later rows are renumbered before the view is removed, because each of those rows
     * moves up one place. If the removed date was the oldest, the earliest of the remaining dates
     * is found again. If none remain, oldestPhotoDate stays null and updateVisitDate falls back to
     * the current month.
     */
    public final void removePhoto(final int pos) {
        if (postPhoto.mListPhoto.size() < pos) {
            return;
        }
        boolean dateFlag = false;
        ViewGroup linearLayout = (ViewGroup) findViewById(R.id.post_sightseeing_photo_table);
        // Shift the position tags of the following rows
        for (int i = pos + 1; i < postPhoto.mListPhoto.size(); i++) {
            TableRow row = (TableRow) linearLayout.getChildAt(i);
            row.findViewById(R.id.post_sightseeing_photo_delete).setTag(String.valueOf(i - 1));
            row.findViewById(R.id.post_sightseeing_photo_thumbnail).setTag(String.valueOf(i - 1));
        }
        // photoDates is filled only while no date is picked, so it is touched only in the same
        // case.
        if (!visitDateSelected) {
            Date date = photoDates.get(pos);
            if (date != null && oldestPhotoDate != null && oldestPhotoDate.compareTo(date) == 0) {
                oldestPhotoDate = null;
                dateFlag = true;
            }
            photoDates.remove(pos);
        }
        linearLayout.removeViewAt(pos);
        postPhoto.mListPhoto.remove(pos);
        photoRows.remove(pos);
        if (dateFlag) {
            for (Date date2 : photoDates) {
                if (date2 != null) {
                    if (oldestPhotoDate == null) {
                        oldestPhotoDate = date2;
                    } else if (oldestPhotoDate.after(date2)) {
                        oldestPhotoDate = date2;
                    }
                }
            }
            updateVisitDate();
        }
        ((TextView)findViewById(R.id.post_sightseeing_photo_input_count)).setText(String.valueOf(postPhoto.mListPhoto.size()));

        // While a resize is running, onResult decides when the add button comes back.
        if (!isResizing) {
            addButton.setEnabled(true);
        }

        // With no photos left, the empty-state layout and the original add-button label come back.
        if (postPhoto.mListPhoto.size() <= 0) {
            findViewById(R.id.post_sightseeing_photo_input_empty_layout).setVisibility(View.VISIBLE);

            findViewById(R.id.post_sightseeing_photo_input_table_layout).setVisibility(View.GONE);

            ((MaterialButton)findViewById(R.id.post_sightseeing_photo_input_add_button)).setText(getResources().getString(R.string.post_sightseeing_photo_submission_add));
        }
    }

    /**
     * Only stores the text; updatePhotoRows draws it.
     */
    public final void setErrorMessage(int position, String errorMessage) {
        postPhoto.mListPhoto.get(position).mErrorMessage = errorMessage;
    }

    /**
     * Any posted photo plus any unposted one gives dialog 13, and posted photos only give 8. No
     * posted photos, which includes an empty list, gives 6, which closes the screen on confirm.
     */
    public final void showFinishConfirmDialog() {
        boolean responce1 = false;
        boolean responce2 = false;
        for (SightseeingPhoto photo : postPhoto.mListPhoto) {
            if (photo.mResponse == 1) {
                responce1 = true;
            } else {
                responce2 = true;
            }
        }
        if (responce1) {
            if (responce2) {
                showDialog(DIALOG_MESSAGE_COMPLETE_POST_SIGHTSEEING_2);
            } else  {
                showDialog(DIALOG_MESSAGE_COMPLETE_POST_SIGHTSEEING);
            }
        } else {
            showDialog(DIALOG_CONFIRMATION_FINISH_POST_SIGHTSEEING_2);
        }
    }

    /**
     * The disabled button guards against double taps. An invalid input shows an alert, and if
     * every photo is already posted the complete dialog is shown instead. Otherwise the confirm
     * screen opens with all extras and the model. The button is re-enabled right away because
     * startActivityForResult does not wait for the result.
     */
    public final void confirmInput() {
        if (!completeButton.isEnabled()) {
            return;
        }

        completeButton.setEnabled(false);
        String errorMessage = validateInput();
        if (!TextUtils.isEmpty(errorMessage)) {
            alertMessage = errorMessage;
            showDialog(DIALOG_ALERT);
            completeButton.setEnabled(true);
            return;
        }

        boolean complete = false;
        for (SightseeingPhoto photo : postPhoto.mListPhoto) {
            if (photo.mResponse != 1) {
                complete = true;
                break;
            }
        }
        if (!complete) {
            showDialog(DIALOG_MESSAGE_COMPLETE_POST_SIGHTSEEING);
            completeButton.setEnabled(true);
            return;
        }

        Intent i = new Intent(this, SightseeingPhotoConfirmActivity.class);
        i.putExtra("odk_type", odkType).putExtra("spt_id", spotId).putExtra("evt_id", eventId);
        i.putExtra("name", name).putExtra("category_type", categoryType).putExtra("post_photo", postPhoto);
        // The header fields are sent in the same way setupViews shows them: category "2" sends
        // open term and display site.
        if (!"2".equalsIgnoreCase(categoryType)) {
            i.putExtra("area", area).putExtra("category_tag", categoryTag);
        } else {
            i.putExtra("open_term", openTerm).putExtra("disp_site", dispSite);
        }
        startActivityForResult(i, REQ_CONFIRM);

        completeButton.setEnabled(true);
    }

    /**
     * Until a date is picked, the oldest EXIF date sets year, month and day, read in the device's
     * default time zone. Calendar.MONTH is zero-based, hence the +1. After a pick, the model's
     * fields from the calendar are shown as they are. A day of -1 leaves the day off, giving year,
     * separator, month.
     */
    public final void updateVisitDate() {
        if (!visitDateSelected) {
            if (oldestPhotoDate == null) {
                // With no EXIF date, the current year and month in the Tokyo calendar are used and
                // mVisitDay is set to -1 for month precision.
                Calendar cal = CalendarUtils.getTokyoCalendar();
                postPhoto.mVisitYear = cal.get(Calendar.YEAR);
                postPhoto.mVisitMonth = cal.get(Calendar.MONTH) + 1;
                postPhoto.mVisitDay = -1;
            } else {
                Calendar cal = Calendar.getInstance();
                cal.setTime(oldestPhotoDate);
                postPhoto.mVisitYear = cal.get(Calendar.YEAR);
                postPhoto.mVisitMonth = cal.get(Calendar.MONTH) + 1;
                postPhoto.mVisitDay = cal.get(Calendar.DAY_OF_MONTH);
            }
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(String.valueOf(postPhoto.mVisitYear));
        stringBuilder.append(getResources().getString(R.string.post_sightseeing_photo_submission_date_separator));
        stringBuilder.append(String.valueOf(postPhoto.mVisitMonth));
        if (postPhoto.mVisitDay != -1) {
            stringBuilder.append(getResources().getString(R.string.post_sightseeing_photo_submission_date_separator));
            stringBuilder.append(String.valueOf(postPhoto.mVisitDay));
        }

        ((TextView)findViewById(R.id.post_sightseeing_photo_input_visit_date)).setText(stringBuilder.toString());
    }

    /**
     * Returns false for a null path or a thumbnail that cannot be loaded, and onResult then drops
     * the row. Preview and delete listeners are attached only here, so a row cannot be opened or
     * deleted until its image is ready.
     */
    public final boolean setPhotoThumbnail(int index, String malePath) {
        if (postPhoto.mListPhoto.size() < index || malePath == null) {
            return false;
        }
        Bitmap thumbnail = ImageUtils.loadThumbnail(malePath);
        if (thumbnail == null) {
            return false;
        }
        postPhoto.mListPhoto.get(index).mPath = malePath;

        ViewGroup linearLayout = (ViewGroup) findViewById(R.id.post_sightseeing_photo_table);
        final TableRow row = (TableRow) linearLayout.getChildAt(index);
        ((ImageView)row.findViewById(R.id.post_sightseeing_photo_thumbnail)).setImageBitmap(ImageUtils.loadThumbnail(malePath));

        row.findViewById(R.id.post_sightseeing_photo_thumbnail).setOnClickListener((view) -> {
            onThumbnailClick(view);
        });

        row.findViewById(R.id.post_sightseeing_photo_thumbnail_loading).setVisibility(View.INVISIBLE);

        row.findViewById(R.id.post_sightseeing_photo_delete).setOnClickListener((view) -> {
            onDeleteClick(view);
        });
        return true;
    }

    /**
     * Posted to the UI thread because the resize task calls back from its own thread. On failure
     * the placeholder is removed and resizeIndex stays the same, since the next placeholder moves
     * into that slot. For example, in a batch of three where the second fails, the third result
     * fills the second slot.
     */
    @Override
    public void onResult(String path) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (!setPhotoThumbnail(resizeIndex, path)) {
                    removePhoto(resizeIndex);
                    hasResizeError = true;
                } else {
                    int i = resizeIndex + 1;
                    resizeIndex = i;
                }
                // Both buttons stay disabled while the chain runs; they come back only after the
                // last URI of the batch.
                addButton.setEnabled(false);
                completeButton.setEnabled(false);
                uriIndex++;
                // Resize the next selected image, if any
                if (resizeUris.size() > uriIndex) {
                    ImageResizeTask imageResizeTask = new ImageResizeTask(SightseeingPhotoInputActivity.this, nextPhotoFileName(), resizeUris.get(uriIndex), -1, 1920, 1080, SightseeingPhotoInputActivity.this);
                    resizeTask = imageResizeTask;
                    imageResizeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    resizeTask = null;
                    isResizing = false;
                    if (hasResizeError) {
                        alertMessage = getResources().getString(R.string.post_sightseeing_photo_message_no_review);
                        showDialog(DIALOG_ALERT);
                    }
                    // The add button returns only while fewer than 20 photos exist, matching the
                    // cap in addPhotos.
                    if (postPhoto.mListPhoto.size() < 20) {
                        addButton.setEnabled(true);
                    }
                    completeButton.setEnabled(true);
                }
            }
        });
    }

    /**
     * Rows with mResponse 1 are locked: the comment, thumbnail and delete are disabled and the
     * done marks are shown. Rows with mResponse 2 show the posting spinner. Other rows show a pink
     * bubble with their error text, or a blue one when they have none.
     */
    public final void updatePhotoRows() {
        int i = 0;
        ViewGroup linearLayout = (ViewGroup) findViewById(R.id.post_sightseeing_photo_table);
        for (SightseeingPhoto photo : postPhoto.mListPhoto) {
            TableRow row = (TableRow) linearLayout.getChildAt(i);
            if (photo.mResponse == 1) {
                row.findViewById(R.id.post_sightseeing_photo_complete).setVisibility(View.VISIBLE);
                row.findViewById(R.id.post_sightseeing_photo_enabled).setVisibility(View.VISIBLE);
                row.findViewById(R.id.post_sightseeing_photo_thumbnail).setEnabled(false);

                row.findViewById(R.id.post_sightseeing_photo_error_layout).setBackgroundDrawable(getResources().getDrawable(R.drawable.bubble_tail_blue));
                row.findViewById(R.id.post_sightseeing_photo_post_error).setVisibility(View.GONE);

                row.findViewById(R.id.post_sightseeing_photo_delete).setVisibility(View.INVISIBLE);

                row.findViewById(R.id.post_sightseeing_photo_post_loading).setVisibility(View.GONE);
                row.findViewById(R.id.post_sightseeing_photo_comment).setEnabled(false);
            } else {
                if (photo.mResponse == 2) {
                    row.findViewById(R.id.post_sightseeing_photo_post_loading).setVisibility(View.VISIBLE);
                } else {
                    row.findViewById(R.id.post_sightseeing_photo_post_loading).setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(photo.mErrorMessage)) {
                    row.findViewById(R.id.post_sightseeing_photo_error_layout).setBackgroundDrawable(getResources().getDrawable(R.drawable.bubble_tail_pink));
                    row.findViewById(R.id.post_sightseeing_photo_post_error).setVisibility(View.VISIBLE);
                    ((TextView)row.findViewById(R.id.post_sightseeing_photo_post_error)).setText(photo.mErrorMessage);
                } else {
                    row.findViewById(R.id.post_sightseeing_photo_error_layout).setBackgroundDrawable(getResources().getDrawable(R.drawable.bubble_tail_blue));
                    row.findViewById(R.id.post_sightseeing_photo_post_error).setVisibility(View.GONE);
                }
            }
            i++;
        }
    }

    /**
     * A confirmed date replaces postPhoto with the copy the calendar returns, which carries the
     * chosen year, month and day. On RESULT_OK the confirm screen closes this one. Without it, the
     * confirm screen's returned model replaces postPhoto and the rows are redrawn. In that model,
     * mIsLogout 1 is reset to -1 and starts login.
     */
    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        if (responseCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_CALENDAR:
                    isEdited = true;
                    visitDateSelected = true;
                    postPhoto = intent.getParcelableExtra("post_photo");
                    updateVisitDate();
                    visitDateView.setEnabled(true);
                    break;
                case REQ_CONFIRM:
                    finish();
                    break;
                case 2:
                    List<Uri> uriList = new ArrayList<>();
                    // completeButton stays disabled until onResult finishes the resize chain this
                    // selection starts.
                    completeButton.setEnabled(false);

                    // Keeps only the read and write grant bits from the result flags, which are
                    // what takePersistableUriPermission accepts.
                    int takeFlags = intent.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    // Multiple selection arrives as clip data and a single pick as the data URI;
                    // both give a list for addPhotos.
                    if (intent.getClipData() != null) {
                        for (int i = 0; i < intent.getClipData().getItemCount(); i++) {
                            final Uri returnUri = intent.getClipData().getItemAt(i).getUri();
                            uriList.add(returnUri);
                            getContentResolver().takePersistableUriPermission(returnUri, takeFlags);
                        }
                    } else if (intent.getData() != null) {
                        final Uri returnUri = intent.getData();
                        getContentResolver().takePersistableUriPermission(returnUri, takeFlags);
                        uriList.add(returnUri);
                    }

                    addPhotos(uriList);
                    break;
            }
        } else {
            switch (requestCode) {
                case REQ_CALENDAR:
                    visitDateView.setEnabled(true);
                    break;
                case REQ_CONFIRM:
                    if (intent != null) {
                        PostSightseeingPhoto save = intent.getParcelableExtra("post_photo");
                        if (save != null) {
                            postPhoto = save;
                            updatePhotoRows();
                            if (postPhoto.mIsLogout == 1) {
                                postPhoto.mIsLogout = -1;
                                startLogin();
                            }
                        }
                    }
                    break;
                case 2:
                    // A cancelled picker re-enables the add button that onAddClick disabled.
                    addButton.setEnabled(true);
                    break;
                case 10001:
                    // Leaving login without RESULT_OK closes this screen.
                    finish();
                    break;
            }
        }
    }

    /**
     * Model and resize state are set before checkAuthentication and setupViews use them.
     * setupViews runs before updateVisitDate because it binds the date view. resizeIndex and
     * uriIndex stay -1 until the first batch sets them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_sightseeing_photo_input);
        Intent intent = getIntent();
        odkType = intent.getStringExtra("odk_type");
        spotId = intent.getStringExtra("spt_id");
        eventId = intent.getStringExtra("evt_id");
        name = intent.getStringExtra("name");
        categoryType = intent.getStringExtra("category_type");
        genre = intent.getStringExtra("genre");
        area = intent.getStringExtra("area");
        categoryTag = intent.getStringExtra("category_tag");
        openTerm = intent.getStringExtra("open_term");
        dispSite = intent.getStringExtra("disp_site");

        postPhoto = new PostSightseeingPhoto();
        photoDates = new ArrayList<>();
        oldestPhotoDate = null;
        visitDateSelected = false;
        photoRows = new ArrayList<>();
        resizeTask = null;
        resizeIndex = -1;
        resizeUris = null;
        uriIndex = -1;
        fileCounter = 0;
        checkAuthentication();
        setupViews();
        updateVisitDate();
        deletePhotoDirectory();
        createPhotoDirectory();
    }

    /**
     * Each case builds a dialog only on the first showDialog after a removeDialog. Unknown IDs
     * throw IllegalArgumentException.
     */
    @Override
    public Dialog onCreateDialog(int dialogId) {
        switch (dialogId) {
            case DIALOG_ERROR_SERVER_COMMUNICATION /*0*/:
                return createMessageDialog(dialogId, getResources().getString(R.string.common_no_network_message));
            case DIALOG_CONFIRMATION_FINISH_POST_SIGHTSEEING /*1*/:
                return createFinishDialog(dialogId, getResources().getString(R.string.end_sightseeing_unregistered_end_message));
            case DIALOG_ERROR_SEARCH /*2*/:
                return createFinishDialog(dialogId, alertMessage);
            case DIALOG_ERROR_INVALID_RESPONSE /*3*/:
                return createMessageDialog(dialogId, getResources().getString(R.string.login_error_server_communication));
            case DIALOG_ALERT /*5*/:
                return createMessageDialog(dialogId, alertMessage);
            case DIALOG_CONFIRMATION_FINISH_POST_SIGHTSEEING_2 /*6*/:
            case DIALOG_MESSAGE_COMPLETE_POST_SIGHTSEEING /*8*/:
            case DIALOG_MESSAGE_COMPLETE_POST_SIGHTSEEING_2 /*13*/:
            case DIALOG_DELETE_PHOTO /*15*/:
                return createConfirmDialog(dialogId);
            case DIALOG_DESCRIPTION_POST_SIGHTSEEING /*9*/:
                return createMessageDialog(dialogId, getResources().getString(R.string.post_sightseeing_photo_description_dialog_text));
            case DIALOG_CONFIRMATION_FINISH_POST_SIGHTSEEING_3 /*10*/:
                return createLoginDialog(dialogId);
            case DIALOG_CONFIRMATION_FINISH_POST_SIGHTSEEING_4 /*11*/:
                return createEndDialog(dialogId);
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * A page view is sent on every resume, including the return from the picker, calendar or
     * confirm screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtils.getInstance(getApplication()).trackPageView(page);
    }

    /**
     * Adds no state of its own to the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The date view stays disabled until the calendar returns, whatever its result, which stops a
     * second launch. The current model goes along so the calendar starts from it.
     */
    private void onVisitDateClick(View v) {
        hideKeyboard();
        visitDateView.requestFocus();
        visitDateView.requestFocusFromTouch();
        visitDateView.setEnabled(false);
        startActivityForResult(new Intent(getApplicationContext(), DatePickerActivity.class).putExtra("post_photo", postPhoto), REQ_CALENDAR);
    }
    /**
     * Ignores taps while disabled; the button comes back after the resize chain or a cancelled
     * picker.
     */
    private void onAddClick(View v) {
        if (!addButton.isEnabled()) return;
        addButton.setEnabled(false);
        openImagePicker();
    }

    private void onCompleteClick(View v) {
        confirmInput();
    }

    /**
     * The tag holds the row position set in addPhotos and renumbered by removePhoto.
     */
    private void onThumbnailClick(View v) {
        showPreview(Integer.parseInt((String)v.getTag()));
    }

    /**
     * The position is stored so the delete dialog's positive button knows which row to remove.
     */
    private void onDeleteClick(View v) {
        deletePosition = Integer.parseInt((String)v.getTag());
        showDialog(DIALOG_DELETE_PHOTO);
    }

    /**
     * Without edits the screen closes at once, after clearing the photo folder.
     */
    private void onNavigationClick(View v) {
        if (isEdited) {
            showFinishConfirmDialog();
        } else {
            deletePhotoDirectory();
            finish();
        }
    }
}
