/*
 * Renders at most six applications in a RecyclerView using row_ads rows, each showing a
 * Glide-loaded icon and the app name. The trim happens once in the constructor, so getItemCount
 * and onBindViewHolder always agree on the size. Each bound row gets a click listener that builds
 * a view intent from the app's URL and starts it with the stored Context.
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

public class JsonRecyclerHomeAdapter extends RecyclerView.Adapter<JsonRecyclerHomeAdapter.ViewHolder> {
    private final Context context;
    private final List<Application> apps;

    public static class ViewHolder extends RecyclerView.ViewHolder{
        ImageView frontImage;
        TextView appName;

        public ViewHolder(View itemView) {
            super(itemView);
            frontImage = itemView.findViewById(R$id.imgFront);
            appName = itemView.findViewById(R$id.name);
        }
    }

    public JsonRecyclerHomeAdapter(Context context, List<Application> items) {
        this.context = context;
        // Example: 8 items keep indexes 0 to 5, and 4 items are kept as given. The result is a
        // subList view, not a copy, of the caller's list.
        if (items.size() > 6){
            this.apps = items.subList(0, 6);
        }else{
            this.apps = items;
        }

    }

    @Override
    public JsonRecyclerHomeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        View view = LayoutInflater.from(context).inflate(R$layout.row_ads, parent, false);
        return new JsonRecyclerHomeAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(JsonRecyclerHomeAdapter.ViewHolder viewHolder, final int position) {
        Application app = apps.get(position);
        // The placeholder shows until the icon arrives, and the memory cache is skipped on every
        // bind.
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
        // startActivity runs on the Context passed to the constructor. No FLAG_ACTIVITY_NEW_TASK
        // is added, so that Context needs to be an Activity.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getAppUrl()));
        context.startActivity(i);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }
}
