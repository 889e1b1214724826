/*
 * Shows the feedback issues from Utils.getList as toggleable rows and records which ones the user
 * picks. Tapping a row flips that Feedback object's selected flag, retints the row, and adds the
 * object to or removes it from selectedIssueList. That list is public so the host can read the
 * picks.
 */
package draravex.instamag.photo.collage.maker.grid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.model.Feedback;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FeedbackIssueSelectionAdapter extends RecyclerView.Adapter<FeedbackIssueSelectionAdapter.ViewHolder> {

    Utils utils;
    /**
     * Raw list; onBindViewHolder casts each element to Feedback.
     */
    List issues;

    /**
     * Holds the picked issues in the order they were tapped. The selected state itself lives on
     * each Feedback object, so both must change together, as the click handler does.
     */
    public List<Feedback> selectedIssueList;

    public FeedbackIssueSelectionAdapter(Context context) {

        utils = new Utils();

        this.issues = utils.getList(context);

        selectedIssueList = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return issues.size();
    }

    @NonNull
    @Override
    public FeedbackIssueSelectionAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        FeedbackIssueSelectionAdapter.ViewHolder holder = new FeedbackIssueSelectionAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_feedback_type_item, parent, false));

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull FeedbackIssueSelectionAdapter.ViewHolder holder, int position) {

        Feedback feedback = (Feedback) this.issues.get(position);

        holder.issueName.setText(feedback.getIssue());
        // Each bind restores selection and tint from the model; without this, a recycled view
        // would keep the state of the row it showed before.
        holder.itemView.setSelected(feedback.isSelected());
        holder.itemView.setBackgroundTintList(ContextCompat.getColorStateList(holder.itemView.getContext(), feedback.isSelected() ? R.color.colorAccent : R.color.newSubFooter));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The handler reads the feedback object captured at bind time, not a position, so
                // it toggles the item that was bound to this view.
                if (feedback.isSelected()) {

                    feedback.setSelected(false);
                    selectedIssueList.remove(feedback);
                    holder.itemView.setBackgroundTintList(ContextCompat.getColorStateList(holder.itemView.getContext(), R.color.newSubFooter));


                } else {

                    feedback.setSelected(true);
                    holder.itemView.setBackgroundTintList(ContextCompat.getColorStateList(holder.itemView.getContext(), R.color.colorAccent));


                    selectedIssueList.add(feedback);


                }


                // Rebinds every row, and onBindViewHolder reapplies the tint from the updated
                // flag.
                notifyDataSetChanged();
            }
        });

    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        AppCompatTextView issueName;


        public ViewHolder(View items) {
            super(items);


            issueName = items.findViewById(R.id.tvTypeName);


        }
    }
}
