/*
 * Shows a selectable list of sightseeing genres for the category passed in the host activity's
 * intent, and returns the chosen genre to that activity as a result. Genres are read from a local
 * SightseeingGenreCache through a loader. When the cache has nothing for the category, they are
 * fetched over the network and saved into it. A stored timestamp lets a later start clear the
 * whole cache once AppSettings reports the period over. Before the loaded cursor reaches the
 * adapter, a fixed extra row is placed first. Setup order matters: onAttach sets category and
 * genreRepository, which onActivityCreated and the loader callbacks then use.
 */
package net.brisavik.android.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.database.SQLException;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;
import androidx.loader.content.Loader;

import app.dialog.MessageDialog;

import androidx.loader.app.LoaderManager;

import java.util.HashMap;
import java.util.LinkedHashMap;

import app.search.AppSettings;

import net.brisavik.android.rest.SightseeingGenreResponse;
import net.brisavik.android.rest.client.SightseeingGenreClient;

import app.adapter.SightseeingGenreAdapter;

import app.database.SightseeingGenreCache;

import app.net.NetworkUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import net.brisavik.android.R;

public final class SightseeingGenreListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Cursor adapter created in setupAdapter. onLoadFinished and onLoaderReset swap its cursor,
     * and onListItemClick reads rows from it.
     */
    public SightseeingGenreAdapter adapter;

    /**
     * Category type read from the host intent in onAttach. It is the request parameter, the key
     * for saving to the cache and the loader's query.
     */
    public String category;

    /**
     * Created in onAttach from the application context, and only when the fragment is attached to
     * an Activity.
     */
    public SightseeingGenreCache genreRepository;

    /**
     * Uses loader id 0 with no arguments; onCreateLoader ignores both and always queries by the
     * current category.
     */
    public final void initLoader() {
        getLoaderManager().initLoader(0, null, this);
    }

    public final void loadGenres() {
        // The map holds one entry, categoryType, set to the current category.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("categoryType", category);
        requestGenres(params);
    }

    public final void requestGenreUpdate() {
        // Returns without writing when the fragment is detached, since the settings call needs a
        // context.
        Context context = getActivity();
        if (context == null) {
            return;
        }
        // A timestamp is written only when none exists yet, which reads back as 0. So the first
        // successful fetch starts the cache period and later fetches do not move it;
        // onActivityCreated removes the key when the period ends.
        final long timestamp = AppSettings.getLongForKey(context.getApplicationContext(), "net.brisavik.android.sightseeing_genre_update");
        if (timestamp == 0) {
            AppSettings.setTimestampForKey(context.getApplicationContext(), "net.brisavik.android.sightseeing_genre_update");
        }
    }

    public final void requestGenres(final HashMap<String, String> params) {
        // The request runs through a callback. Failure goes to showError; success saves the
        // response under the current category and then records the update time.
        new SightseeingGenreClient(getActivity()).request(params, new Callback<SightseeingGenreResponse>() {
            @Override
            public void failure(final RetrofitError error) {
                showError(error);
            }

            @Override
            public void success(final SightseeingGenreResponse response, final Response rawResponse) {
                try {
                    // A SQLException from saving is caught and ignored, and requestGenreUpdate
                    // still runs after it.
                    genreRepository.saveGenres(response, category);
                } catch (SQLException ignore) {
                }
                requestGenreUpdate();
            }
        });
    }

    /**
     * Hiding the list here switches ListFragment to its progress container until onLoadFinished
     * reveals the list. This depends on the container ids set in onCreateView.
     */
    public final void setupAdapter() {
        adapter = new SightseeingGenreAdapter(getActivity());
        setListAdapter(adapter);
        setListShown(false);
    }

    /**
     * Returns quietly when detached. The dialog is posted to the UI thread so it is shown there,
     * whatever thread the callback runs on.
     */
    public final void showError(final RetrofitError error) {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only an HTTP 503 response picks the first message. Any other status, or an error
                // with no response at all, gets the second.
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 503) {
                    MessageDialog.newInstanceFromText(activity.getResources().getString(R.string.sightseeing_genre_list_fragment_text)).show(activity.getSupportFragmentManager(), null);
                } else {
                    MessageDialog.newInstanceFromText(activity.getResources().getString(R.string.sightseeing_genre_list_fragment_text_2)).show(activity.getSupportFragmentManager(), null);
                }
            }
        });
    }

    /**
     * Puts one fixed row in front of the cache cursor so the list always starts with that entry; a
     * null cursor passes through as null and leaves the adapter empty. The row has _id -1 and the
     * same column names that onListItemClick reads, so choosing it returns its fixed ids and names
     * like any cached genre.
     */
    public final Cursor withAllOption(@Nullable Cursor genreCursor) {
        if (genreCursor == null) {
            return null;
        }
        final MatrixCursor selectableCursor = new MatrixCursor(new String[]{
                "_id",
                "sightseeing_category_type",
                "sightseeing_selectable_genre_category_id",
                "sightseeing_selectable_genre_category_name",
                "sightseeing_selectable_genre_tag_id",
                "sightseeing_selectable_genre_tag_name"
        });

        selectableCursor.addRow(new String[]{"-1", "0", "00000000", "すべて", "00000000", "すべて"});
        final MergeCursor mergeCursor = new MergeCursor(new Cursor[] {selectableCursor, genreCursor});
        selectableCursor.close();

        return mergeCursor;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // When AppSettings.isDayElapsedSince returns true for the update key, the whole cache is
        // cleared and the key removed, so the next successful fetch stores a fresh timestamp.
        if (AppSettings.isDayElapsedSince(getActivity().getApplicationContext(), "net.brisavik.android.sightseeing_genre_update")) {
            genreRepository.clear();
            AppSettings.removeForKey(getActivity().getApplicationContext(), "net.brisavik.android.sightseeing_genre_update");
        }
        // Fetches only when the cache has nothing for this category. When offline, a message
        // dialog is shown instead and the list gets whatever the loader finds.
        if (!genreRepository.hasCategory(category)) {
            if (!NetworkUtils.isConnected(getActivity().getApplicationContext())) {
                MessageDialog.newInstanceFromText(getResources().getString(R.string.sightseeing_genre_list_fragment_text_3)).show(getActivity().getSupportFragmentManager(), null);
            } else {
                loadGenres();
            }
        }
        // The adapter and loader are set up on every path, including offline, so the list and its
        // progress state exist before any load finishes.
        setupAdapter();
        initLoader();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context supplies the intent extra and the cache; for any other context
        // both fields keep their previous values.
        if (context instanceof Activity) {
            final Activity parentActivity = (Activity) context;
            category = parentActivity.getIntent().getStringExtra("category");
            genreRepository = new SightseeingGenreCache(parentActivity.getApplicationContext());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps category, adapter and cache across configuration changes;
        // onAttach still reassigns category and cache on each attach.
        setRetainInstance(true);
    }

    @Override
    @Nullable
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return genreRepository.queryByCategoryType(category);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        final FragmentActivity activity = getActivity();
        // Builds the hierarchy ListFragment expects: a FrameLayout holding the inflated list
        // container and a progress container. setListShown switches between the two by their ids.
        final FrameLayout root = new FrameLayout(activity);

        final RelativeLayout listContainer = (RelativeLayout) inflater.inflate(
                R.layout.fragment_sightseeing_genre_list, container, false);
        // ListFragment's internal list container id
        listContainer.setId(16711683);
        // The inflated layout must contain a ListView with android.R.id.list, or the call on it
        // fails with a null view.
        final ListView list = (ListView) listContainer.findViewById(android.R.id.list);
        list.setDrawSelectorOnTop(false);
        root.addView(listContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        root.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        final LinearLayout progressContainer = new LinearLayout(activity);
        // ListFragment's internal progress container id
        progressContainer.setId(16711682);
        progressContainer.setOrientation(LinearLayout.VERTICAL);
        // Starts hidden; setListShown(false) in setupAdapter is what makes it visible.
        progressContainer.setVisibility(View.GONE);
        progressContainer.setGravity(Gravity.CENTER);
        progressContainer.addView(
                new ProgressBar(activity, null, android.R.attr.progressBarStyleLarge),
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(progressContainer,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        return root;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Because of the extra row, position 0 is the fixed entry and position n is the nth cached
        // genre. For example, position 1 is the first row of the cache cursor.
        final Cursor item = (Cursor) adapter.getItem(position);

        Intent intent = new Intent();
        intent.putExtra("category", category);
        intent.putExtra("genreCategoryId", item.getString(item.getColumnIndex("sightseeing_selectable_genre_category_id")));
        intent.putExtra("genreCategoryName", item.getString(item.getColumnIndex("sightseeing_selectable_genre_category_name")));
        intent.putExtra("genreTagId", item.getString(item.getColumnIndex("sightseeing_selectable_genre_tag_id")));
        intent.putExtra("genreTagName", item.getString(item.getColumnIndex("sightseeing_selectable_genre_tag_name")));
        // The four genre fields and the category are returned with RESULT_OK and the host activity
        // finishes, so the first tap ends the selection.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Detaching the cursor here keeps the adapter from holding one the loader is releasing.
        adapter.changeCursor(null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // changeCursor also closes the cursor the adapter held before.
        adapter.changeCursor(withAllOption(data));

        // The list is revealed with animation only while resumed; otherwise it appears without
        // animation.
        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
    }
}
