/*
 * Builds a footer toolbar from view_footer_bar and reads its background style, layout type, button
 * texts, filter text and sort configuration from XML attributes in the constructor.
 * applyLayoutType first hides every managed control and then shows the set that belongs to one
 * LayoutType. Child views are looked up lazily by id and cached in the public fields. Sorting is
 * offered either as a RadioGroup that rebuildSortRadioGroup fills from getVisibleSortTypes, or as
 * a spinner that setupSortSpinner fills from getDropDownList; both read sortConfig, and each first
 * clears the radio group. ViewMode ordinals also serve as child indices for the two ViewSwitchers.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewSwitcher;

import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;

import util.DisplayUtils;

import net.brisavik.android.R;
import net.brisavik.android.model.FooterSortItem;

import app.adapter.FooterSortAdapter;

public class JalanFooterBar extends LinearLayout {

    // Sort tag of the spinner entry that carries no sort order
    public static final String EMPTY_TAG = null;

    /**
     * These fields are public so callers can read them directly, but each stays null until its
     * matching getter has run.
     */
    public MaterialButton switchMapListButton;
    public ViewSwitcher viewSwitcher;
    public ViewSwitcher sightseeingViewSwitcher;
    public MaterialButton positiveButton;
    public MaterialButton filterButton;
    public MaterialButton filterCommonButton;
    public RadioGroup sorterRadioGroup;
    public ToggleButton bookmarkButton;
    public ImageButton shareButton;
    public MaterialButton searchButton;
    public ToggleButton autoSearchButton;
    public MaterialButton syncButton;
    public MaterialButton deleteButton;
    public MaterialButton negativeButton;

    public MaterialButton webCommonTextView;

    public MaterialButton sightseeingSearchButton;
    public ToggleButton sightseeingAutoSearchButton;
    public LinearLayout sightseeingWannaGoButton;
    public TextView sightseeingWannaGoBadge;
    public LinearLayout sightseeingSearchHotelButton;
    public View sightseeingSpotDetailLayout;

    /**
     * Cached by getSortSpinner and also reassigned in setupSortSpinner.
     */
    public BetterSpinner sortSpinner;

    // When set, the spinner lists only the two distance-mode entries
    public boolean distanceOnlyMode;
    // When set, the spinner starts with an entry that has no sort tag
    public boolean showDistanceItem;

    /**
     * Inflates the footer layout into this view, then reads the styleable attributes. Each enum
     * attribute is used as an index into values(), so an unset attribute (0) gives TYPE0, WHITE
     * and POPULAR_CHEAP, and a number past the last constant throws
     * ArrayIndexOutOfBoundsException.
     */
    public JalanFooterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_footer_bar, this);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.JalanFooterBar, 0, 0);
        try {
            JalanFooterBar.LayoutType layoutType = JalanFooterBar.LayoutType.values()[typedArray.getInt(2, 0)];
            JalanFooterBar.BackgroundStyle backgroundStyle = JalanFooterBar.BackgroundStyle.values()[typedArray.getInt(1, 0)];
            String positiveText = typedArray.getString(4);
            String negativeText = typedArray.getString(3);
            String filterText = typedArray.getString(0);
            // sortConfig is only stored here; no sort controls are built until
            // rebuildSortRadioGroup or setupSortSpinner is called.
            sortConfig = JalanFooterBar.SortConfig.values()[typedArray.getInt(5, 0)];

            applyConfiguration(backgroundStyle, layoutType, positiveText, negativeText, filterText);
        } finally {
            // Calling recycle in finally releases the TypedArray even when reading an attribute
            // throws.
            typedArray.recycle();
        }
    }

    /**
     * RadioGroup reports -1 when no button is checked.
     */
    private int getCheckedSortRadioButtonId() {
        return sorterRadioGroup.getCheckedRadioButtonId();
    }

    /**
     * Set from XML in the constructor. It decides which entries getVisibleSortTypes and
     * getDropDownList produce, and which popular label getSortTextId returns.
     */
    public SortConfig sortConfig;

    /**
     * Builds the spinner entries as a label plus a sort tag string for the current sortConfig.
     * DISTANCE_POPULAR and DISTANCE_FAMOUS_DATE have no case and give an empty list. Example:
     * POPULAR_CHEAP_EXPENSIVE yields popular "4", cheap "2" and expensive "3".
     */
    private List<FooterSortItem> getDropDownList() {
        List<FooterSortItem> spinnerlist = new ArrayList<>();
        Context context = getContext();

        switch (sortConfig) {
            case DISTANCE_POPULAR_CHEAP_EXPENSIVE:
                // distanceOnlyMode takes priority over showDistanceItem and yields exactly two
                // entries, tagged "0" and "1".
                if (distanceOnlyMode) {
                    spinnerlist.add(
                            new FooterSortItem(context.getString(R.string.xlarge_button_sortorder_1), "0"));
                    spinnerlist.add(
                            new FooterSortItem(context.getString(R.string.sorter_cheap), "1"));
                } else {
                    // The optional leading distance entry carries EMPTY_TAG. With showDistanceItem
                    // set the list has four entries, and each tagged entry moves down one index.
                    if (showDistanceItem) {
                        spinnerlist.add(
                                new FooterSortItem(context.getString(R.string.sorter_distance), EMPTY_TAG));
                    }
                    spinnerlist.add(
                            new FooterSortItem(context.getString(R.string.sorter_popular), "4"));
                    spinnerlist.add(
                            new FooterSortItem(context.getString(R.string.sorter_cheap), "2"));
                    spinnerlist.add(
                            new FooterSortItem(context.getString(R.string.sorter_expensive), "3"));
                }
                break;
            case CHEAP_EXPENSIVE:
                spinnerlist.add(
                        new FooterSortItem(context.getString(R.string.sorter_cheap), "2"));
                spinnerlist.add(
                        new FooterSortItem(context.getString(R.string.sorter_expensive), "3"));
                break;
            case REGISTER_AREA:
                spinnerlist.add(
                        new FooterSortItem(context.getString(R.string.sorter_register), "1"));
                spinnerlist.add(
                        new FooterSortItem(context.getString(R.string.sorter_area), "2"));
                break;
            case POPULAR_CHEAP:
                spinnerlist.add(
                        new FooterSortItem(context.getString(R.string.sorter_popular), "4"));
                spinnerlist.add(
                        new FooterSortItem(context.getString(R.string.sorter_cheap), "2"));
                break;
            case POPULAR_CHEAP_EXPENSIVE:
                spinnerlist.add(
                        new FooterSortItem(context.getString(R.string.sorter_popular), "4"));
                spinnerlist.add(
                        new FooterSortItem(context.getString(R.string.sorter_cheap), "2"));
                spinnerlist.add(
                        new FooterSortItem(context.getString(R.string.sorter_expensive), "3"));
                break;
        }
        return spinnerlist;
    }

    /**
     * Maps sortConfig to the sort types whose radio buttons should be visible. Every SortConfig
     * constant has a case, so the list is never empty.
     */
    private ArrayList<SortType> getVisibleSortTypes() {
        ArrayList<SortType> visibleSortTypes = new ArrayList<>();

        switch (sortConfig) {
            case POPULAR_CHEAP:
                visibleSortTypes.add(SortType.POPULAR);
                visibleSortTypes.add(SortType.CHEAP);
                break;
            case POPULAR_CHEAP_EXPENSIVE:
                visibleSortTypes.add(SortType.POPULAR);
                visibleSortTypes.add(SortType.CHEAP);
                visibleSortTypes.add(SortType.EXPENSIVE);
                break;
            case DISTANCE_POPULAR_CHEAP_EXPENSIVE:
                visibleSortTypes.add(SortType.DISTANCE);
                visibleSortTypes.add(SortType.POPULAR);
                visibleSortTypes.add(SortType.CHEAP);
                visibleSortTypes.add(SortType.EXPENSIVE);
                break;
            case DISTANCE_POPULAR:
                visibleSortTypes.add(SortType.DISTANCE);
                visibleSortTypes.add(SortType.POPULAR);
                break;
            case DISTANCE_FAMOUS_DATE:
                visibleSortTypes.add(SortType.DISTANCE);
                visibleSortTypes.add(SortType.FAMOUS);
                visibleSortTypes.add(SortType.DATE);
                break;
            case REGISTER_AREA:
                visibleSortTypes.add(SortType.REGISTER);
                visibleSortTypes.add(SortType.AREA);
                break;
            case CHEAP_EXPENSIVE:
                visibleSortTypes.add(SortType.CHEAP);
                visibleSortTypes.add(SortType.EXPENSIVE);
                break;
        }
        return visibleSortTypes;
    }

    /**
     * Listener body installed by setToConsumeTouchEventMyself; returning true reports every event
     * it receives as handled.
     */
    public static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Changes margins only when the view already has MarginLayoutParams and otherwise does
     * nothing. requestLayout makes the new margins take effect in the next layout pass.
     */
    public static void setViewMargins(View target, int marginLeft, int marginTop, int marginRight,
            int marginBottom) {
        if (target.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) target.getLayoutParams()).setMargins(marginLeft, marginTop, marginRight,
                    marginBottom);
            target.requestLayout();
        }
    }

    /**
     * Inflates one radio button without a parent, then gives it the id and label of its sort type.
     * Width 0 with weight 1 makes the visible buttons share the group's width equally. The height
     * is 36dp converted to pixels, and the paddingEnd value in dp becomes the left margin, so -2
     * pulls the button 2dp to the left.
     */
    public final RadioButton createSortRadioButton(
            LayoutInflater inflater,
            int layoutId,
            int viewId,
            int textId,
            int visibility,
            int paddingEnd) {
        RadioButton sortButton = (RadioButton) inflater.inflate(layoutId, null);
        sortButton.setId(viewId);
        sortButton.setText(textId);
        sortButton.setVisibility(visibility);
        sortButton.setLayoutParams(
                new RadioGroup.LayoutParams(0, DisplayUtils.toPx(getContext(), 36.0F), 1.0F));
        setViewMargins(
                sortButton,
                DisplayUtils.toPx(getContext(), paddingEnd),
                0,
                0,
                0);
        return sortButton;
    }

    /**
     * Returns null when the type has no view id, or when no view with that id is found.
     */
    public final RadioButton findSortRadioButton(SortType sortType) {
        int viewId = getSortViewId(sortType);
        if (viewId == 0) {
            return null;
        }
        return findViewById(viewId);
    }

    /**
     * CENTER and any unmatched value fall back to the centre layout.
     */
    public final int getSortLayoutId(JalanFooterBar.Alignment alignment) {
        switch (alignment) {
            case LEFT:
                return R.layout.view_footer_radio_left;
            case RIGHT:
                return R.layout.view_footer_radio_right;
            case CENTER:
            default:
                return R.layout.view_footer_radio_center;
        }
    }

    /**
     * Each type maps to a fixed view id. rebuildSortRadioGroup assigns these ids and
     * findSortRadioButton looks them up later; 0 means the type has no id.
     */
    public final int getSortViewId(SortType type) {
        switch (type) {
            case DISTANCE:
                return R.id.footer_button_distance;
            case POPULAR:
                return R.id.footer_button_popular;
            case CHEAP:
                return R.id.footer_button_cheap;
            case EXPENSIVE:
                return R.id.footer_button_expensive;
            case FAMOUS:
                return R.id.footer_button_famous;
            case DATE:
                return R.id.footer_button_date;
            case REGISTER:
                return R.id.footer_button_register;
            case AREA:
                return R.id.footer_button_area;
            default:
                return 0;
        }
    }

    /**
     * POPULAR gets a different label when sortConfig is POPULAR_CHEAP; every other type always
     * uses its own label.
     */
    public final int getSortTextId(JalanFooterBar.SortType type) {
        switch (type) {
            case DISTANCE:
                return R.string.sorter_distance;
            case POPULAR:
                if (sortConfig == JalanFooterBar.SortConfig.POPULAR_CHEAP) {
                    return R.string.sorter_popular_cheap;
                }
                return R.string.sorter_popular;
            case CHEAP:
                return R.string.sorter_cheap;
            case EXPENSIVE:
                return R.string.sorter_expensive;
            case FAMOUS:
                return R.string.sorter_famous;
            case DATE:
                return R.string.sorter_date;
            case REGISTER:
                return R.string.sorter_register;
            case AREA:
                return R.string.sorter_area;
            default:
                return 0;
        }
    }

    /**
     * Returns the first SORT_TYPES entry whose visibility is VISIBLE, or the last one when
     * findVisibleFromStart is false; the array must be parallel to SORT_TYPES. DISTANCE is
     * returned when the array is null, has the wrong length or has nothing visible. Example: for
     * POPULAR_CHEAP_EXPENSIVE, indices 1 to 3 are visible, which gives POPULAR from the start and
     * EXPENSIVE from the end.
     */
    public final SortType findDefaultSortType(int[] visibilities, boolean findVisibleFromStart) {
        if (visibilities == null || visibilities.length != SORT_TYPES.length) {
            return SortType.DISTANCE;
        }
        if (findVisibleFromStart) {
            for (int i = 0; i < visibilities.length; i++) {
                if (visibilities[i] == View.VISIBLE) {
                    return SORT_TYPES[i];
                }
            }
        } else {
            for (int i = visibilities.length - 1; i >= 0; i--) {
                if (visibilities[i] == View.VISIBLE) {
                    return SORT_TYPES[i];
                }
            }
        }
        return SortType.DISTANCE;
    }

    /**
     * Each getter of this form stores the findViewById result in its field; only a null result is
     * looked up again on the next call.
     */
    public ToggleButton getAutoSearchButton() {
        if (autoSearchButton == null) {
            autoSearchButton = findViewById(R.id.footer_autosearch_button);
        }

        return autoSearchButton;
    }

    public ToggleButton getBookmarkButton() {
        if (bookmarkButton == null) {
            bookmarkButton = findViewById(R.id.footer_bookmark_button);
        }

        return bookmarkButton;
    }

    /**
     * Returns null when the group is missing or nothing is checked, because the group then reports
     * -1 and no child has that id.
     */
    public String getCheckedRadioButtonText() {
        RadioGroup group = getSorterRadioGroup();
        if (group == null) {
            return null;
        }
        RadioButton button = group.findViewById(group.getCheckedRadioButtonId());
        return button == null ? null : button.getText().toString();
    }

    /**
     * Unlike getCheckedRadioButtonText, this does not check for a missing group; it returns null
     * when nothing is checked.
     */
    public RadioButton getCheckedSortRadioButton() {
        return getSorterRadioGroup().findViewById(getCheckedSortRadioButtonId());
    }

    public MaterialButton getDeleteButton() {
        if (deleteButton == null) {
            deleteButton = findViewById(R.id.print_button);
        }

        return deleteButton;
    }

    public MaterialButton getFilterButton() {
        if (filterButton == null) {
            filterButton = findViewById(R.id.footer_filter_button);
        }

        return filterButton;
    }

    public MaterialButton getFilterCommonButton() {
        if (filterCommonButton == null) {
            filterCommonButton = findViewById(R.id.footer_filter_button_common);
        }

        return filterCommonButton;
    }

    public MaterialButton getNegativeButton() {
        if (negativeButton == null) {
            negativeButton = findViewById(R.id.all_bookmark_button);
        }

        return negativeButton;
    }

    public MaterialButton getPositiveButton() {
        if (positiveButton == null) {
            positiveButton = findViewById(R.id.all_checked_button);
        }

        return positiveButton;
    }

    public MaterialButton getSearchButton() {
        if (searchButton == null) {
            searchButton = findViewById(R.id.footer_research_button);
        }

        return searchButton;
    }

    public ImageButton getShareButton() {
        if (shareButton == null) {
            shareButton = findViewById(R.id.footer_share_button);
        }

        return shareButton;
    }

    public ToggleButton getSightseeingAutoSearchButton() {
        if (sightseeingAutoSearchButton == null) {
            sightseeingAutoSearchButton = findViewById(R.id.sightseeingAutoSearchButton);
        }

        return sightseeingAutoSearchButton;
    }

    public MaterialButton getSightseeingSearchButton() {
        if (sightseeingSearchButton == null) {
            sightseeingSearchButton = findViewById(R.id.research_button);
        }

        return sightseeingSearchButton;
    }

    public LinearLayout getSightseeingSearchHotelButton() {
        if (sightseeingSearchHotelButton == null) {
            sightseeingSearchHotelButton = findViewById(R.id.sightseeingSearchHotelButton);
        }

        return sightseeingSearchHotelButton;
    }

    public View getSightseeingSpotDetailLayout() {
        if (sightseeingSpotDetailLayout == null) {
            sightseeingSpotDetailLayout = findViewById(R.id.sightseeingSpotDetailLayout);
        }

        return sightseeingSpotDetailLayout;
    }

    public ViewSwitcher getSightseeingViewSwitcher() {
        if (sightseeingViewSwitcher == null) {
            sightseeingViewSwitcher = findViewById(R.id.sightseeing_view_switcher);
        }

        return sightseeingViewSwitcher;
    }

    public TextView getSightseeingWannaGoBadge() {
        if (sightseeingWannaGoBadge == null) {
            sightseeingWannaGoBadge = findViewById(R.id.sightseeingWannaGoBadge);
        }

        return sightseeingWannaGoBadge;
    }

    public LinearLayout getSightseeingWannaGoButton() {
        if (sightseeingWannaGoButton == null) {
            sightseeingWannaGoButton = findViewById(R.id.sightseeingWannaGoButton);
        }

        return sightseeingWannaGoButton;
    }

    public RadioButton getSortAreaRadioButton() {
        return findSortRadioButton(SortType.AREA);
    }

    public RadioButton getSortCheapRadioButton() {
        return findSortRadioButton(SortType.CHEAP);
    }

    public RadioButton getSortDateRadioButton() {
        return findSortRadioButton(SortType.DATE);
    }

    public RadioButton getSortDistanceRadioButton() {
        return findSortRadioButton(SortType.DISTANCE);
    }

    public RadioButton getSortExpensiveRadioButton() {
        return findSortRadioButton(SortType.EXPENSIVE);
    }

    public RadioButton getSortFamousRadioButton() {
        return findSortRadioButton(SortType.FAMOUS);
    }

    public RadioButton getSortPopularRadioButton() {
        return findSortRadioButton(SortType.POPULAR);
    }

    public RadioButton getSortRegisterRadioButton() {
        return findSortRadioButton(SortType.REGISTER);
    }

    public BetterSpinner getSortSpinner() {
        if (sortSpinner == null) {
            sortSpinner = findViewById(R.id.footer_sort_spinner);
        }
        return sortSpinner;
    }

    public RadioGroup getSorterRadioGroup() {
        if (sorterRadioGroup == null) {
            sorterRadioGroup = findViewById(R.id.footer_sort_radio_group);
        }
        return sorterRadioGroup;
    }

    /**
     * Needs a selected item: the result of getSelectedItem is cast and read without a null check.
     * Call it only after setupSortSpinner has supplied a non-empty list.
     */
    public String getSpinnerSelectedItemName() {
        return ((FooterSortItem) getSortSpinner().getSelectedItem()).getItemName();
    }

    public MaterialButton getSwitchMapListButton() {
        if (switchMapListButton == null) {
            switchMapListButton = findViewById(R.id.switch_map_list_button);
        }

        return switchMapListButton;
    }

    public MaterialButton getSyncButton() {
        if (syncButton == null) {
            syncButton = findViewById(R.id.print_sync_button);
        }

        return syncButton;
    }

    public ViewSwitcher getViewSwitcher() {
        if (viewSwitcher == null) {
            viewSwitcher = findViewById(R.id.view_switcher);
        }

        return viewSwitcher;
    }

    public MaterialButton getWebCommonTextView() {
        if (webCommonTextView == null) {
            webCommonTextView = findViewById(R.id.footer_filter_button_with_word);
        }

        return webCommonTextView;
    }

    /**
     * Sets all eight sort buttons to GONE; hideView skips any type whose button is not found.
     */
    public void hideSortRadioButtons() {
        hideView(getSortDistanceRadioButton());
        hideView(getSortPopularRadioButton());
        hideView(getSortCheapRadioButton());
        hideView(getSortExpensiveRadioButton());
        hideView(getSortFamousRadioButton());
        hideView(getSortDateRadioButton());
        hideView(getSortRegisterRadioButton());
        hideView(getSortAreaRadioButton());
    }

    /**
     * Resets the controls that applyLayoutType may show. The switch-map/list, share and bookmark
     * buttons and the sort spinner are not in this list, so they keep whatever visibility they
     * already have.
     */
    public final void hideAllControls() {
        hideView(getPositiveButton());
        hideView(getNegativeButton());
        hideView(getFilterButton());
        hideView(getFilterCommonButton());
        hideView(getWebCommonTextView());
        hideView(getViewSwitcher());
        hideView(getSorterRadioGroup());
        hideView(getSearchButton());
        hideView(getAutoSearchButton());
        hideView(getSyncButton());
        hideView(getDeleteButton());
        hideView(getSightseeingViewSwitcher());
        hideView(getSightseeingWannaGoButton());
        hideView(getSightseeingSearchButton());
        hideView(getSightseeingAutoSearchButton());
        hideView(getSightseeingSpotDetailLayout());
        hideView(getSightseeingSearchHotelButton());

    }

    public void hideSearchControls() {
        hideView(getSearchButton());
        hideView(getAutoSearchButton());
    }

    /**
     * Null views are ignored, so a layout that lacks one of the controls still works with every
     * caller.
     */
    public final void hideView(View view) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.GONE);
    }

    /**
     * TRANSPARENT and any unmatched value both give the transparent colour.
     */
    public final void applyBackgroundStyle(BackgroundStyle style) {
        switch (style) {
            case WHITE:
                setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_white));
                break;
            case TRANSPARENT:
            default:
                setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_transparent));
                break;
        }
    }

    /**
     * A null text leaves the button's current label, so an unset XML attribute keeps the text from
     * the layout.
     */
    public final void setFilterText(String filterText) {
        if (filterText == null) {
            return;
        }
        getFilterButton().setText(filterText);
    }

    /**
     * Starts from hideAllControls, so only the set for this layout type ends up visible, apart
     * from views that hideAllControls does not touch. TYPE3 and TYPE4 also switch the view
     * switcher to its list child.
     */
    public final void applyLayoutType(LayoutType layoutType) {
        hideAllControls();
        switch (layoutType) {
            case TYPE0:
                showView(getPositiveButton());
                showView(getNegativeButton());
                break;
            case TYPE1:
                showView(getFilterCommonButton());
                showView(getWebCommonTextView());
                break;
            case TYPE2:
                // The hotel and offer lists filter and switch between their list and map.
                showView(getSwitchMapListButton());
                showView(getFilterButton());
                showView(getViewSwitcher());
                showView(getSorterRadioGroup());
                showView(getSearchButton());
                showView(getAutoSearchButton());
                break;
            case TYPE3:
                showView(getSyncButton());
                showView(getDeleteButton());
                // Gives the switcher LinearLayout params with width 0 and weight 2, so its width
                // comes from its weight share.
                getViewSwitcher().setLayoutParams(
                        new LayoutParams(0, LayoutParams.MATCH_PARENT, 2));
                showView(getViewSwitcher());
                showView(getSorterRadioGroup());
                showListView();
                break;
            case TYPE4:
                showView(getViewSwitcher());
                showView(getSorterRadioGroup());
                showListView();
                break;
            case TYPE5:
                showView(getFilterButton());
                showView(getSightseeingViewSwitcher());
                showView(getSightseeingWannaGoButton());
                showView(getSightseeingSearchButton());
                showView(getSightseeingAutoSearchButton());
                break;
            case TYPE6:
                showView(getSightseeingSpotDetailLayout());
                showView(getSightseeingSearchHotelButton());
                break;
            case TYPE7:
                showView(getNegativeButton());
                break;
            case TYPE8:
                showView(getSwitchMapListButton());
                showView(getViewSwitcher());
                showView(getSorterRadioGroup());
                showView(getSearchButton());
                showView(getAutoSearchButton());
                break;
            case TYPE9:
                showView(getShareButton());
                showView(getBookmarkButton());
                showView(getViewSwitcher());
                showView(getSorterRadioGroup());
                showView(getSearchButton());
                showView(getAutoSearchButton());
                break;
            case TYPE10:
                showView(getShareButton());
                showView(getWebCommonTextView());
                break;
            case TYPE11:
                showView(getPositiveButton());
                break;
            default:
        }
    }

    /**
     * Each null text is skipped, and that button keeps its existing label.
     */
    public final void setActionButtonTexts(String positiveText, String negativeText) {
        if (positiveText != null) {
            getPositiveButton().setText(positiveText);
        }
        if (negativeText != null) {
            getNegativeButton().setText(negativeText);
        }
    }

    /**
     * Replaces the radio group's children with one button per SortType, in SORT_TYPES order. Types
     * not in getVisibleSortTypes are hidden rather than left out, so every id that
     * findSortRadioButton looks up exists after this call.
     */
    public void rebuildSortRadioGroup() {
        getSorterRadioGroup().removeAllViews();

        final ArrayList<SortType> visibleSortTypes = getVisibleSortTypes();
        final int length = SORT_TYPES.length;
        // visibilities is parallel to SORT_TYPES and also determines which buttons sit at the
        // outer edges.
        final int[] visibilities = new int[length];
        for (int i = 0; i < length; i++) {
            visibilities[i] = visibleSortTypes.contains(SORT_TYPES[i]) ? View.VISIBLE : View.GONE;
        }
        final LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The first and last visible types get the left- and right-edge layouts; every other
        // button is centred, including the hidden ones.
        final JalanFooterBar.SortType defaultLeft =
                findDefaultSortType(visibilities, true);
        final JalanFooterBar.SortType defaultRight =
                findDefaultSortType(visibilities, false);

        for (int i = 0; i < SORT_TYPES.length; i++) {
            final JalanFooterBar.SortType type = SORT_TYPES[i];
            final JalanFooterBar.Alignment alignment;
            final int paddingEnd;

            if (type == defaultLeft) {
                alignment = JalanFooterBar.Alignment.LEFT;
                paddingEnd = 0;
            } else if (type == defaultRight || type == JalanFooterBar.SortType.DATE) {
                alignment = JalanFooterBar.Alignment.RIGHT;
                paddingEnd = -2;
            } else {
                alignment = JalanFooterBar.Alignment.CENTER;
                paddingEnd = -2;
            }

            final RadioButton sortRadioButton = createSortRadioButton(
                    inflater,
                    getSortLayoutId(alignment),
                    getSortViewId(type),
                    getSortTextId(type),
                    visibilities[i],
                    paddingEnd);
            getSorterRadioGroup().addView(sortRadioButton);
        }
    }

    /**
     * Switches from radio sorting to the spinner. It empties the radio group, makes the spinner
     * visible and gives it a new adapter built from getDropDownList, so its selection starts over.
     */
    public void setupSortSpinner() {
        getSorterRadioGroup().removeAllViews();
        sortSpinner = getSortSpinner();
        sortSpinner.setVisibility(VISIBLE);
        List<FooterSortItem> dropDownList = getDropDownList();
        FooterSortAdapter footerSortAdapter = new FooterSortAdapter(getContext(), R.layout.spinner_textview, dropDownList);
        sortSpinner.setAdapter(footerSortAdapter);
    }

    /**
     * Stores the flags before rebuilding because getDropDownList reads them; setting the fields
     * directly without this call leaves the current adapter unchanged.
     */
    public void setSortOptions(boolean distanceOnly, boolean showDistance) {
        this.distanceOnlyMode = distanceOnly;
        this.showDistanceItem = showDistance;
        setupSortSpinner();
    }

    /**
     * Applies the values the constructor read from XML. It can be called again at runtime to
     * reconfigure the bar, because applyLayoutType first hides the previous set.
     */
    public final void applyConfiguration(
            BackgroundStyle backgroundStyle,
            LayoutType layoutType,
            String positiveText,
            String negativeText,
            String filterText
    ) {
        applyBackgroundStyle(backgroundStyle);
        applyLayoutType(layoutType);
        setActionButtonTexts(positiveText, negativeText);
        setFilterText(filterText);
    }

    /**
     * Selects, without animation, the spinner entry whose sort tag equals searchOrder; the adapter
     * must be the FooterSortAdapter that setupSortSpinner installs. The entry labelled with the
     * sorter_distance string carries EMPTY_TAG and is skipped, so its tag is never compared. If
     * nothing matches, the current selection stays. Example: POPULAR_CHEAP_EXPENSIVE with "3"
     * selects index 2.
     */
    public void setSpinnerSelectItem(String searchOrder) {
        FooterSortAdapter footerSortAdapter = (FooterSortAdapter) getSortSpinner().getAdapter();

        for (int i = 0; i < footerSortAdapter.getCount(); i++) {
            FooterSortItem footerSortItem = (FooterSortItem) footerSortAdapter.getItem(i);

            // The empty check sits inside the loop, so an empty or null searchOrder selects index
            // 0 on the first pass, and an empty adapter gets no selection at all.
            if (TextUtils.isEmpty(searchOrder)) {
                getSortSpinner().setSelection(i, false);
                break;

            } else if (footerSortItem != null
                    && !footerSortItem.getItemName().equals(getContext().getString(R.string.sorter_distance))) {
                if (footerSortItem.getItemSortTagNum().equals(searchOrder)) {
                    getSortSpinner().setSelection(i, false);
                    break;
                }
            }
        }
    }

    /**
     * true installs consumeTouch, so touches that reach the bar and are not taken by a child are
     * reported as handled. false removes any touch listener, including one set elsewhere.
     */
    public void setToConsumeTouchEventMyself(boolean isConsume) {
        if (isConsume) {
            setOnTouchListener(JalanFooterBar::consumeTouch);
        } else {
            setOnTouchListener(null);
        }
    }

    public final void showView(View view) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
    }

    /**
     * ViewMode ordinals are used as child indices (MAP 0, LIST 1), so each switcher's children
     * must be declared in that order.
     */
    public void showListView() {
        getViewSwitcher().setDisplayedChild(ViewMode.LIST.ordinal());
    }

    public void showMapView() {
        getViewSwitcher().setDisplayedChild(JalanFooterBar.ViewMode.MAP.ordinal());
    }

    public void showSightseeingListView() {
        getSightseeingViewSwitcher().setDisplayedChild(JalanFooterBar.ViewMode.LIST.ordinal());
    }

    public void showSightseeingMapView() {
        getSightseeingViewSwitcher().setDisplayedChild(JalanFooterBar.ViewMode.MAP.ordinal());
    }

    public enum Alignment {
        LEFT,
        CENTER,
        RIGHT
    }

    /**
     * BackgroundStyle, LayoutType and SortConfig are chosen by ordinal from XML attributes in the
     * constructor, so inserting or reordering constants changes what existing layout files select.
     */
    public enum BackgroundStyle {
        WHITE,
        TRANSPARENT
    }

    /**
     * Each constant names one control set in applyLayoutType; TYPE2, TYPE8 and TYPE9 all show the
     * view switcher, sort group and search buttons.
     */
    public enum LayoutType {
        TYPE0,
        TYPE1,
        TYPE2,
        TYPE3,
        TYPE4,
        TYPE5,
        TYPE6,
        TYPE7,
        TYPE8,
        TYPE9,
        TYPE10,
        TYPE11
    }

    public enum SortConfig {
        POPULAR_CHEAP,
        POPULAR_CHEAP_EXPENSIVE,
        DISTANCE_POPULAR_CHEAP_EXPENSIVE,
        DISTANCE_POPULAR,
        DISTANCE_FAMOUS_DATE,
        REGISTER_AREA,
        CHEAP_EXPENSIVE
    }

    /**
     * The declaration order matches SORT_TYPES; getSortViewId and getSortTextId give each type a
     * view id and a label.
     */
    public enum SortType {
        DISTANCE,
        POPULAR,
        CHEAP,
        EXPENSIVE,
        FAMOUS,
        DATE,
        REGISTER,
        AREA
    }

    public enum ViewMode {
        MAP,
        LIST
    }

    /**
     * Fixed order for every visibilities array and for adding buttons to the group; it decides
     * which visible type counts as first and last.
     */
    public static final JalanFooterBar.SortType[] SORT_TYPES = new JalanFooterBar.SortType[] {
            JalanFooterBar.SortType.DISTANCE,
            JalanFooterBar.SortType.POPULAR,
            JalanFooterBar.SortType.CHEAP,
            JalanFooterBar.SortType.EXPENSIVE,
            JalanFooterBar.SortType.FAMOUS,
            JalanFooterBar.SortType.DATE,
            JalanFooterBar.SortType.REGISTER,
            JalanFooterBar.SortType.AREA
    };
}
