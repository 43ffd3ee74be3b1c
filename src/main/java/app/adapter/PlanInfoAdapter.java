/*
 * Lists plan names in a RecyclerView, one text row per PlanInfo in the list given at construction.
 * Rows are inflated from one layout and filled by onBindViewHolder, which clears the holder before
 * setting the name.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.brisavik.android.rest.coupon.TargetPlanGetApi;
import net.brisavik.android.R;

public class PlanInfoAdapter extends RecyclerView.Adapter<PlanInfoAdapter.PlanViewHolder> {
    public ArrayList<TargetPlanGetApi.Response.PlanInfo> plans;
    public LayoutInflater inflater;

    public PlanInfoAdapter(@NonNull Context context, @NonNull ArrayList<TargetPlanGetApi.Response.PlanInfo> plans) {
        this.plans = plans;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the adapter's own list, not a copy; edits through it need a notify call before rows
     * change.
     */
    public ArrayList<TargetPlanGetApi.Response.PlanInfo> getPlans() {
        return this.plans;
    }

    @NonNull
    @Override
    public PlanViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        View itemView = inflater.inflate(R.layout.item_plan_info, viewGroup, false);
        return new PlanViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull PlanViewHolder planViewHolder, int position) {
        if (plans != null) {
            planViewHolder.clear();
            planViewHolder.nameView.setText(plans.get(position).getPlanName());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never called for it.
        return plans != null ? plans.size(): 0;
    }

    /**
     * Non-static, so each holder keeps a reference to its adapter.
     */
    public class PlanViewHolder extends RecyclerView.ViewHolder {

        // region メンバー
        public TextView nameView;
        // endregion

        public PlanViewHolder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.name_view);
        }

        public void clear() {
            if (nameView != null) {
                nameView.setText(null);
            }
        }

    }
}
