/*
 * Shows subscription plans as selectable cards in a RecyclerView and tracks one selected index.
 * The constructor preselects the first plan when the list is non-empty. Tapping a card moves the
 * selection and rebinds every row, so only the chosen card gets the selected background and icon.
 * Callers read the choice back through getSelectedBasePlanId, which returns the base plan id of
 * the selected offer, or null when nothing is selected.
 */
package draravex.instamag.photo.collage.maker.grid.iap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;

import java.util.List;

public class BasePlanAdapter extends RecyclerView.Adapter<BasePlanAdapter.ViewHolder> {
    private Context context;
    private List plans;
    /**
     * Index into plans of the highlighted card, where -1 means none. It stays -1 only when the
     * adapter was built with an empty list.
     */
    private int selectedPosition = -1;

    public BasePlanAdapter(Context context, List<SubscriptionPlan> list) {
        this.context = context;
        this.plans = list;
        if (list.size() > 0) {
            this.selectedPosition = 0;
        }
    }

    private void selectPlan(int i, View view) {
        this.selectedPosition = i;
        // A full rebind is needed because the previously selected row must also be redrawn with
        // the unselected look, not only the tapped one.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.plans.size();
    }

    public String getSelectedBasePlanId() {
        int i = this.selectedPosition;
        if (i != -1) {
            // The raw list element is cast back to SubscriptionPlan, and the id comes from the
            // offer details that plan was built with.
            return ((SubscriptionPlan) this.plans.get(i)).getSubscriptionOfferDetails().getBasePlanId();
        }
        return null;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        SubscriptionPlan subscriptionPlan = (SubscriptionPlan) this.plans.get(i);
        viewHolder.nameText.setText(subscriptionPlan.getPlanName());
        viewHolder.priceText.setText(subscriptionPlan.getPrice());
        viewHolder.detailsText.setText("Auto renewed charged " + subscriptionPlan.getPlanName());
        // Each bind sets the drawables in both branches, since a recycled holder keeps the look of
        // its previous position.
        if (i == this.selectedPosition) {
            viewHolder.cardLayout.setBackground(ContextCompat.getDrawable(this.context, R.drawable.plan_selected));
            viewHolder.selectIcon.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_selected));
        } else {
            viewHolder.cardLayout.setBackground(ContextCompat.getDrawable(this.context, R.drawable.plan_unselected));
            viewHolder.selectIcon.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_unselected));
        }
        // The listener captures the position at bind time, which stays current because every
        // selection change rebinds all rows.
        viewHolder.itemView.setOnClickListener(view -> selectPlan(i, view));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_premium, viewGroup, false));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView detailsText;
        LinearLayout cardLayout;
        TextView nameText;
        TextView priceText;
        ImageView selectIcon;

        public ViewHolder(View view) {
            super(view);
            this.priceText = (TextView) view.findViewById(R.id.tvPlanPrice);
            this.nameText = (TextView) view.findViewById(R.id.tvPlanName);
            this.selectIcon = (ImageView) view.findViewById(R.id.ivSelect);
            this.cardLayout = (LinearLayout) view.findViewById(R.id.llPremiumPlan);
            this.detailsText = (TextView) view.findViewById(R.id.tvPlanDetails);
        }
    }
}
