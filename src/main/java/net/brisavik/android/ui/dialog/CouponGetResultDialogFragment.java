/*
 * Shows a list of coupon results in an alert dialog with a single OK button. newInstance stores
 * the list in the fragment arguments under "key_data", and onCreateDialog reads it back and hands
 * it to a CouponResultAdapter in a RecyclerView. Because arguments are kept when the fragment is
 * recreated, the dialog can be rebuilt from them. ResultData carries each row across that boundary
 * as a Parcelable.
 */
package net.brisavik.android.ui.dialog;

import app.search.DialogFactory;
import app.widget.ReservationDialogFragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;

import app.adapter.CouponResultAdapter;

import app.binding.CouponGetResultBaseBinding;

import net.brisavik.android.R;

public final class CouponGetResultDialogFragment extends ReservationDialogFragment {
    public static CouponGetResultDialogFragment newInstance(ArrayList<ResultData> resultList) {
        CouponGetResultDialogFragment fragment = new CouponGetResultDialogFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("key_data", resultList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = DialogFactory.createDialogBuilder(getContext());
        // Arguments are only set when the fragment comes from newInstance, so creating it any
        // other way leaves nothing to read here.
        ArrayList<ResultData> results = getArguments().getParcelableArrayList("key_data");

        // Inflated with no parent because the AlertDialog attaches the root itself through
        // setView.
        CouponGetResultBaseBinding binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.dialog_coupon_get_result, null, false);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.setAdapter(new CouponResultAdapter(results, this));

        builder.setView(binding.getRoot())
                .setPositiveButton(android.R.string.ok, (dialogInterface, which) -> dialogInterface.dismiss());
        return builder.create();
    }

    public static class ResultData implements Parcelable {
        public String title;
        public String subtitle;
        public String detail;
        public boolean selected;

        public ResultData() { }

        /**
         * Reads the fields in the same order writeToParcel writes them. Changing one order without
         * the other mixes up the values.
         */
        public ResultData(Parcel in) {
            title = in.readString();
            subtitle = in.readString();
            detail = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(subtitle);
            dest.writeString(detail);
        }

        /**
         * The framework uses this creator to rebuild ResultData objects, including the list read
         * back from the arguments.
         */
        public static final Creator<ResultData> CREATOR = new Creator<ResultData>() {
            @Override
            public ResultData createFromParcel(Parcel in) {
                return new ResultData(in);
            }

            @Override
            public ResultData[] newArray(int size) {
                return new ResultData[size];
            }
        };
    }
}
