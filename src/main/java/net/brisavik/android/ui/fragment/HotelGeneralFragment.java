/*
 * Renders one HotelGeneral as a titled table: a title, a description, an optional comment, then
 * one row per item. Each row holds a status symbol, a narrow spacer and the item name.
 * addGeneralFragments adds one such fragment per entry to a container in a single transaction,
 * each built with a flag that picks between two layouts. Each row registers a global layout
 * listener that, once the row has real sizes, calls adjustCellHeights so the symbol and name cells
 * match in height, then unregisters itself.
 */
package net.brisavik.android.ui.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.stetho.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import util.DisplayUtils;

import net.brisavik.android.model.HotelGeneral;

/**
 * 旅籠総合チェック項目のフラグメント
 */
public class HotelGeneralFragment extends Fragment {

    /**
     * 旅籠のチェック状態 -> 表示するシンボルのマップ
     */
    public static final Map<String, String> SYMBOL_MAP = new HashMap<>();

    static {
        // Item counts are looked up here as strings; a count with no entry makes get return null.
        HotelGeneralFragment.SYMBOL_MAP.put("0", "×");
        HotelGeneralFragment.SYMBOL_MAP.put("1", "○");
        HotelGeneralFragment.SYMBOL_MAP.put("2", "△");
    }

    /**
     * Static bridge used by the layout listener in onCreateView to call adjustCellHeights.
     */
    public static boolean callAdjustCellHeights(HotelGeneralFragment hotelGeneralFragment, TableRow tableRow, TextView symbolView, TextView spacerView, TextView nameView) {
        return hotelGeneralFragment.adjustCellHeights(tableRow, symbolView, spacerView, nameView);
    }

    /**
     * Adds one fragment per list entry, in list order, tagged tag_general_fragment0,
     * tag_general_fragment1 and so on, all in one commit. If a fragment tagged with index 0 is
     * already present, as after the activity is recreated, nothing is added, which keeps out
     * duplicates. An empty list commits an empty transaction.
     */
    public static void addGeneralFragments(FragmentManager fragmentManager, int containerId, ArrayList<HotelGeneral> arrayList) {
        if (fragmentManager.findFragmentByTag("tag_general_fragment0") == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (int position = 0; position < arrayList.size(); position++) {
                transaction.add(containerId, newInstanceDisplayNewer(arrayList.get(position)), "tag_general_fragment" + position);
            }
            transaction.commit();
        }
    }

    @NonNull
    public static HotelGeneralFragment newInstance(@NonNull HotelGeneral hotelGeneral) {
        HotelGeneralFragment hotelGeneralFragment = new HotelGeneralFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_general_item", hotelGeneral);
        hotelGeneralFragment.setArguments(bundle);
        return hotelGeneralFragment;
    }

    /**
     * Same as newInstance, then sets key_display_newer in the arguments bundle it has just
     * attached, so that onCreateView picks the fragment_hotel_general layout.
     */
    @NonNull
    public static HotelGeneralFragment newInstanceDisplayNewer(@NonNull HotelGeneral hotelGeneral) {
        HotelGeneralFragment fragment = newInstance(hotelGeneral);
        fragment.getArguments().putBoolean("key_display_newer", true);
        return fragment;
    }

    // Once the row has been laid out, stretches the shorter of the two text cells to the row height
    public final boolean adjustCellHeights(@NonNull TableRow tableRow, @NonNull TextView symbolView, @NonNull TextView spacerView, @NonNull TextView nameView) {
        // Before layout all heights are zero, so the method returns false and the caller keeps
        // listening. Once all four views are measured, the taller of symbol and name sets the
        // target. For example, a symbol of 40px and a name of 90px give a max of 90, so only the
        // symbol cell is switched to MATCH_PARENT. Equal heights change nothing but still return
        // true.
        int rowHeight = tableRow.getHeight();
        int symbolHeight = symbolView.getHeight();
        int spacerHeight = spacerView.getHeight();
        int nameHeight = nameView.getHeight();
        if (rowHeight != 0 && symbolHeight != 0 && spacerHeight != 0 && nameHeight != 0) {
            int max = Math.max(symbolHeight, nameHeight);
            if (max > symbolHeight) {
                symbolView.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            if (max > nameHeight) {
                nameView.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            return true;
        }
        return false;
    }

    /**
     * Builds a text cell with the shared background colour and the same padding dimension on all
     * four sides.
     */
    public final TextView createCellView(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setBackgroundResource(R.color.hotel_general_fragment_color);
        // The size is in dp, so it scales with screen density.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        Resources resources = getResources();
        textView.setPadding(resources.getDimensionPixelSize(R.dimen.hotel_general_fragment_size), resources.getDimensionPixelSize(R.dimen.hotel_general_fragment_size), resources.getDimensionPixelSize(R.dimen.hotel_general_fragment_size), resources.getDimensionPixelSize(R.dimen.hotel_general_fragment_size));
        return textView;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Keeps the instance across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view;
        Bundle arguments = getArguments();
        HotelGeneral hotelGeneral = (HotelGeneral) arguments.getParcelable("key_general_item");
        // Fragments created by newInstance alone lack the flag and get fragment_hotel_general_2.
        if (arguments.getBoolean("key_display_newer", false)) {
            view = layoutInflater.inflate(R.layout.fragment_hotel_general, viewGroup, false);
        } else {
            view = layoutInflater.inflate(R.layout.fragment_hotel_general_2, viewGroup, false);
        }
        // With no HotelGeneral in the arguments, the inflated layout is dropped and the fragment
        // shows no view.
        if (hotelGeneral == null) {
            return null;
        }
        TextView titleView = (TextView) view.findViewById(R.id.title);
        TextView descriptionView = (TextView) view.findViewById(R.id.description);
        TextView commentView = (TextView) view.findViewById(R.id.comment);
        titleView.setText(hotelGeneral.name);
        descriptionView.setText(hotelGeneral.description);
        if (TextUtils.isEmpty(hotelGeneral.comment)) {
            // A null or empty comment is GONE, so it takes no space.
            commentView.setVisibility(View.GONE);
        } else {
            commentView.setText(hotelGeneral.comment);
            commentView.setVisibility(View.VISIBLE);
        }
        TableLayout tableLayout = (TableLayout) view.findViewById(R.id.hgf_tbl_hotel_general);
        Iterator<HotelGeneral.HotelGeneralItem> it = hotelGeneral.items.iterator();
        while (it.hasNext()) {
            HotelGeneral.HotelGeneralItem item = it.next();
            final TableRow tableRow = new TableRow(tableLayout.getContext());
            // Top padding only, which separates consecutive rows.
            tableRow.setPadding(0, getResources().getDimensionPixelSize(R.dimen.hotel_general_fragment_size_2), 0, 0);
            // The symbol comes from SYMBOL_MAP by item.count; a count with no entry gives null,
            // which a TextView shows as empty text.
            final TextView symbolView = createCellView(tableLayout.getContext(), SYMBOL_MAP.get(item.count));
            symbolView.setGravity(Gravity.CENTER);
            // The fixed width keeps the symbol column aligned across rows.
            symbolView.setWidth(getResources().getDimensionPixelSize(R.dimen.hotel_general_fragment_size_3));
            tableRow.addView(symbolView);
            final TextView spacerView = new TextView(tableLayout.getContext());
            spacerView.setBackgroundResource(R.color.hotel_general_fragment_spacer);
            spacerView.setWidth(getResources().getDimensionPixelSize(R.dimen.hotel_general_fragment_size_2));
            tableRow.addView(spacerView);
            final TextView nameView = createCellView(tableLayout.getContext(), item.name);
            tableRow.addView(nameView);
            tableLayout.addView(tableRow);
            // Cell sizes are known only after layout, so the check runs on each global layout
            // pass.
            tableRow.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (HotelGeneralFragment.callAdjustCellHeights(HotelGeneralFragment.this, tableRow, symbolView, spacerView, nameView)) {
                        // Unregistered only after adjustCellHeights reports success, so a row not
                        // yet measured is retried on the next pass.
                        DisplayUtils.removeOnGlobalLayoutListener(tableRow, this);
                    }
                }
            });
        }
        return view;
    }
}
