/*
 * Shows a dialog listing apps as icon-and-label rows, then reports or launches the one the user
 * taps. AppListDialogFragment reads its arguments and builds an AlertDialog whose list is backed
 * by AppChooserAdapter, and it handles taps itself in onItemClick. A tap looks up the Intent
 * stored for the chosen package. A listener taken from the target fragment or host activity
 * receives the pick; without one, the fragment starts the Intent itself, for a result when the
 * request code is zero or more.
 */
package calvizo.core.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.brisavik.android.R;

public class MultiIntentAppChooser {

    /**
     * Receives the chosen app and the Intent stored for its package, which is null when the intent
     * map has no entry for that package.
     */
    public interface AppChooserListener {
        void onAppChosen(final ResolveInfo appInfo, final Intent intent);
    }

    protected static class AppChooserAdapter extends ArrayAdapter<ResolveInfo> {
        protected final LayoutInflater inflater;

        private int iconSize;

        public AppChooserAdapter(final Context context, final List<ResolveInfo> apps) {
            // The resource id -1 is never inflated, because getView below builds every row itself.
            super(context, -1, apps);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            iconSize = context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
        }

        @Override
        public View getView(final int position, final View contentView, final ViewGroup parent) {

            ViewHolder viewHolder;
            final View view;

            // A row is inflated and set up only when there is no recycled view; the ViewHolder
            // kept in the tag lets recycled rows skip the findViewById lookups.
            if (contentView == null) {
                view = inflater.inflate(android.R.layout.activity_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView) view.findViewById(android.R.id.icon);
                viewHolder.label = (TextView) view.findViewById(android.R.id.text1);
                // Padding is 20 raw pixels on every side, and the label fills the row height so
                // CENTER_VERTICAL lines it up with the icon.
                view.setPadding(20, 20, 20, 20);
                viewHolder.icon.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
                viewHolder.label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT));
                viewHolder.label.setGravity(Gravity.CENTER_VERTICAL);
                view.setTag(viewHolder);
            } else {
                view = contentView;
                viewHolder = (ViewHolder) view.getTag();
            }

            final ResolveInfo appInfo = getItem(position);
            viewHolder.icon.setImageDrawable(appInfo.loadIcon(getContext().getPackageManager()));
            viewHolder.label.setText(appInfo.loadLabel(getContext().getPackageManager()));

            return view;
        }

        protected static class ViewHolder {
            ImageView icon;
            TextView label;
        }
    }

    public static class AppListDialogFragment extends DialogFragment implements DialogInterface.OnClickListener, AdapterView.OnItemClickListener {

        /**
         * Set in onCreateDialog; stays null when neither the target fragment nor the activity
         * implements AppChooserListener, and then onItemClick starts the Intent itself.
         */
        private AppChooserListener listener;

        @Override
        public Dialog onCreateDialog(final Bundle savedInstanceState) {

            final FragmentActivity context = getActivity();

            // The target fragment is checked first, so it wins over an activity that also
            // implements the listener.
            if (getTargetFragment() instanceof AppChooserListener) {
                listener = (AppChooserListener) getTargetFragment();
            } else if (context instanceof AppChooserListener) {
                listener = (AppChooserListener) context;
            }

            final Bundle params = getArguments();

            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

            final List<ResolveInfo> appInfos;

            if (params != null) {
                appInfos = params.getParcelableArrayList("appinfo");
                final int title = params.getInt("titleid");

                // A titleid of -1 selects the default title; any other value is used as a string
                // resource id.
                if (-1 == title) {
                    dialogBuilder.setTitle(R.string.which_application);
                } else {
                    dialogBuilder.setTitle(title);
                }
            } else {
                appInfos = null;
            }

            // Missing arguments and a missing appinfo list both give a message-only dialog with
            // just the cancel button.
            if (appInfos == null) {
                dialogBuilder.setMessage(R.string.no_applications);
            } else {
                dialogBuilder.setAdapter(new AppChooserAdapter(context, appInfos), null);
            }

            dialogBuilder.setNegativeButton(android.R.string.cancel, this);

            final AlertDialog dialog = dialogBuilder.create();

            // The ListView is taken after create(), once it exists; the builder got no click
            // listener, so onItemClick handles taps and must dismiss the dialog itself.
            if (appInfos != null) {
                final ListView listView = dialog.getListView();
                listView.setOnItemClickListener(this);
            }

            return dialog;
        }

        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int which, final long id) {

            final AppChooserAdapter adapter = (AppChooserAdapter) parent.getAdapter();
            final ResolveInfo appInfo = adapter.getItem(which);

            final Bundle params = getArguments();
            // Arguments are non-null here, since the list only exists when appinfo was read from
            // them. The map is keyed by package name: a tap on an app in package p gets the Intent
            // stored under p, or null.
            final HashMap<String, Intent> appIntentInfos = (HashMap<String, Intent>) params.getSerializable("appintentinfo");
            final Intent intent = appIntentInfos.get(appInfo.activityInfo.packageName);
            final int requestCode = params.getInt("requestcode");

            if (listener != null) {
                listener.onAppChosen(appInfo, intent);
            } else if (intent != null) {
                // With no listener and no Intent for the package, nothing is started and the
                // dialog just closes.
                intent.setClassName(appInfo.activityInfo.packageName, appInfo.activityInfo.name);

                // A negative requestcode starts without a result; 0 or more uses
                // startActivityForResult on the host activity.
                if (requestCode < 0) {
                    getActivity().startActivity(intent);
                } else {
                    getActivity().startActivityForResult(intent, requestCode);
                }
            }
            dismiss();
        }

        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    }
}
