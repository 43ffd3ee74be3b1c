/*
 * Shows up to five toggle buttons, one per lodging-type row from a database loader, and lets at
 * most one be checked at a time. The host must implement `ConditionProvider`, or `onAttach`
 * throws. The host also decides, through its intent, whether the larger button set is used. The
 * first load finished after `onActivityCreated` labels the buttons and checks the one whose
 * "h_type" value equals the host's current hotel type; later loads only swap the cursor.
 * `matchesCondition` reads the checked buttons back into a condition, so the cursor and buttons
 * must both be in place before it is called.
 */
package net.brisavik.android.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.content.Loader;

import androidx.loader.app.LoaderManager;

import java.util.ArrayList;

import app.database2.DatabaseContract;
import app.database.AccommodationLoaderFactory;
import app.history.ConditionHelper;
import app.history.ConditionProvider;
import app.search.IntentExtras;

import net.brisavik.android.R;
import net.brisavik.android.condition.HotelCondition;

/**
 * 施設タイプ
 */
public final class HotelConditionToggleFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    public Context appContext;

    // 施設条件: 利用可能な施設タイプ等の情報
    public Cursor optionCursor;

    // activity から、 condition getter できること
    public ConditionProvider conditionGetters;

    // 表示切替用ボタンリスト
    public ArrayList<ToggleButton> toggleButtons;

    // dayuse 用のボタンを使うか
    public boolean useAlternateButtons;

    // 施設条件再表示が必要か
    public boolean needsBinding;

    // タイプ表示 text color
    public int checkedTextColor;
    public int uncheckedTextColor;

    /**
     * Both arrays have five ids, which caps how many cursor rows get a button.
     */
    public static final int[] defaultButtonIds = {R.id.designationToggle1, R.id.designationToggle2, R.id.designationToggle3, R.id.designationToggle4, R.id.designationToggle5};
    public static final int[] alternateButtonIds = {R.id.designationToggle1_big, R.id.designationToggle2_big, R.id.designationToggle3_big, R.id.designationToggle4_big, R.id.designationToggle5_big};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_condition_toggle, container, false);

        // Uses the application context saved in `onAttach`, so attach must have run before the
        // view is created.
        checkedTextColor = ContextCompat.getColor(appContext, R.color.orange);
        uncheckedTextColor = ContextCompat.getColor(appContext, R.color.jl_text_dark_2);

        // Starts as the larger set and switches to the default set unless the alternate mode is
        // on; each branch also reveals its own container.
        int[] buttonIds = alternateButtonIds;
        // 表示切替用ボタンを設定する
        if (useAlternateButtons) {
            rootView.findViewById(R.id.btnNumHotelBig).setVisibility(View.VISIBLE);
        } else {
            buttonIds = defaultButtonIds;
            rootView.findViewById(R.id.btnNumHotel).setVisibility(View.VISIBLE);
        }

        this.toggleButtons = new ArrayList<>();

        for (int viewId : buttonIds) {
            ToggleButton button = rootView.findViewById(viewId);
            toggleButtons.add(button);
        }

        rootView.findViewById(R.id.btClearHotelType).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uncheckAll();
            }
        });

        return rootView;
    }

    /**
     * Makes the clicked button the only checked one, like a radio group. Every button is unchecked
     * and greyed first, and then the clicked one is checked and colored.
     */
    private void onToggleClicked(ToggleButton button, View view) {
        for (ToggleButton otherButton : toggleButtons) {
            otherButton.setChecked(false);
            otherButton.setTextColor(uncheckedTextColor);
        }

        button.setChecked(true);
        button.setTextColor(checkedTextColor);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // database-loading async load
        this.needsBinding = true;
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    @NonNull
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Casts the provider back to a `Context`; `onAttach` stored the context itself, so it is
        // the host activity.
        return new AccommodationLoaderFactory((Context) conditionGetters).createLodgingTypeLoader();
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        optionCursor = cursor;
        if (needsBinding) {
            bindButtons();

            needsBinding = false;
        }
    }

    public final void bindButtons() {

        // 施設条件の取得
        HotelCondition condition = conditionGetters.getHotelCondition();
        // With no condition from the host, a fresh one is used; an empty type becomes "0", which
        // no "h_type" row is expected to match, so then every button starts unchecked.
        if (condition == null) condition = new HotelCondition();

        if (TextUtils.isEmpty(condition.hotelType)) {
            condition.hotelType = "0";
        }

        // 利用可能な施設タイプ
        for (int i = 0; optionCursor.moveToPosition(i); i++) {
            // ボタン数を超えたら終了
            if (i == toggleButtons.size()) {
                return;
            }

            String type = optionCursor.getString(optionCursor.getColumnIndex(DatabaseContract.Columns.typeColumn));
            String name = optionCursor.getString(optionCursor.getColumnIndex(DatabaseContract.Columns.nameColumn));
            boolean shouldCheckHotelConditionButton = false;
            // Only "h_type" rows can start checked; rows of other types get a label and tag but
            // always start unchecked.
            if ("h_type".equalsIgnoreCase(type)) {
                shouldCheckHotelConditionButton = optionCursor.getString(optionCursor.getColumnIndex(DatabaseContract.Columns.valueColumn))
                        .equals(condition.hotelType);
            }

            ToggleButton button = toggleButtons.get(i);
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            button.setText(name);
            button.setTextOn(name);
            button.setTextOff(name);
            // Tags each button with its row type.
            button.setTag(type);

            button.setChecked(shouldCheckHotelConditionButton);

            if (shouldCheckHotelConditionButton) {
                button.setTextColor(checkedTextColor); // チェック有時
            } else {
                button.setTextColor(uncheckedTextColor); // チェック無時
            }

            // The listener is attached here rather than in `onCreateView`, so buttons with no
            // cursor row never get one.
            button.setOnClickListener(view -> onToggleClicked(button, view));
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.appContext = context.getApplicationContext();
        if (context instanceof ConditionProvider) {
            conditionGetters = (ConditionProvider) context;
        } else {
            throw new ClassCastException(context.toString() + " must implement OtherConditionGetters");
        }
        if (context instanceof Activity) {
            this.useAlternateButtons = IntentExtras.isDayuse(((Activity) context).getIntent());
        }
    }

    // チェックされた施設タイプを condition に反映し、変更があれば true
    public boolean matchesCondition(@NonNull HotelCondition condition) {
        // The condition is modified in place. Its type is reset to "0", and the last checked
        // "h_type" row wins. Requires the cursor to be loaded. Rows beyond the button count are
        // ignored.
        HotelCondition beforeCondition = condition.clone();

        // default
        condition.hotelType = "0";

        // チェック, 施設条件の施設タイプに入れる
        for (int i = 0; optionCursor.moveToPosition(i) && i != toggleButtons.size(); i++) {
            String key = optionCursor.getString(optionCursor.getColumnIndex(DatabaseContract.Columns.typeColumn));

            ToggleButton button = toggleButtons.get(i);

            if ("h_type".equalsIgnoreCase(key) && button.isChecked()) {
                condition.hotelType = optionCursor.getString(optionCursor.getColumnIndex(DatabaseContract.Columns.valueColumn));
            }
        }

        return ConditionHelper.hasDifferentHotel(beforeCondition, condition);
    }

    //施設タイプ: チェック状態をリセット
    public void uncheckAll() {
        // Clears every button, including ones that never got a cursor row, so after this
        // `matchesCondition` yields "0".
        for (int i = 0; i < toggleButtons.size(); i++) {
            ToggleButton button = toggleButtons.get(i);

            button.setChecked(false);
            button.setTextColor(uncheckedTextColor); // color change
        }
    }

}
