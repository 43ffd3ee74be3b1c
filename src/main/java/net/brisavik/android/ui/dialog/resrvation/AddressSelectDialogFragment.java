/*
 * Lets the user choose one of a member's addresses from a single-choice list that has one extra
 * entry after the addresses. newInstance stores the addresses as a Parcelable array and sets an
 * optional target fragment. onAttach reads the array back, and onCreateDialog turns each address
 * into a three-line label. A tap reports the chosen MemberAddress, or null for the extra last row,
 * to the target fragment if one was set and otherwise to the activity, then dismisses the dialog.
 */
package net.brisavik.android.ui.dialog.resrvation;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import net.brisavik.android.adapter.ChoiceListAdapter;
import net.brisavik.android.auth.json.model.MemberAddress;
import net.brisavik.android.ui.BetterDialogFragment;
import net.brisavik.android.util.AlertDialogFactory;
import net.brisavik.android.R;

public final class AddressSelectDialogFragment extends BetterDialogFragment {

    public interface OnAddressSelectedListener {
        void onAddressSelected(MemberAddress address);
    }

    private ListView listView;

    /**
     * Holds MemberAddress objects in the same order as the list rows, so a row position indexes
     * this array directly.
     */
    private Parcelable[] addresses;

    public static AddressSelectDialogFragment newInstance(Fragment targetFragment, List<MemberAddress> addressList) {
        final AddressSelectDialogFragment fragment = new AddressSelectDialogFragment();

        final Bundle bundle = new Bundle();
        // A MemberAddress array is stored so each Parcelable can be cast back when labels are
        // built and rows are clicked. An empty addressList leaves only the extra row.
        bundle.putParcelableArray("key_address", addressList.toArray(new MemberAddress[addressList.size()]));
        fragment.setArguments(bundle);
        // The fragment cannot be cancelled by back press or an outside touch, so the picker closes
        // only when a row is chosen.
        fragment.setCancelable(false);
        if (targetFragment != null) {
            fragment.setTargetFragment(targetFragment, 0);
        }
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        addresses = getArguments().getParcelableArray("key_address");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View contentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_address_select_dialog, null);
        listView = (ListView) contentView.findViewById(android.R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OnAddressSelectedListener listener;
                // The target fragment set in newInstance takes precedence over the activity;
                // whichever receives the result must implement OnAddressSelectedListener, or the
                // cast fails.
                if (getTargetFragment() != null) {
                    listener = (OnAddressSelectedListener)getTargetFragment();
                } else {
                    listener = (OnAddressSelectedListener)getActivity();
                }

                if (listener != null) {
                    // Rows 0 to addresses.length - 1 map to addresses, and the appended last row
                    // yields null. For example, with two addresses a tap on row 2 reports null.
                    listener.onAddressSelected(position < addresses.length ? (MemberAddress) addresses[position] : null);
                }
                dismiss();
            }

        });

        // Capacity is one more than the address count to hold the extra row added after the loop.
        final List<String> addressList = new ArrayList<>(addresses.length + 1);
        for (int i = 0; i < addresses.length; i++) {
            final MemberAddress address = (MemberAddress)addresses[i];
            // Builds three lines per address. The first is 〒, then ybnNo1 and ybnNo2 joined by a
            // hyphen when ybnNo1 is non-empty; for example "100" and "0001" give 〒100-0001. The
            // second is kenName followed by address, and the third is a label string, a colon and
            // tel, with each empty part left out.
            final StringBuffer buf = new StringBuffer();
            buf.append("〒");
            if (!TextUtils.isEmpty(address.ybnNo1)) {
                buf.append(address.ybnNo1);
                buf.append("-");
                buf.append(address.ybnNo2);
            }
            buf.append("\n");
            if (!TextUtils.isEmpty(address.kenName) || !TextUtils.isEmpty(address.address)) {
                if (!TextUtils.isEmpty(address.kenName)) {
                    buf.append(address.kenName);
                }
                if (!TextUtils.isEmpty(address.address)) {
                    buf.append(address.address);
                }
            }
            buf.append("\n");
            buf.append(getString(2131822399));
            buf.append(":");
            if (!TextUtils.isEmpty(address.tel)) {
                buf.append(address.tel);
            }
            addressList.add(buf.toString());
        }
        // This row comes after all address rows, which is why a tap at position addresses.length
        // reports null.
        addressList.add(getString(2131822213));
        listView.setAdapter(new ChoiceListAdapter(getActivity().getApplicationContext(), addressList, 86));

        final AlertDialog dialog = AlertDialogFactory.newBuilder(getActivity())
                .setTitle(getString(2131823064))
                .setView(contentView)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // The search key is consumed while the picker is open; every other key
                        // passes through.
                        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                            return true;
                        }
                        return false;
                    }
                })
                .create();

        return dialog;
    }
}
