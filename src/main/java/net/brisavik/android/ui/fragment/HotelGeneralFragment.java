package net.brisavik.android.ui.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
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
        // Keys are the state strings found in HotelGeneralItem.count. Any other value has no
        // entry, so its lookup yields null.
        HotelGeneralFragment.SYMBOL_MAP.put("0", "×");
        HotelGeneralFragment.SYMBOL_MAP.put("1", "○");
        HotelGeneralFragment.SYMBOL_MAP.put("2", "△");
    }

    /**
     * Static bridge called from the layout listener. It returns adjustCellHeights' result
     * unchanged, and the listener uses that result to decide whether to unregister.
     */
    public static boolean callAdjustCellHeights(HotelGeneralFragment hotelGeneralFragment, TableRow tableRow, TextView textView, TextView textView2, TextView textView3) {
        return hotelGeneralFragment.adjustCellHeights(tableRow, textView, textView2, textView3);
    }

    public static void addGeneralFragments(FragmentManager fragmentManager, int i, ArrayList<HotelGeneral> arrayList) {
        // Only tag 0 is checked. If the first fragment is already present, none are added again.
        // With an empty list no fragment gets tag 0, so every call commits an empty transaction.
        if (fragmentManager.findFragmentByTag("tag_general_fragment0") == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (int i2 = 0; i2 < arrayList.size(); i2++) {
                // Every fragment goes into the same container id and is tagged by its position:
                // "tag_general_fragment0", "tag_general_fragment1", and so on.
                transaction.add(i, newInstanceDisplayNewer(arrayList.get(i2)), "tag_general_fragment" + i2);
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

    @NonNull
    public static HotelGeneralFragment newInstanceDisplayNewer(@NonNull HotelGeneral hotelGeneral) {
        HotelGeneralFragment newInstance = newInstance(hotelGeneral);
        // This relies on newInstance always setting a bundle, so getArguments() is non-null here.
        newInstance.getArguments().putBoolean("key_display_newer", true);
        return newInstance;
    }

    // Once the row has been laid out, stretches the shorter of the two text cells to the row height
    public final boolean adjustCellHeights(@NonNull TableRow tableRow, @NonNull TextView textView, @NonNull TextView textView2, @NonNull TextView textView3) {
        int height = tableRow.getHeight();
        int height2 = textView.getHeight();
        int height3 = textView2.getHeight();
        int height4 = textView3.getHeight();
        // A zero height means the row has not been laid out yet. Returning false keeps the
        // listener registered until a later layout pass.
        if (height != 0 && height2 != 0 && height3 != 0 && height4 != 0) {
            // Only the symbol and name cells are compared. For example, symbol 40px and name 90px
            // gives max 90, so only the symbol cell is switched to MATCH_PARENT height.
            int max = Math.max(height2, height4);
            if (max > height2) {
                textView.setLayoutParams(new TableRow.LayoutParams(-2, -1));
            }
            if (max > height4) {
                textView3.setLayoutParams(new TableRow.LayoutParams(-2, -1));
            }
            // This returns true even when no cell changed, so the listener is removed after the
            // first measured layout.
            return true;
        }
        return false;
    }

    public final TextView createCellView(Context context, String str) {
        TextView textView = new TextView(context);
        textView.setText(str);
        textView.setBackgroundResource(2131099700);
        // Unit 1 is COMPLEX_UNIT_DIP, so the size scales with screen density.
        textView.setTextSize(1, 14.0f);
        Resources resources = getResources();
        textView.setPadding(resources.getDimensionPixelSize(2131166149), resources.getDimensionPixelSize(2131166149), resources.getDimensionPixelSize(2131166149), resources.getDimensionPixelSize(2131166149));
        return textView;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view;
        Bundle arguments = getArguments();
        HotelGeneral hotelGeneral = (HotelGeneral) arguments.getParcelable("key_general_item");
        // The flag defaults to false, so fragments from plain newInstance get the other layout.
        if (arguments.getBoolean("key_display_newer", false)) {
            view = layoutInflater.inflate(2131493206, viewGroup, false);
        } else {
            view = layoutInflater.inflate(2131493207, viewGroup, false);
        }
        // The item is checked only after inflating. A null item returns no view at all.
        if (hotelGeneral == null) {
            return null;
        }
        TextView textView = (TextView) view.findViewById(R.id.title);
        TextView textView2 = (TextView) view.findViewById(R.id.description);
        TextView textView3 = (TextView) view.findViewById(R.id.comment);
        textView.setText(hotelGeneral.name);
        textView2.setText(hotelGeneral.description);
        if (TextUtils.isEmpty(hotelGeneral.comment)) {
            // 8 is View.GONE, so a null or empty comment takes no space. 0 is View.VISIBLE.
            textView3.setVisibility(8);
        } else {
            textView3.setText(hotelGeneral.comment);
            textView3.setVisibility(0);
        }
        TableLayout tableLayout = (TableLayout) view.findViewById(R.id.hgf_tbl_hotel_general);
        Iterator<HotelGeneral.HotelGeneralItem> it = hotelGeneral.items.iterator();
        while (it.hasNext()) {
            HotelGeneral.HotelGeneralItem next = it.next();
            final TableRow tableRow = new TableRow(tableLayout.getContext());
            tableRow.setPadding(0, getResources().getDimensionPixelSize(2131166219), 0, 0);
            final TextView createCellView = createCellView(tableLayout.getContext(), SYMBOL_MAP.get(next.count));
            // 17 is Gravity.CENTER.
            createCellView.setGravity(17);
            createCellView.setWidth(getResources().getDimensionPixelSize(2131166150));
            tableRow.addView(createCellView);
            // Spacer column between the symbol and name cells. It has no text and its width
            // matches the row's top padding.
            final TextView textView4 = new TextView(tableLayout.getContext());
            textView4.setBackgroundResource(2131100726);
            textView4.setWidth(getResources().getDimensionPixelSize(2131166219));
            tableRow.addView(textView4);
            final TextView createCellView2 = createCellView(tableLayout.getContext(), next.name);
            tableRow.addView(createCellView2);
            tableLayout.addView(tableRow);
            // Cell heights exist only after layout, so the adjustment runs from a global layout
            // listener.
            tableRow.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (HotelGeneralFragment.callAdjustCellHeights(HotelGeneralFragment.this, tableRow, createCellView, textView4, createCellView2)) {
                        DisplayUtils.removeOnGlobalLayoutListener(tableRow, this);
                    }
                }
            });
        }
        return view;
    }
}
