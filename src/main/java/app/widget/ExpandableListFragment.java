/*
 * Hosts an ExpandableListView with a loading spinner and an empty-text view. onCreateView builds a
 * default hierarchy with fixed ids. ensureList, called from onViewCreated and lazily by each
 * accessor, looks up those views, registers this fragment as the list's click, expand and collapse
 * listener, and applies any adapter set before the view existed. setListShown swaps the progress
 * and list containers; the spinner shows while no adapter is set. onDestroyView drops all view
 * references so ensureList binds afresh to the next view.
 */
package app.widget;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class ExpandableListFragment extends Fragment implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupCollapseListener, ExpandableListView.OnGroupExpandListener, ExpandableListView.OnGroupClickListener {
    public ExpandableListAdapter adapter;
    public final Handler handler = new Handler();
    public View listContainer;
    public ExpandableListView listView;
    /**
     * Tracks which container is visible; ensureList sets it true first, so a later
     * setListShown(false, ...) actually switches to the spinner.
     */
    public boolean listShown;
    public View progressContainer;

    /**
     * Posted from ensureList rather than run inline, so it runs after ensureList returns; it
     * offers the list view to its parents as a focus candidate.
     */
    public final Runnable focusRunnable = new Runnable() {
        @Override
        public void run() {
            ((ViewGroup) listView).focusableViewAvailable(listView);
        }
    };
    /**
     * Applied only inside ensureList, and only when the built-in empty text view exists, so it
     * must be set before the view is bound.
     */
    public CharSequence emptyText;
    public TextView emptyTextView;
    public View emptyView;

    /**
     * Returns immediately once a list is bound; before onCreateView has produced a view it throws
     * IllegalStateException.
     */
    private void ensureList() {
        if (listView != null)
            return;

        View root = getView();

        if (root == null)
            throw new IllegalStateException("Content view not yet created");

        // A root that is itself the list skips every container lookup, leaving progressContainer
        // null so setListShown throws for such a layout.
        if (root instanceof ExpandableListView) {
            listView = (ExpandableListView) root;
        } else {
            // Internal view ids assigned in onCreateView
            emptyTextView = root.findViewById(0x00ff0001);

            // android.R.id.empty is consulted only when the built-in empty text view is absent.
            if (emptyTextView == null) {
                emptyView = root.findViewById(android.R.id.empty);
            } else {
                emptyTextView.setVisibility(View.GONE);
            }

            progressContainer = root.findViewById(0x00ff0002);
            listContainer = root.findViewById(0x00ff0003);

            View rawListView = root.findViewById(android.R.id.list);

            // Distinguishes a missing list view from a view with that id of the wrong class, each
            // with its own message.
            if (!(rawListView instanceof ExpandableListView)) {
                if (rawListView == null)
                    throw new RuntimeException("Your content must have a ExpandableListView whose id attribute is 'android.R.id.list'");

                throw new RuntimeException("Content has view with id attribute 'android.R.id.list' that is not a ExpandableListView class");
            }

            listView = (ExpandableListView) rawListView;

            // A custom empty view takes precedence; the built-in text view becomes the empty view
            // only when emptyText is set, otherwise it stays GONE.
            if (emptyView != null) {
                listView.setEmptyView(emptyView);
            } else if (emptyTextView != null) {
                if (emptyText != null) {
                    emptyTextView.setText(emptyText);

                    listView.setEmptyView(emptyTextView);
                }
            }
        }

        listShown = true;
        listView.setOnChildClickListener(this);
        listView.setOnGroupCollapseListener(this);
        listView.setOnGroupExpandListener(this);
        listView.setOnGroupClickListener(this);

        if (adapter != null) {
            // The field is cleared first so setListAdapter sees no previous adapter and hands this
            // one to the list view; with listShown already true the list stays visible.
            ExpandableListAdapter temp = adapter;

            adapter = null;

            setListAdapter(temp);
        } else if (progressContainer != null) {
            // With no adapter yet, the spinner is shown immediately without animation; a later
            // setListAdapter reveals the list.
            setListShown(false, false);
        }

        handler.post(focusRunnable);
    }

    /**
     * Throws for a layout without the progress container, and does nothing when the requested
     * state is already shown.
     */
    private void setListShown(boolean shown, boolean animate) {
        ensureList();

        if (progressContainer == null)
            throw new IllegalStateException("Can't be used with a custom content view");

        if (listShown == shown)
            return;

        listShown = shown;

        if (shown) {
            if (animate) {
                progressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
                listContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
            } else {
                // Clearing cancels any running fade so it cannot finish over the new visibility.
                progressContainer.clearAnimation();
                listContainer.clearAnimation();
            }

            progressContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);

            return;
        }

        if (animate) {
            progressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
            listContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
        } else {
            progressContainer.clearAnimation();
            listContainer.clearAnimation();
        }

        progressContainer.setVisibility(View.VISIBLE);
        listContainer.setVisibility(View.GONE);
    }

    public void expandGroup(int groupPosition) {
        ensureList();
        listView.expandGroup(groupPosition);
    }

    public ExpandableListView getExpandableListView() {
        ensureList();
        return listView;
    }

    /**
     * Before the view exists this only stores the adapter for ensureList to apply. Once bound, the
     * list is revealed only if it is hidden and no adapter was set before, animating only when the
     * view has a window token, meaning it is attached.
     */
    public void setListAdapter(ExpandableListAdapter expandableListAdapter) {
        boolean hadAdapter = adapter != null;
        adapter = expandableListAdapter;

        if (listView != null) {
            listView.setAdapter(expandableListAdapter);

            if (!listShown && !hadAdapter) {
                setListShown(true, getView().getWindowToken() != null);
            }
        }
    }

    public void setListShownAnimated(boolean shown) {
        setListShown(shown, true);
    }

    public void setListShownNoAnimation(boolean shown) {
        setListShown(shown, false);
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds a FrameLayout holding the progress container and, above it, the list container
        // with the empty text beneath the list; the ids must match those ensureList looks up.
        FragmentActivity activity = getActivity();

        FrameLayout listViewContainer = new FrameLayout(activity);

        // Progress container
        LinearLayout progressContainer = new LinearLayout(activity);
        progressContainer.setId(0x00ff0002);
        progressContainer.setOrientation(LinearLayout.VERTICAL);
        // Starts hidden; ensureList shows it through setListShown(false, false) only when no
        // adapter is set yet.
        progressContainer.setVisibility(View.GONE);
        progressContainer.setGravity(Gravity.CENTER);
        progressContainer.addView(new ProgressBar(activity, null, android.R.attr.progressBarStyleLarge), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listViewContainer.addView(progressContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // List container
        FrameLayout listContainer = new FrameLayout(activity);
        listContainer.setId(0x00ff0003);

        // Empty text
        TextView emptyText = new TextView(getActivity());
        emptyText.setId(0x00ff0001);
        emptyText.setGravity(Gravity.CENTER);
        listContainer.addView(emptyText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // List view
        ExpandableListView listView = new ExpandableListView(getActivity());
        listView.setId(android.R.id.list);
        listView.setDrawSelectorOnTop(false);
        listContainer.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        listViewContainer.addView(listContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        listViewContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return listViewContainer;
    }

    @Override
    public void onDestroyView() {
        // Removing the pending focus task keeps it from running after listView is nulled below,
        // which would throw NullPointerException.
        handler.removeCallbacks(focusRunnable);

        listView = null;
        // Reset so the next ensureList starts again from the shown state.
        listShown = false;
        listContainer = null;
        progressContainer = null;
        emptyView = null;
        emptyTextView = null;

        super.onDestroyView();
    }

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
        return false;
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
    }

    @Override
    public void onGroupExpand(int groupPosition) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ensureList();
    }

    public boolean setSelectedChild(int groupPosition, int childPosition, boolean shouldExpandGroup) {
        ensureList();
        return listView.setSelectedChild(groupPosition, childPosition, shouldExpandGroup);
    }

    public void setSelectedGroup(int groupPosition) {
        ensureList();
        listView.setSelectedGroup(groupPosition);
    }

}
