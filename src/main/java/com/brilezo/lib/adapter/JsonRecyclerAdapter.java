/*
 * Shows at most six applications in a RecyclerView, each as a row_ads_shareactivity row with an
 * icon and a name. The constructor trims the list once. onCreateViewHolder inflates a row, and the
 * holder looks up its two views. onBindViewHolder then fills those views and sets a row click that
 * opens the app's URL as a view intent through the adapter's Context.
 */
package com.brilezo.lib.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brilezo.lib.R$drawable;
import com.brilezo.lib.R$id;
import com.brilezo.lib.R$layout;
import com.brilezo.lib.models.Application;

import java.util.List;

public class JsonRecyclerAdapter extends RecyclerView.Adapter<JsonRecyclerAdapter.ViewHolder> {
    private final Context context;
    private final List<Application> apps;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView frontImage;
        TextView appName;

        public ViewHolder(View view) {
            super(view);
            frontImage = view.findViewById(R$id.imgFront);
            appName = view.findViewById(R$id.name);
        }
    }

    public JsonRecyclerAdapter(Context context, List<Application> items) {
        this.context = context;
        // A list longer than six is cut to its first six, so 10 items give positions 0 to 5.
        // subList is a view of the caller's list, so that list must not be structurally changed
        // while this adapter uses it.
        if (items.size() > 6){
            this.apps = items.subList(0, 6);
        }else{
            this.apps = items;
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R$layout.row_ads_shareactivity, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Application app = apps.get(position);
        // The application context ties the Glide request to the process rather than to a screen.
        // skipMemoryCache bypasses Glide's memory cache, so each bind fetches the icon again.
        Glide.with(context.getApplicationContext())
                .load(app.getIcon())
                .centerCrop()
                .placeholder(R$drawable.placeholder)
                .skipMemoryCache(true)
                .into(viewHolder.frontImage);

        viewHolder.appName.setText(app.getAppName());
        viewHolder.itemView.setOnClickListener(view -> openAppUrl(app, view));
    }

    private void openAppUrl(Application app, View view) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getAppUrl()));
        context.startActivity(i);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }
}
