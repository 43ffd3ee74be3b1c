/*
 * Binds coupon-result entries into data-binding rows and decides per row which header parts show.
 * The constructor computes showHeaders once: it stays true only while every entry's selected flag
 * is true. In header mode, only the first row shows the subtitle and price views. Otherwise every
 * row shows them, and each row after the first also shows a spacer.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.brisavik.android.ui.dialog.CouponGetResultDialogFragment.ResultData;

import app.binding.CouponResultBaseBinding;
import net.brisavik.android.R;

/**
 * クーポン取得結果アダプター
 */
public class CouponResultAdapter extends RecyclerView.Adapter<CouponResultAdapter.ResultViewHolder> {

    public final List<ResultData> results;
    public final LifecycleOwner lifecycleOwner;
    /**
     * Fixed in the constructor and not changed by onBindViewHolder.
     */
    public boolean showHeaders = true;

    public CouponResultAdapter(List<ResultData> results, LifecycleOwner lifecycleOwner) {
        this.results = results;
        for (ResultData resultData : results) {
            // Once the flag turns false, later entries cannot change it; an empty list leaves it
            // true. For example, selected flags [true, false, true] give false.
            if (showHeaders) {
                showHeaders = resultData.selected;
            }
        }
        this.lifecycleOwner = lifecycleOwner;
    }

    @Override
    public void onBindViewHolder(@NonNull ResultViewHolder holder, int position) {
        final ResultData resultData = results.get(position);
        ResultViewHolder.getBinding(holder).setResultData(resultData);
        ResultViewHolder.getBinding(holder).spacer
                .setVisibility(!showHeaders && position > 0 ? View.VISIBLE : View.GONE);
        if (showHeaders && position > 0) {
            ResultViewHolder.getBinding(holder).subtitleView.setVisibility(View.GONE);
            ResultViewHolder.getBinding(holder).priceView.setVisibility(View.GONE);
        } else {
            ResultViewHolder.getBinding(holder).subtitleView.setVisibility(View.VISIBLE);
            ResultViewHolder.getBinding(holder).priceView
                    .setVisibility(TextUtils.isEmpty(resultData.subtitle) ? View.GONE : View.VISIBLE);
        }
        // Setting the lifecycle owner lets the binding observe lifecycle-aware data, and
        // executePendingBindings applies the new values during this bind instead of on a later
        // frame.
        ResultViewHolder.getBinding(holder).setLifecycleOwner(lifecycleOwner);
        ResultViewHolder.getBinding(holder).executePendingBindings();
    }

    @Override
    @NonNull
    public ResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ResultViewHolder((CouponResultBaseBinding)
                DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.adapter_coupon_get_result,
                        parent, false));
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    public static class ResultViewHolder extends RecyclerView.ViewHolder {
        public final CouponResultBaseBinding binding;

        public ResultViewHolder(@NonNull CouponResultBaseBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public static CouponResultBaseBinding getBinding(ResultViewHolder holder) {
            return holder.binding;
        }
    }
}
