/*
 * Shows a grid of downloadable background (or spiral effect) packs and drives each pack from
 * locked, to downloading, to unpacked on disk, to selected. Binding decides per item whether to
 * show the premium badge or the plain card, and tints the plain card by whether the item's folder
 * already exists. A click opens billing, hands a downloaded item to the listener, offers a
 * rewarded-ad dialog, or starts a download straight away. Downloads run through DownloadZip into a
 * single zip per type, then UnzipTask unpacks it into the item's folder and selects the item. The
 * static flag Constants.is_Ai_BG_Click is cleared while a download or unzip runs and set again
 * when it ends, so further clicks only show a wait message.
 */
package draravex.instamag.photo.collage.maker.grid.shop.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.iap.BillingActivity;
import draravex.instamag.photo.collage.maker.grid.iap.IAPPrfs;
import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.DownloadZip;
import draravex.instamag.photo.collage.maker.grid.utils.GlideApp;
import draravex.instamag.photo.collage.maker.grid.utils.GlideRequests;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;
import draravex.instamag.photo.collage.maker.grid.utils.ZipHelper;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Raw List of SubCategoryData items, so every access casts the element back to SubCategoryData;
 * the list must not change size without notifying the adapter, since getItemCount reads it
 * directly.
 */
public class BackGroundLoadAdapter extends RecyclerView.Adapter<BackGroundLoadAdapter.ViewHolder> {

    /**
     * Instance helper used for the containsAds check and the watch-ad dialog; static Utils methods
     * are called on the class.
     */
    Utils utils=new Utils();

    Context context;
    List subCategories;
    OnBackGroundUseListener listener;
    /**
     * The store type: "Background", or "Spiral", whose item is a category of effects unpacked into
     * filesDir/Spiral/<category>.
     */
    String type = "Background";

    /**
     * Defaults to the "Background" type; use the four-argument constructor for spiral categories.
     */
    public BackGroundLoadAdapter(Context context, List<SubCategoryData> subCategoryData,OnBackGroundUseListener listener){
        this.context=context;
        this.subCategories=subCategoryData;
        this.listener=listener;
    }

    public BackGroundLoadAdapter(Context context, String type, List<SubCategoryData> subCategoryData, OnBackGroundUseListener listener) {
        this(context, subCategoryData, listener);
        this.type = type;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.template_load_item,parent,false));
    }

    @Override
    public int getItemCount() {
        return subCategories.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {


        final boolean isPremium;
        // A subscriber sees every item as free, so no badge, ad or billing path applies to them.
        if (IAPPrfs.isUserSubscribed(context))
        {
           isPremium= false;
        } else {

            // Only the exact text "yes", in any letter case, marks an item premium; any other
            // value counts as free.
            isPremium= ((SubCategoryData) subCategories.get(position)).getIsPremium().equalsIgnoreCase("yes");

        }

        // The per-item folder is filesDir/Background/<category>/<title> (filesDir/Spiral/<category> for a
        // spiral category), with spaces removed by
        // Constants.removeSpace. Whether this folder exists is the only test for "downloaded" here
        // and in the click handler.
        final File file = type.equals("Spiral") ? new File(context.getFilesDir(), type + "/" + Constants.removeSpace(((SubCategoryData) subCategories.get(position)).getCategoryName())) : new File(context.getFilesDir(), "Background/" + Constants.removeSpace(((SubCategoryData)subCategories.get(position)).getCategoryName())+"/"+ Constants.removeSpace(((SubCategoryData) subCategories.get(position)).getTitle()));
        // Holders are recycled, so the video icon left by a previous item is cleared before this
        // item's state is applied.
        holder.nonPremiumText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        // Shared by the thumbnail and the watch-ad dialog image; ALL caches both the source and
        // resized images on disk.
        final RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder);

        GlideApp.with(context).load(((SubCategoryData) subCategories.get(position)).getIcon()).apply(options).into(holder.thumbnail);

        // Three outcomes: free item shows the plain card; premium item whose description allows
        // ads shows the plain card, with a video icon while not yet downloaded; premium item
        // without ads shows the premium badge.
        if (isPremium) {

            if(utils.containsAds(((SubCategoryData) subCategories.get(position)).getDescription())){

                holder.nonPremiumCard.setVisibility(View.VISIBLE);
                holder.premiumCard.setVisibility(View.GONE);

                if (file.exists()) {
                    holder.nonPremiumText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                } else {
                    holder.nonPremiumText.setCompoundDrawablesWithIntrinsicBounds(context.getDrawable(R.drawable.ic_video), null, null, null);

                }
            }else{
                holder.nonPremiumText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                holder.nonPremiumCard.setVisibility(View.GONE);
                holder.premiumCard.setVisibility(View.VISIBLE);
            }

        } else {
            holder.nonPremiumCard.setVisibility(View.VISIBLE);
            holder.premiumCard.setVisibility(View.GONE);
        }

        // The plain card's tint reflects download state only: accent with white text when the
        // folder exists, otherwise the muted colours.
        if (file.exists()) {
            holder.nonPremiumCard.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorAccent)));
            holder.nonPremiumText.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.nonPremiumCard.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.fontColor)));
            holder.nonPremiumText.setTextColor(ContextCompat.getColor(context, R.color.newSubFooter));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // While any download or unzip is running the flag is false and every item only
                // shows the wait toast, which also keeps the shared zip path from being reused
                // mid-download.
                if (!Constants.is_Ai_BG_Click) {
                    Toast.makeText(context, R.string.strPleaseWait, Toast.LENGTH_SHORT).show();
                } else {

                    // The badge's visibility, set during binding, stands for "locked without an ad
                    // option", so clicking it opens the billing screen.
                    if (holder.premiumCard.getVisibility() == View.VISIBLE) {
                        Intent i = new Intent(context, BillingActivity.class);
                        context.startActivity(i);
                    } else {
                        if (file.exists()) {
                            if (listener != null) {
                                listener.onBackGroundSelect((SubCategoryData) subCategories.get(position));
                            }
                        } else {
                            // Internet is checked only for items that still need downloading; a
                            // downloaded item is selected even offline.
                            if (Utils.checkInternet(context)) {

                                // Only an ad-enabled premium item goes through the reward dialog;
                                // free items download at once.
                                if(utils.containsAds(((SubCategoryData) subCategories.get(position)).getDescription())&&isPremium){
                                    utils.watchAdDialog(context,new Utils.onWatchAdsDialogListener() {
                                        @Override
                                        public void onDialogClosed(Dialog dialog) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onDialogCreate(Dialog dialog, ImageView ivDialogImage) {

                                            // Converts dp to pixels for the dialog image; on a
                                            // screen with density 2.0, 270 dp gives 540 px of
                                            // height and 16 dp gives a 32 px top margin.
                                            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 270, context.getResources().getDisplayMetrics());
                                            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());

                                            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) ivDialogImage.getLayoutParams();
                                            marginLayoutParams.height = height;
                                            marginLayoutParams.topMargin = padding;
                                            ivDialogImage.setLayoutParams(marginLayoutParams);

                                            GlideRequests requests = GlideApp.with(context);
                                            requests.load(((SubCategoryData) subCategories.get(position)).getIcon()).apply(options).into(ivDialogImage);
                                        }

                                        @Override
                                        public void onWatchAdsClicked(Dialog dialog) {
                                            dialog.dismiss();
                                            if (listener != null) {
                                                // Hands the file, position and holder to the
                                                // listener so it can show the video and later resume
                                                // through afterVideoTaskComplete.
                                                listener.onBackgroundRewardVideoShowTask(file, position, holder);
                                            }

                                        }

                                        @Override
                                        public void onPremiumClicked(Dialog dialog) {
                                            Intent intent = new Intent(context, BillingActivity.class);
                                            context.startActivity(intent);
                                        }
                                    });
                                }else {
                                    startDownload(BackGroundLoadAdapter.this, holder, file, position);
                                }


                            } else {
                                Toast.makeText(context, context.getString(R.string.strCheckInternet), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        });


    }

    /**
     * Downloads the item's zip to filesDir/<type>_Data.zip and, on success, unpacks it into the
     * item folder via UnzipTask.
     */
    private void downloadBackground(final ViewHolder viewHolder, final File file, final int position) {

        DownloadZip downloadZip = new DownloadZip(context, file, type + "_Data.zip", new DownloadZip.DownloadListener() {

            @Override
            public void onProgressUpdate(int progress) {
                viewHolder.progressBar.setProgress(progress);
                viewHolder.progressText.setText(progress + "%");
                viewHolder.progressBar.invalidate();
            }

            @Override
            public void onDownloadStart(boolean successful) {
                // Shows the progress overlay, disables this row and sets the global flag so no
                // other item can start a download meanwhile.
                viewHolder.progressLayout.setVisibility(View.VISIBLE);
                viewHolder.itemView.setClickable(false);
                Constants.is_Ai_BG_Click = false;
            }

            @Override
            public void onDownloadComplete(boolean isDownLoad) {
                if (isDownLoad) {
                    new UnzipTask(file, position, viewHolder.progressLayout, viewHolder).execute();
                } else {
                    // On failure the flag, clickability and overlay are restored here, because
                    // UnzipTask, which normally restores them, is not started.
                    Constants.is_Ai_BG_Click = true;
                    viewHolder.progressLayout.setVisibility(View.GONE);
                    viewHolder.itemView.setClickable(true);
                    Toast.makeText(context, context.getString(R.string.strDownloadFailed), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The item's getStickersImage value is passed to DownloadZip as the source of the zip.
        downloadZip.execute(((SubCategoryData) subCategories.get(position)).getStickersImage());
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        ImageView thumbnail;
        CardView premiumCard;
        CardView nonPremiumCard;
        TextView nonPremiumText;
        RelativeLayout progressLayout;
        ProgressBar progressBar;
        TextView progressText;

        public ViewHolder(View view){
            super(view);

            thumbnail=view.findViewById(R.id.ivTemplateImage);
            premiumCard=view.findViewById(R.id.cvPremiumTemplate);
            nonPremiumCard=view.findViewById(R.id.cvNonPremiumTemplate);
            nonPremiumText=view.findViewById(R.id.tvNonPremium);
            progressLayout=view.findViewById(R.id.rlProgress);
            progressBar=view.findViewById(R.id.downloadProgressBar);
            progressText=view.findViewById(R.id.tvProgress);

        }

    }
    /**
     * Implemented by the hosting screen: one callback picks a downloaded item, the other runs the
     * rewarded video before a download.
     */
    public interface OnBackGroundUseListener {
        void onBackGroundSelect(SubCategoryData subCategoryData);

        void onBackgroundRewardVideoShowTask(File file, int position, ViewHolder viewHolder);
    }

    /**
     * Starts the download for a holder, file and position such as those passed to
     * onBackgroundRewardVideoShowTask.
     */
    public void afterVideoTaskComplete(final ViewHolder viewHolder, final File file, final int position) {
        downloadBackground(viewHolder, file, position);
    }

    /**
     * Static route to the private download method, used from the click handler's anonymous
     * listener.
     */
    static void startDownload(BackGroundLoadAdapter adapter, final ViewHolder viewHolder, final File file, final int position) {
        adapter.downloadBackground(viewHolder, file, position);
    }

    /**
     * Unpacks the downloaded zip off the main thread and then, on the main thread, restores click
     * state and selects the item.
     */
    private  class UnzipTask extends AsyncTask<Void, Void, Boolean> {
        File file;
        RelativeLayout progressLayout;
        int position;
        ViewHolder viewHolder;

        public UnzipTask(File filePath, int position, RelativeLayout progressLayout, ViewHolder viewHolder) {
            this.file = filePath;
            this.progressLayout = progressLayout;
            this.position = position;
            this.viewHolder = viewHolder;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean isUnzipped = false;
            try {
                // This path must match the file name given to DownloadZip, type + "_Data.zip"
                // under filesDir.
                String path = context.getFilesDir() + "/" + type + "_Data.zip";
                File mfile = new File(path);
                // With no zip on disk the task returns false and the failure toast is shown.
                if (mfile.exists()) {

                    try {
                        if (file.exists()) {
                            // An existing folder is unpacked into directly; otherwise the folder
                            // is created first.
                            ZipHelper.unzipFile(mfile, file.getPath());
                        } else if (file.mkdirs()) {
                            ZipHelper.unzipFile(mfile, file.getPath());
                        }
                        // The zip is removed after unpacking so the next download of this type
                        // starts from an empty path.
                        mfile.delete();
                        isUnzipped = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partly unpacked folder is removed, because folder existence alone
                        // marks an item as downloaded.
                        Utils.deleteRecursive(file);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                isUnzipped = false;
            }

            return isUnzipped;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Restores the global click flag and this row's clickability whatever the result.
            Constants.is_Ai_BG_Click = true;
            viewHolder.itemView.setClickable(true);
            progressLayout.setVisibility(View.GONE);
            if (result) {
                // Rebinding with the payload false redraws the row so the card picks up its
                // downloaded tint and loses the video icon.
                notifyItemChanged(position,
                        false);


                if (listener != null) {
                    // After a successful unpack the item is selected straight away, as if the user
                    // had clicked a downloaded item.
                    listener.onBackGroundSelect((SubCategoryData) subCategories.get(position));
                }



            } else {
                Toast.makeText(context, context.getString(R.string.strDownloadFailed), Toast.LENGTH_SHORT).show();
            }
        }

    }
}
