package draravex.instamag.photo.collage.maker.grid.col.addtext.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;
import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.col.FontProvider;
import draravex.instamag.photo.collage.maker.grid.col.addtext.utils.QueryBuilder;
import draravex.instamag.photo.collage.maker.grid.col.models.Font;
import draravex.instamag.photo.collage.maker.grid.utils.DataBinder;

import java.util.List;

/**
 * Shows the FontProvider fonts as preview images and downloads the tapped one through the Google
 * Play services font provider, then reports the Typeface together with its row position.
 */
public class FontsAdapter extends RecyclerView.Adapter<FontsAdapter.ViewHolder> {
    Activity activity;
    List<Font> fonts;
    private TextFont fontListener;
    // Empty string means no font is selected.
    String selectedPosition = "";
    /**
     * Created on the first request and then reused, so all font downloads share one background
     * thread.
     */
    private Handler handler = null;

    public FontsAdapter(Activity activity2) {
        this.activity = activity2;
        this.fonts = FontProvider.getFonts();
    }

    /**
     * Starts a single HandlerThread named "fonts" on first use; later calls return the same
     * handler.
     */
    private Handler getHandler() {
        if (this.handler == null) {
            HandlerThread handlerThread = new HandlerThread("fonts");
            handlerThread.start();
            this.handler = new Handler(handlerThread.getLooper());
        }
        return this.handler;
    }

    /**
     * str is the font name taken from the list, and i is its adapter position, passed back
     * unchanged so the caller can mark the matching row.
     */
    private void loadFont(String str, final int i) {
        QueryBuilder queryBuilder = new QueryBuilder(str);
        queryBuilder.withBestEffort(true);
        String query = queryBuilder.build();
        Log.d("TAG", "Requesting a font. Query: " + query);
        FontRequest fontRequest = new FontRequest("com.google.android.gms.fonts", "com.google.android.gms", query, R.array.com_google_android_gms_fonts_certs);
        FontsContractCompat.FontRequestCallback callback = new FontsContractCompat.FontRequestCallback() {
            @Override
            public void onTypefaceRequestFailed(int reason) {
                // 1 is Toast.LENGTH_LONG, and reason is the FontsContractCompat failure code.
                Toast.makeText(FontsAdapter.this.activity, "Something went wrong :" + reason, 1).show();
            }

            @Override
            public void onTypefaceRetrieved(@NonNull Typeface typeface) {
                // setFontListener must have been called before any font finishes loading.
                FontsAdapter.this.fontListener.onFontLoaded(typeface, i);
            }
        };
        FontsContractCompat.requestFont(this.activity, fontRequest, callback, getHandler());
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        Font font = this.fonts.get(i);
        // Every branch sets the border explicitly because a recycled row keeps the visibility of
        // the row it last showed.
        if (this.selectedPosition.equals("")) {
            viewHolder.borderImage.setVisibility(View.GONE);
        } else if (i == Integer.parseInt(this.selectedPosition)) {
            viewHolder.borderImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.borderImage.setVisibility(View.GONE);
        }
        viewHolder.fontImage.setImageResource(font.getImageResource());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.font_adapter, viewGroup, false));
    }

    public void setFontListener(TextFont textFont) {
        this.fontListener = textFont;
    }

    @Override
    public int getItemCount() {
        return this.fonts.size();
    }

    public void setSelectedPosition(int index) {

        selectedPosition = String.valueOf(index);
        // Rebinds every row so the old highlight is cleared while the new one is drawn.
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView borderImage;
        ImageView fontImage;

        public ViewHolder(View view) {
            super(view);
            this.fontImage = view.findViewById(R.id.font_item);
            this.borderImage = view.findViewById(R.id.ivBorder);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int adapterPosition = getAdapterPosition();
                    // A tap during a layout change reports -1, which falls back to the first font.
                    if (adapterPosition < 0) {
                        adapterPosition = 0;
                    }
                    // The download needs a connection; without one the user only gets a toast and
                    // no request is made.
                    if (DataBinder.isNetworkAvailable(activity)) {
                        FontsAdapter fontsAdapter = FontsAdapter.this;
                        fontsAdapter.loadFont(fontsAdapter.fonts.get(adapterPosition).getName(), adapterPosition);
                        return;
                    }
                    Toast.makeText(activity, "Please check your internet connection !", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public interface TextFont {
        void onFontLoaded(Typeface typeface, int i);
    }
}
