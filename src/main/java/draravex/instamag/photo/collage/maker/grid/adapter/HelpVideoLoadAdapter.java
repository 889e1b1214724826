/*
 * Lists help entries. Each shows a title and an animated GIF loaded by Glide from the entry's
 * video path, with a placeholder drawable while loading and on error.
 */
package draravex.instamag.photo.collage.maker.grid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.model.HelpModel;
import draravex.instamag.photo.collage.maker.grid.utils.GlideApp;

import java.util.List;

public class HelpVideoLoadAdapter extends RecyclerView.Adapter<HelpVideoLoadAdapter.ViewHolder> {

    private final Context context;
    /**
     * Held as a raw List, so each element is cast back to HelpModel during binding. The
     * constructor only accepts List<HelpModel>, which keeps that cast valid.
     */
    private final List helpModels;

    public HelpVideoLoadAdapter(Context context, List<HelpModel> myModels) {
        this.context = context;
        this.helpModels = myModels;
    }

    @NonNull
    @Override
    public HelpVideoLoadAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HelpVideoLoadAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_help_video, parent, false));

    }

    @Override
    public void onBindViewHolder(@NonNull HelpVideoLoadAdapter.ViewHolder holder, int position) {

        HelpModel helpModel = (HelpModel) helpModels.get(position);
        holder.titleText.setText(helpModel.getHelpTittle());

        // asGif makes Glide decode the source as an animated GIF, so getHelpVideoPath must name
        // GIF content; on failure the error drawable is the same placeholder.
        GlideApp.with(context).asGif().load(((HelpModel) helpModels.get(position)).getHelpVideoPath())
                .placeholder(context.getDrawable(R.drawable.ic_placeholder))
                .error(context.getDrawable(R.drawable.ic_placeholder))
                .into(holder.videoView);


    }

    @Override
    public int getItemCount() {
        // There is no null guard, so the list given to the constructor must be non-null.
        return helpModels.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        ImageView videoView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tvHelpTittle);
            videoView = itemView.findViewById(R.id.ivVideo);


        }
    }
}
