/*
 * Lets the user pick one discount coupon, or none, from a single-choice dialog and returns the
 * chosen DiscountCoupon. newInstance stores the coupons as a Parcelable array along with the
 * currently selected coupon ID, and onAttach reads both into fields. onCreateDialog builds a
 * leading "none" row and then one label per coupon before selectCheckedCoupon marks the current
 * choice. Row 0 stands for no coupon and row i+1 maps to coupons[i]; both the click handler and
 * selectCheckedCoupon depend on that offset. The result goes to the target fragment if one is set,
 * otherwise to the activity.
 */
package net.brisavik.android.ui.dialog.resrvation;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import net.brisavik.android.R;
import net.brisavik.android.adapter.ChoiceListAdapter;
import net.brisavik.android.auth.json.model.DiscountCoupon;
import net.brisavik.android.ui.BetterDialogFragment;
import net.brisavik.android.util.AlertDialogFactory;

/**
 * 利用クーポン選択ダイアログ
 *
 */
public final class CouponSelectDialogFragment extends BetterDialogFragment {

    private static final String KEY_COUPON = "key_coupon";
    private static final String KEY_COUPON_ID = "key_coupon_id";

    private ListView listView;

    // 利用可能クーポン情報
    private Parcelable[] coupons;

    // 選択済みのクーポン
    private String selectedCouponId;

    public static CouponSelectDialogFragment newInstance(Fragment targetFragment, List<DiscountCoupon> coupons, String couponId) {
        CouponSelectDialogFragment fragment = new CouponSelectDialogFragment();
        Bundle args = new Bundle();
        // coupons must be non-null; it is turned into a typed array because the Bundle stores a
        // Parcelable array rather than a List.
        args.putParcelableArray(KEY_COUPON, coupons.toArray(new DiscountCoupon[coupons.size()]));
        args.putString(KEY_COUPON_ID, couponId);
        fragment.setArguments(args);
        if (targetFragment != null) {
            fragment.setTargetFragment(targetFragment, 0);
        }

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The array comes back as Parcelable[], so each element is cast to DiscountCoupon wherever
        // it is used.
        coupons = getArguments().getParcelableArray(KEY_COUPON);
        selectedCouponId = getArguments().getString(KEY_COUPON_ID);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.better_list_dialog, null);

        listView = (ListView) contentView.findViewById(android.R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OnCouponSelectListener listener;
                if (getTargetFragment() != null) {
                    // The receiver must implement OnCouponSelectListener, or the cast throws
                    // ClassCastException.
                    listener = (OnCouponSelectListener) getTargetFragment();
                } else {
                    listener = (OnCouponSelectListener) getActivity();
                }

                if (listener != null) {
                    // Row 0 (the none row) and any row past the last coupon yield null. A row k
                    // from 1 to coupons.length yields coupons[k-1], so with two coupons, row 2
                    // returns the second coupon.
                    listener.onCouponSelected((position < coupons.length + 1 && position != 0) ? (DiscountCoupon) coupons[position - 1] : null);
                }

                dismiss();
            }
        });

        // アダプタを設定
        ArrayList<String> arrayList = new ArrayList<String>(coupons.length + 1);
        // The none caption goes first, so every coupon's row is its array index plus one.
        arrayList.add(getString(R.string.coupon_none_caption));
        for (int i = 0; i< coupons.length; i++){
            final StringBuffer couponName = new StringBuffer();
            couponName.append(((DiscountCoupon)coupons[i]).discountCouponName);
            // A suffix saying whether card payment at the hotel can be used is appended when
            // cardSettleFlg is "1" or "0"; any other value, including null, leaves the plain
            // coupon name.
            if(TextUtils.equals(((DiscountCoupon) coupons[i]).cardSettleFlg, "1")){
                couponName.append(getString(R.string.payment_name_good_list_label, getString(R.string.payment_method_at_hotel_credit_card_can_use)));
            }else if(TextUtils.equals(((DiscountCoupon) coupons[i]).cardSettleFlg, "0")){
                couponName.append(getString(R.string.payment_name_good_list_label, getString(R.string.payment_method_at_hotel_credit_card_unavailable)));
            }
            arrayList.add(couponName.toString());
        }

        ChoiceListAdapter adapter = new ChoiceListAdapter(getActivity().getApplicationContext(), arrayList, 86);
        listView.setAdapter(adapter);

        // 選択されているクーポンを選択済みにする
        selectCheckedCoupon();

        AlertDialog dialog = AlertDialogFactory.createBuilder(getActivity()).setTitle(getString(R.string.coupon_select_title)).setView(contentView).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    private void selectCheckedCoupon() {
        // With no stored ID, the none row is checked; unlike a match below, it is not scrolled to.
        if (TextUtils.isEmpty(selectedCouponId)) {
            listView.setItemChecked(listView.getHeaderViewsCount() + 0, true);
        } else {
            // IDの「_」より前の部分をクーポンIDとして比較する
            String[] array = selectedCouponId.split("_");
            // Only the part before the first underscore is compared, so a stored ID of "A12_3"
            // matches a coupon whose discountCouponId is "A12".
            for (int i = 0; i < coupons.length; i++) {
                boolean checked = TextUtils.equals(array[0], ((DiscountCoupon)coupons[i]).discountCouponId);
                // Rows are offset by the header count plus one for the none row. Coupons before
                // the match are unchecked and the loop stops at the first match, so if no coupon
                // matches, no row ends up checked.
                listView.setItemChecked(listView.getHeaderViewsCount() + 1 + i, checked);
                if (checked) {
                    listView.setSelection(listView.getHeaderViewsCount() + 1 + i);
                    break;
                }
            }
        }
    }

    public interface OnCouponSelectListener {
        void onCouponSelected(DiscountCoupon selectedCoupon);
    }

}
