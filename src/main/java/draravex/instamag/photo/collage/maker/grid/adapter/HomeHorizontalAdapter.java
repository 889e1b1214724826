/*
 * Fills a horizontal home-screen list with downloadable content packs: collages, AI-cut
 * backgrounds, templates or sticker packs, one kind per adapter, picked by the ToolType. Each bind
 * step builds a folder path under the app's files directory, and whether that folder exists
 * decides if a tap selects the item through a listener or starts a download. Premium items for
 * non-subscribers either open BillingActivity or, when containsAds accepts the description, show a
 * watch-ad dialog, and the download starts only after a rewarded ad grants its reward. A download
 * runs through DownloadZip, then an AsyncTask unzips the archive into the folder, rebinds the row
 * and calls the matching listener. The static Constants.is_Home_Click flag is cleared when a
 * download starts and set again on failure or after unzipping; while it is false, taps show a
 * "please wait" toast instead.
 */
package draravex.instamag.photo.collage.maker.grid.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Parcelable;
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
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.aicut.Views.CircularProgressBar;
import draravex.instamag.photo.collage.maker.grid.iap.BillingActivity;
import draravex.instamag.photo.collage.maker.grid.iap.IAPPrfs;
import draravex.instamag.photo.collage.maker.grid.model.ToolType;
import draravex.instamag.photo.collage.maker.grid.shop.activity.DownloadActivity;
import draravex.instamag.photo.collage.maker.grid.shop.model.SubCategoryData;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;
import draravex.instamag.photo.collage.maker.grid.utils.DownloadZip;
import draravex.instamag.photo.collage.maker.grid.utils.GlideApp;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;
import draravex.instamag.photo.collage.maker.grid.utils.ZipHelper;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The ToolType is fixed at construction, so all rows share one view type, one layout and one
 * holder class.
 */
public class HomeHorizontalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Reward
    public RewardedAd rewardedAd;
    /**
     * True from the moment a load request is sent until its success or failure callback runs.
     */
    boolean rewardedAdLoading;
    /**
     * Instance used for containsAds, removeContainsAds and watchAdDialog; checkInternet and
     * deleteRecursive are called statically on the class.
     */
    Utils utils = new Utils();
    Context context;
    /**
     * Row count reported to RecyclerView, supplied by the caller apart from the list. Every bind
     * indexes subCategories by position, so this must not exceed the list size or List.get throws
     * IndexOutOfBoundsException.
     */
    int itemCount;
    /**
     * Decides the view type for every row; see getItemViewType.
     */
    ToolType toolType;
    /**
     * Raw list whose elements are cast to SubCategoryData on each access, and to Parcelable when a
     * sticker pack is passed to DownloadActivity.
     */
    List subCategories;
    /**
     * Only forwarded as the "activityName" extra when a sticker row opens DownloadActivity.
     */
    String activityName;
    /**
     * Notified when a collage is tapped and its folder already exists, or when its unzip finishes.
     * May be null; both call sites check it first.
     */
    onCollageSelectListener collageListener;

    /**
     * Each of these three listeners may be null, and every call to one of them is guarded by a
     * null check.
     */
    OnBackGroundUseListener backgroundListener;
    OnTemplateUseListener templateListener;
    OnStickerUseListener stickerListener;

    /**
     * Stores the arguments and starts loading a rewarded ad right away, so one may be ready by the
     * time the user taps a gated item. loadRewardedAd does nothing for subscribers.
     */
    public HomeHorizontalAdapter(Context context, List<SubCategoryData> subCategoryList, ToolType toolType, int itemCount, String activityName, OnBackGroundUseListener backgroundListener, OnTemplateUseListener templateListener, OnStickerUseListener stickerListener, onCollageSelectListener collageListener) {
        this.context = context;
        this.itemCount = itemCount;
        this.subCategories = subCategoryList;
        this.toolType = toolType;
        this.activityName = activityName;
        this.backgroundListener = backgroundListener;
        this.templateListener = templateListener;
        this.stickerListener = stickerListener;
        this.collageListener = collageListener;

        loadRewardedAd();
    }

    @Override
    public int getItemCount() {
        // Returns the caller-supplied count, not subCategories.size().
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // The position is ignored, so every row gets the type of the adapter's ToolType. For
        // example, TEMPLATE gives 2, which inflates item_template_home with a TemplateViewHolder.
        // Any other ToolType gives -1, which onCreateViewHolder rejects with an exception.
        switch (toolType) {
            case COLLAGE:
                return 0;

            case AI_CUT:
                return 1;

            case TEMPLATE:
                return 2;

            case STICKER:
                return 3;

            default:
                return -1;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // These numbers must match those in getItemViewType and onBindViewHolder. Passing the
        // parent with false gives the inflated row the parent's layout params without attaching
        // it.
        switch (viewType) {
            case 0:
                View collageItemView = LayoutInflater.from(context).inflate(R.layout.item_collage_home, parent, false);
                return new CollageViewHolder(collageItemView);

            case 1:
                View aiCutItemView = LayoutInflater.from(context).inflate(R.layout.item_ai_cut_home, parent, false);
                return new AiCutViewHolder(aiCutItemView);

            case 2:
                View templateItemView = LayoutInflater.from(context).inflate(R.layout.item_template_home, parent, false);
                return new TemplateViewHolder(templateItemView);

            case 3:
                View stickerItemView = LayoutInflater.from(context).inflate(R.layout.item_sticker_home, parent, false);
                return new StickerViewHolder(stickerItemView);

            default:
                // Reached when getItemViewType returned -1 for an unlisted ToolType.
                throw new IllegalArgumentException("Invalid view type");
        }
    }

    public void loadRewardedAd() {
        // Subscribers never request an ad. Each bind step treats every item as non-premium for
        // them, so they never reach the ad dialog.
        if (IAPPrfs.isUserSubscribed(context)) {
            return;
        }

        // A held ad is kept until it is shown. showRewardedAd sets the field back to null after
        // dismissal or a failed show, which lets this check pass for the next load.
        if (rewardedAd == null) {
            rewardedAdLoading = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            // The ad arrives asynchronously in one of the two callbacks below, which update the
            // shared rewardedAd and rewardedAdLoading fields.
            RewardedAd.load(context, "YOUR_REWARDED_AD_UNIT_ID", adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // On failure the field stays null, so a later showRewardedAd shows a "try
                    // after some time" toast and starts another load.
                    rewardedAd = null;
                    rewardedAdLoading = false;
                }

                @Override
                public void onAdLoaded(RewardedAd rewardedAds) {
                    // The stored ad is shown at most once; showRewardedAd clears it and loads a
                    // replacement after it closes.
                    rewardedAd = rewardedAds;
                    rewardedAdLoading = false;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's own view type. The casts match because onCreateViewHolder
        // built the holder class for that same number. An unknown type falls through without
        // binding.
        switch (holder.getItemViewType()) {
            case 0:
                bindCollage((CollageViewHolder) holder, position);
                break;
            case 1:
                bindAiCut((AiCutViewHolder) holder, position);
                break;

            case 2:
                bindTemplate((TemplateViewHolder) holder, position);
                break;

            case 3:
                bindSticker((StickerViewHolder) holder, position);
                break;
        }
    }

    private void bindCollage(CollageViewHolder holder, int position) {
        // The collage path reads the item once into a local, unlike the other bind methods, which
        // call subCategories.get(position) repeatedly.
        SubCategoryData data = (SubCategoryData) subCategories.get(position);

        // Hidden on every bind because holders are recycled. A bar left visible by a download on a
        // reused holder would otherwise show on an unrelated row.
        holder.progressBar.setVisibility(View.GONE);

        // DiskCacheStrategy.ALL keeps both the original and the resized icon on disk, so scrolling
        // back does not fetch it again.
        GlideApp.with(context)
                .load(data.getIcon())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.image);

        // Premium status is recomputed on each bind, so a subscription bought meanwhile takes
        // effect the next time a row is rebound.
        boolean isAppPremium = IAPPrfs.isUserSubscribed(context);

        boolean isCollagePremium;

        if (isAppPremium) {
            isCollagePremium = false;
        } else {
            // Case-insensitive match: "yes" or "YES" marks the item premium, and any other text,
            // such as "no", leaves it free. getIsPremium must be non-null here.
            isCollagePremium = data.getIsPremium().equalsIgnoreCase("yes");
        }

        // Gives files/Collage/<category>/<title>, with both parts passed through
        // Constants.removeSpace. The folder's existence is the only record that the pack is
        // installed. The unzip task creates it, and the download icon, the tap action and the
        // selection all check it.
        String downloadFilePath = "Collage/" + Constants.removeSpace(data.getCategoryName()) + "/" + Constants.removeSpace(data.getTitle());
        File outputDir = new File(context.getFilesDir(), downloadFilePath);

        // The premium badge only changes the icon. In both branches the download icon shows
        // exactly when the folder is missing, and the click listener below handles premium and
        // free collages alike.
        if (isCollagePremium) {
            holder.premiumIcon.setVisibility(View.VISIBLE);
            if (outputDir.exists()) {
                holder.downloadIcon.setVisibility(View.GONE);
            } else {
                holder.downloadIcon.setVisibility(View.VISIBLE);
            }
        } else {
            holder.premiumIcon.setVisibility(View.GONE);
            if (outputDir.exists()) {
                holder.downloadIcon.setVisibility(View.GONE);
            } else {
                holder.downloadIcon.setVisibility(View.VISIBLE);
            }
        }

        // The folder is checked again at tap time, not taken from bind time, so a folder that
        // appeared after binding is used at once.
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (outputDir.exists()) {
                    // collage already downloaded, select it directly
                    if (collageListener != null) {
                        collageListener.onSelectCollage(data);
                    }
                } else {
                    // download collage
                    if (!Constants.is_Home_Click) {
                        Toast.makeText(context, R.string.strPleaseWait, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Without a connection nothing is started and the row stays as it is.
                    if (Utils.checkInternet(context)) {
                        downloadCollage(holder, position, outputDir);
                    } else {
                        Toast.makeText(context, context.getString(R.string.strCheckInternet), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Same three-state premium logic as templates and stickers, but success hands the item to
     * backgroundListener.
     */
    private void bindAiCut(AiCutViewHolder holder, int position) {
        boolean isToolPremium;
        boolean isAppPremium = IAPPrfs.isUserSubscribed(context);

        if (isAppPremium) {
            isToolPremium = false;
        } else {
            isToolPremium = ((SubCategoryData) subCategories.get(position)).getIsPremium().equalsIgnoreCase("yes");
        }

        // These packs live under "Background/", and UnzipAiCutTask extracts Background_Data.zip
        // into exactly this folder, so both sides must build the same path.
        String downloadFilePath = "Background/" + Constants.removeSpace(((SubCategoryData) subCategories.get(position)).getCategoryName()) + "/" + Constants.removeSpace(((SubCategoryData) subCategories.get(position)).getTitle());

        File outputDir = new File(context.getFilesDir(), downloadFilePath);

        // Clears any video icon left on a recycled holder; the branches below set it again only
        // when needed.
        holder.nonPremiumText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        // The placeholder shows while loading and on error. The same options object is reused for
        // the larger image inside the watch-ad dialog.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder);

        GlideApp.with(context)
                .load(((SubCategoryData) subCategories.get(position)).getIcon())
                .apply(options)
                .into(holder.image);

        // Three states. Premium with ads in the description shows the normal card, plus a video
        // icon until downloaded. Premium without ads shows the premium card. Free items show the
        // normal card.
        if (isToolPremium) {

            if (utils.containsAds(((SubCategoryData) subCategories.get(position)).getDescription())) {

                holder.nonPremiumCard.setVisibility(View.VISIBLE);
                holder.premiumCard.setVisibility(View.GONE);

                if (outputDir.exists()) {
                    holder.nonPremiumText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {
                    // A white video icon at the start of the card text marks an item unlocked by
                    // watching an ad. It is removed once the folder exists.
                    Drawable drawable = context.getDrawable(R.drawable.ic_video);
                    drawable.setTint(ContextCompat.getColor(context, R.color.white));

                    holder.nonPremiumText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }
            } else {

                holder.nonPremiumText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                holder.nonPremiumCard.setVisibility(View.GONE);
                holder.premiumCard.setVisibility(View.VISIBLE);
            }
        } else {
            holder.nonPremiumCard.setVisibility(View.VISIBLE);
            holder.premiumCard.setVisibility(View.GONE);
        }

        // The card tint reflects download state alone: accent colour when installed, black
        // otherwise. The text is white in both cases.
        if (outputDir.exists()) {
            holder.nonPremiumCard.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorAccent)));
            holder.nonPremiumText.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.nonPremiumCard.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.black)));
            holder.nonPremiumText.setTextColor(ContextCompat.getColor(context, R.color.white));
        }
        // Checks run in order: busy flag, then premium card, then installed folder, then
        // connectivity. A busy adapter or a premium-only item therefore never reaches the download
        // code.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Constants.is_Home_Click) {
                    Toast.makeText(context, R.string.strPleaseWait, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The visibility set during bind is the gate. The premium card is visible only for
                // premium items whose description fails containsAds, and those open
                // BillingActivity.
                if (holder.premiumCard.getVisibility() == View.VISIBLE) {
                    Intent intent = new Intent(context, BillingActivity.class);
                    context.startActivity(intent);
                    return;
                }
                if (outputDir.exists()) {

                    if (backgroundListener != null) {
                        // Hands over the model object, not the folder path; the receiver must
                        // build the path itself.
                        backgroundListener.onBackGroundSelect((SubCategoryData) subCategories.get(position));
                    }
                } else {
                    if (Utils.checkInternet(context)) {
                        // Downloads directly unless the item is both premium and ad-gated. For
                        // example, a free item (isToolPremium false) skips the dialog even if its
                        // description contains ads.
                        if (!utils.containsAds(((SubCategoryData) subCategories.get(position)).getDescription()) || !isToolPremium) {
                            downloadAiCut(holder, outputDir, position);
                        } else {
                            // The dialog offers two ways to unlock: buy a subscription or watch a
                            // rewarded ad. Only the ad path leads to a download from here.
                            utils.watchAdDialog(context, new Utils.onWatchAdsDialogListener() {
                                @Override
                                public void onPremiumClicked(Dialog dialog) {
                                    Intent intent = new Intent(context, BillingActivity.class);
                                    context.startActivity(intent);
                                }

                                @Override
                                public void onDialogCreate(Dialog dialog, ImageView imageView) {
                                    // Converts 270 dp and 16 dp to pixels with the display
                                    // density, truncating. At density 3.0 that gives 810 and 48
                                    // pixels.
                                    int length = (int) TypedValue.applyDimension(
                                            TypedValue.COMPLEX_UNIT_DIP,
                                            270,
                                            context.getResources().getDisplayMetrics()
                                    );
                                    int marginTop = (int) TypedValue.applyDimension(
                                            TypedValue.COMPLEX_UNIT_DIP,
                                            16,
                                            context.getResources().getDisplayMetrics()
                                    );
                                    // Needs the image's parent to supply MarginLayoutParams, or
                                    // this cast throws ClassCastException.
                                    ViewGroup.MarginLayoutParams layoutParams =
                                            (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
                                    layoutParams.height = length;
                                    layoutParams.topMargin = marginTop;
                                    imageView.setLayoutParams(layoutParams);

                                    GlideApp.with(context)
                                            .load(((SubCategoryData) subCategories.get(position)).getIcon())
                                            .apply(options)
                                            .into(imageView);
                                }

                                @Override
                                public void onWatchAdsClicked(Dialog dialog) {
                                    // The dialog closes before the ad shows. The download starts
                                    // only if showRewardedAd sees a reward by the time the ad is
                                    // dismissed.
                                    dialog.dismiss();
                                    showRewardedAd(new onRewardedAdListener() {
                                        @Override
                                        public void onUserEarnedReward() {
                                            // Runs after the full-screen ad has closed, so the
                                            // progress layout appears on a visible screen.
                                            downloadAiCut(holder, outputDir, position);
                                        }
                                    });
                                }

                                @Override
                                public void onDialogClosed(Dialog dialog) {
                                    // Closing the dialog just dismisses it; the item stays
                                    // undownloaded.
                                    dialog.dismiss();
                                }
                            });
                        }
                    } else {
                        Toast.makeText(context, context.getString(R.string.strCheckInternet), Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
    }

    /**
     * Mirrors bindAiCut apart from the "Template/" root and the listener, which also receives the
     * folder's absolute path and the position.
     */
    private void bindTemplate(TemplateViewHolder holder, int position) {
        boolean isTemplatePremium;
        boolean isAppPremium = IAPPrfs.isUserSubscribed(context);

        if (isAppPremium) {
            isTemplatePremium = false;
        } else {
            isTemplatePremium = ((SubCategoryData) subCategories.get(position)).getIsPremium().equalsIgnoreCase("yes");
        }

        // Must match the folder UnzipTemplateTask extracts Template_Data.zip into, since that
        // folder's existence marks the template as installed.
        String downloadFilePath = "Template/" + Constants.removeSpace(((SubCategoryData) subCategories.get(position)).getCategoryName()) + "/" + Constants.removeSpace(((SubCategoryData) subCategories.get(position)).getTitle());

        File outputDir = new File(context.getFilesDir(), downloadFilePath);
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder);
        GlideApp.with(context)
                .load(((SubCategoryData) subCategories.get(position)).getIcon())
                .apply(options)
                .into(holder.image);

        // Resets the start drawable that a recycled holder may still carry from an ad-gated item.
        holder.nonPremiumText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        // Same three states as AI-cut: ad-gated premium shows the normal card with a video icon,
        // premium-only shows the premium card, and free shows the normal card.
        if (isTemplatePremium) {

            if (utils.containsAds(((SubCategoryData) subCategories.get(position)).getDescription())) {

                holder.nonPremiumCard.setVisibility(View.VISIBLE);
                holder.premiumCard.setVisibility(View.GONE);

                if (outputDir.exists()) {
                    holder.nonPremiumText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {
                    Drawable drawable = context.getDrawable(R.drawable.ic_video);
                    drawable.setTint(ContextCompat.getColor(context, R.color.white));

                    holder.nonPremiumText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }
            } else {

                holder.nonPremiumText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                holder.nonPremiumCard.setVisibility(View.GONE);
                holder.premiumCard.setVisibility(View.VISIBLE);
            }
        } else {
            holder.nonPremiumCard.setVisibility(View.VISIBLE);
            holder.premiumCard.setVisibility(View.GONE);
        }

        // Accent tint means installed, black means still to download.
        if (outputDir.exists()) {
            holder.nonPremiumCard.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorAccent)));
            holder.nonPremiumText.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.nonPremiumCard.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.black)));
            holder.nonPremiumText.setTextColor(ContextCompat.getColor(context, R.color.white));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Constants.is_Home_Click) {
                    Toast.makeText(context, R.string.strPleaseWait, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Premium-only templates go to BillingActivity before any download or selection
                // check runs.
                if (holder.premiumCard.getVisibility() == View.VISIBLE) {
                    Intent intent = new Intent(context, BillingActivity.class);
                    context.startActivity(intent);
                    return;
                }
                if (outputDir.exists()) {
                    if (templateListener != null) {
                        // Passes the absolute folder path, the same value UnzipTemplateTask passes
                        // after a fresh install, so both routes give the listener identical
                        // arguments.
                        templateListener.onTemplateSelect((SubCategoryData) subCategories.get(position), outputDir.getAbsolutePath(), position);
                    }
                } else {
                    if (Utils.checkInternet(context)) {
                        // Only a premium item whose description passes containsAds goes on to the
                        // ad dialog.
                        if (!utils.containsAds(((SubCategoryData) subCategories.get(position)).getDescription()) || !isTemplatePremium) {
                            downloadTemplate(holder, outputDir, position);
                        } else {
                            utils.watchAdDialog(context, new Utils.onWatchAdsDialogListener() {
                                @Override
                                public void onPremiumClicked(Dialog dialog) {
                                    Intent intent = new Intent(context, BillingActivity.class);
                                    context.startActivity(intent);
                                }

                                @Override
                                public void onDialogCreate(Dialog dialog, ImageView imageView) {
                                    // Same sizing as the AI-cut dialog: a 270 dp image with a 16
                                    // dp top margin, converted to pixels with the screen density.
                                    int length = (int) TypedValue.applyDimension(
                                            TypedValue.COMPLEX_UNIT_DIP,
                                            270,
                                            context.getResources().getDisplayMetrics()
                                    );
                                    int marginTop = (int) TypedValue.applyDimension(
                                            TypedValue.COMPLEX_UNIT_DIP,
                                            16,
                                            context.getResources().getDisplayMetrics()
                                    );
                                    ViewGroup.MarginLayoutParams layoutParams =
                                            (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
                                    layoutParams.height = length;
                                    layoutParams.topMargin = marginTop;
                                    imageView.setLayoutParams(layoutParams);

                                    GlideApp.with(context)
                                            .load(((SubCategoryData) subCategories.get(position)).getIcon())
                                            .apply(options)
                                            .into(imageView);
                                }

                                @Override
                                public void onWatchAdsClicked(Dialog dialog) {
                                    dialog.dismiss();
                                    showRewardedAd(new onRewardedAdListener() {
                                        @Override
                                        public void onUserEarnedReward() {
                                            // The reward callback reuses the holder and position
                                            // captured at tap time.
                                            downloadTemplate(holder, outputDir, position);
                                        }
                                    });
                                }

                                @Override
                                public void onDialogClosed(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    } else {
                        Toast.makeText(context, context.getString(R.string.strCheckInternet), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Sticker rows show a banner, title and description. Tapping the row opens DownloadActivity,
     * while the card inside the row selects or downloads the pack directly.
     */
    private void bindSticker(StickerViewHolder holder, int position) {
        boolean isAddPremium;
        boolean isAppPremium = IAPPrfs.isUserSubscribed(context);

        if (isAppPremium) {
            isAddPremium = false;
        } else {
            isAddPremium = ((SubCategoryData) subCategories.get(position)).getIsPremium().equalsIgnoreCase("yes");
        }

        // Must match the folder UnzipStickerTask extracts Sticker_Data.zip into.
        String downloadFilePath = "Sticker/" + Constants.removeSpace(((SubCategoryData) subCategories.get(position)).getCategoryName()) + "/" + Constants.removeSpace(((SubCategoryData) subCategories.get(position)).getTitle());

        File outputDir = new File(context.getFilesDir(), downloadFilePath);

        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.pattern_sticker_placeholder)
                .error(R.drawable.pattern_sticker_placeholder);
        // Loads the primary banner image, not the icon the other kinds use, with a
        // sticker-specific placeholder.
        GlideApp.with(context)
                .load(((SubCategoryData) subCategories.get(position)).getPrimaryBannerImage())
                .apply(options)
                .into(holder.banner);

        holder.nonPremiumText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        holder.title.setText(((SubCategoryData) subCategories.get(position)).getTitle());
        // The description text is shown after passing through removeContainsAds, the same text
        // containsAds inspects to decide on ad gating.
        holder.details.setText(utils.removeContainsAds(((SubCategoryData) subCategories.get(position)).getDescription()));

        // Same three-state premium logic as AI-cut and templates, driving the card visibility and
        // the video icon.
        if (isAddPremium) {

            if (utils.containsAds(((SubCategoryData) subCategories.get(position)).getDescription())) {

                holder.nonPremiumCard.setVisibility(View.VISIBLE);
                holder.premiumCard.setVisibility(View.GONE);

                if (outputDir.exists()) {
                    holder.nonPremiumText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {
                    Drawable drawable = context.getDrawable(R.drawable.ic_video);
                    drawable.setTint(ContextCompat.getColor(context, R.color.white));

                    holder.nonPremiumText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }
            } else {

                holder.nonPremiumText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                holder.nonPremiumCard.setVisibility(View.GONE);
                holder.premiumCard.setVisibility(View.VISIBLE);
            }
        } else {
            holder.nonPremiumCard.setVisibility(View.VISIBLE);
            holder.premiumCard.setVisibility(View.GONE);
        }

        // The card tint shows install state as in the other kinds: accent colour when installed,
        // black when not.
        if (outputDir.exists()) {
            holder.nonPremiumCard.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorAccent)));
            holder.nonPremiumText.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.nonPremiumCard.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.black)));
            holder.nonPremiumText.setTextColor(ContextCompat.getColor(context, R.color.white));
        }

        // Opens DownloadActivity for a result under Constants.DOWNLOADED_REQUEST_CODE. This needs
        // the adapter's context to be an Activity and the list element to be Parcelable, or the
        // casts throw.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Constants.is_Home_Click) {
                    Toast.makeText(context, R.string.strPleaseWait, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(context, DownloadActivity.class);
                intent.putExtra("selectedModel", (Parcelable) subCategories.get(position));
                // The fixed type string "Sticker" travels with the model and the caller's
                // activityName as extras.
                intent.putExtra("type", "Sticker");
                intent.putExtra("activityName", activityName);
                ((Activity) context).startActivityForResult(intent, Constants.DOWNLOADED_REQUEST_CODE);
            }
        });

        // The card has its own clickable listener, so Android delivers taps on it to the card
        // rather than to the row's listener above.
        holder.nonPremiumCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Constants.is_Home_Click) {
                    Toast.makeText(context, R.string.strPleaseWait, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (outputDir.exists()) {
                    if (stickerListener != null) {
                        // The sticker listener receives only the pack title, both here and after a
                        // fresh install.
                        stickerListener.onStickerSelect(((SubCategoryData) subCategories.get(position)).getTitle());
                    }
                } else {
                    if (Utils.checkInternet(context)) {
                        // A premium pack whose description fails containsAds never gets here,
                        // because its normal card is hidden and only the premium card can be
                        // tapped.
                        if (!utils.containsAds(((SubCategoryData) subCategories.get(position)).getDescription()) || !isAddPremium) {
                            downloadSticker(holder, position, outputDir);
                        } else {
                            utils.watchAdDialog(context, new Utils.onWatchAdsDialogListener() {
                                @Override
                                public void onPremiumClicked(Dialog dialog) {
                                    Intent intent = new Intent(context, BillingActivity.class);
                                    context.startActivity(intent);
                                }

                                @Override
                                public void onDialogCreate(Dialog dialog, ImageView imageView) {
                                    // Unlike the AI-cut and template dialogs, the image keeps its
                                    // layout size and shows the banner.
                                    GlideApp.with(context)
                                            .load(((SubCategoryData) subCategories.get(position)).getPrimaryBannerImage())
                                            .placeholder(R.drawable.pattern_sticker_placeholder)
                                            .error(R.drawable.pattern_sticker_placeholder)
                                            .apply(options)
                                            .into(imageView);
                                }

                                @Override
                                public void onWatchAdsClicked(Dialog dialog) {
                                    dialog.dismiss();
                                    showRewardedAd(new onRewardedAdListener() {
                                        @Override
                                        public void onUserEarnedReward() {
                                            downloadSticker(holder, position, outputDir);
                                        }
                                    });
                                }

                                @Override
                                public void onDialogClosed(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    } else {
                        Toast.makeText(context, context.getString(R.string.strCheckInternet), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


        // Opens billing without checking the busy flag, since it starts no download.
        holder.premiumCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BillingActivity.class);
                context.startActivity(intent);
            }
        });

    }

    /**
     * Starts the download; the listener below reacts to its start, progress and finish, and a
     * successful finish hands off to UnzipCollageTask.
     */
    private void downloadCollage(CollageViewHolder holder, int position, File outputDir) {
        DownloadZip downloadZip = new DownloadZip(context, outputDir, "Collage_Data.zip", new DownloadZip.DownloadListener() {
            @Override
            public void onProgressUpdate(int progress) {
                // Progress values go straight into the circular bar, redrawn each time.
                holder.progressBar.setProgress(progress);
                holder.progressBar.invalidate();
            }

            @Override
            public void onDownloadStart(boolean status) {
                // Swaps the download icon for the circular bar at zero before any progress
                // arrives.
                holder.downloadIcon.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.invalidate();
                holder.progressBar.setProgress(0);
                // itemView is disabled and Constants.is_Home_Click is cleared while the download runs.
                holder.itemView.setClickable(false);
                Constants.is_Home_Click = false;
            }

            @Override
            public void onDownloadComplete(boolean status) {
                if (status) {
                    // On success the flag stays false until UnzipCollageTask's onPostExecute sets
                    // it. On failure it is reset here so other rows become tappable again.
                    new UnzipCollageTask(outputDir, (SubCategoryData) subCategories.get(position), position, holder.progressBar, holder).execute();
                } else {
                    Constants.is_Home_Click = true;
                    holder.itemView.setClickable(true);
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    Toast.makeText(context, context.getString(R.string.strDownloadFailed), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // For all four kinds the archive source is getStickersImage, and the zip name given above
        // must match the one the unzip task looks for.
        downloadZip.execute(((SubCategoryData) subCategories.get(position)).getStickersImage());
    }

    /**
     * Unlike collages, progress shows in a layout with a linear bar and a percentage label.
     */
    private void downloadAiCut(AiCutViewHolder holder, File outputDir, int position) {
        DownloadZip downloadZip = new DownloadZip(context, outputDir, "Background_Data.zip", new DownloadZip.DownloadListener() {
            @Override
            public void onDownloadStart(boolean status) {
                holder.progressLayout.setVisibility(View.VISIBLE);
                holder.itemView.setClickable(false);
                Constants.is_Home_Click = false;
            }

            @Override
            public void onDownloadComplete(boolean status) {
                if (status) {
                    // The progress layout stays visible during extraction and is hidden only by
                    // the unzip task once it succeeds.
                    new UnzipAiCutTask(outputDir, position, holder.progressLayout, holder).execute();
                } else {
                    Constants.is_Home_Click = true;
                    holder.progressLayout.setVisibility(View.GONE);
                    holder.itemView.setClickable(true);
                    Toast.makeText(context, context.getString(R.string.strDownloadFailed), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onProgressUpdate(int progress) {
                holder.downloadProgressBar.setProgress(progress);
                // A progress of 42 shows as "42%".
                holder.progressText.setText(progress + "%");
                holder.downloadProgressBar.invalidate();
            }
        });

        downloadZip.execute(((SubCategoryData) subCategories.get(position)).getStickersImage());
    }

    /**
     * Also disables the card, because that card carries its own click listener, which starts
     * downloads.
     */
    private void downloadSticker(StickerViewHolder holder, int position, File outputDir) {
        DownloadZip downloadZip = new DownloadZip(context, outputDir, "Sticker_Data.zip", new DownloadZip.DownloadListener() {
            @Override
            public void onDownloadStart(boolean status) {
                holder.progressLayout.setVisibility(View.VISIBLE);
                holder.nonPremiumCard.setClickable(false);
                holder.itemView.setClickable(false);
                Constants.is_Home_Click = false;
            }

            @Override
            public void onDownloadComplete(boolean status) {
                if (status) {
                    new UnzipStickerTask(outputDir, position, holder.progressLayout, holder).execute();
                } else {
                    Constants.is_Home_Click = true;
                    holder.progressLayout.setVisibility(View.GONE);
                    // Restores both click targets that onDownloadStart disabled.
                    holder.nonPremiumCard.setClickable(true);
                    holder.itemView.setClickable(true);
                    Toast.makeText(context, context.getString(R.string.strDownloadFailed), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onProgressUpdate(int progress) {
                holder.downloadProgressBar.setProgress(progress);
                holder.progressText.setText(progress + "%");
                holder.downloadProgressBar.invalidate();
            }
        });

        downloadZip.execute(((SubCategoryData) subCategories.get(position)).getStickersImage());
    }

    /**
     * Same flow as downloadAiCut, with Template_Data.zip, which UnzipTemplateTask then extracts.
     */
    private void downloadTemplate(TemplateViewHolder holder, File outputDir, int position) {
        DownloadZip downloadZip = new DownloadZip(context, outputDir, "Template_Data.zip", new DownloadZip.DownloadListener() {
            @Override
            public void onDownloadStart(boolean status) {
                holder.progressLayout.setVisibility(View.VISIBLE);
                holder.itemView.setClickable(false);
                Constants.is_Home_Click = false;
            }

            @Override
            public void onDownloadComplete(boolean status) {
                if (status) {
                    new UnzipTemplateTask(outputDir, position, holder.progressLayout, holder).execute();
                } else {
                    Constants.is_Home_Click = true;
                    holder.progressLayout.setVisibility(View.GONE);
                    holder.itemView.setClickable(true);
                    Toast.makeText(context, context.getString(R.string.strDownloadFailed), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onProgressUpdate(int progress) {
                holder.downloadProgressBar.setProgress(progress);
                holder.progressText.setText(progress + "%");
                holder.downloadProgressBar.invalidate();
            }
        });

        downloadZip.execute(((SubCategoryData) subCategories.get(position)).getStickersImage());
    }

    /**
     * Shows the held ad and runs rewardListener only if a reward was earned by the time the ad is
     * dismissed. Without an ad it shows a toast and starts a load instead.
     */
    public void showRewardedAd(onRewardedAdListener rewardListener) {
        if (rewardedAd != null) {
            // A one-element array because anonymous classes can only capture effectively final
            // locals. The reward callback sets it and the dismissal callback reads it.
            final boolean[] isEarnReward = {false};
            // The ad needs an Activity to display in, so this cast requires the adapter's context
            // to be one.
            rewardedAd.show((Activity) context, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    isEarnReward[0] = true;
                }
            });
            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    // The ad is single-use: clear it and request the next before handing control
                    // back.
                    rewardedAd = null;
                    loadRewardedAd();
                    // Closing the ad without earning the reward starts no download.
                    if (isEarnReward[0]) {
                        if (rewardListener != null) {
                            rewardListener.onUserEarnedReward();
                        }
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    // A failed show also discards the ad and reloads; the reward listener is not
                    // called.
                    rewardedAd = null;
                    loadRewardedAd();
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                }
            });

        } else {
            // No ad is ready, either still loading or after a failed load. The user is asked to
            // retry, and a new load is started.
            Toast.makeText(context, context.getString(R.string.strTryAfterSomeTime), Toast.LENGTH_SHORT).show();
            loadRewardedAd();
        }
    }

    /**
     * Receives the collage item once its folder exists, whether already installed or just
     * unzipped.
     */
    public interface onCollageSelectListener {
        void onSelectCollage(SubCategoryData subCategoryData);
    }

    /**
     * Receives a sticker pack's title, not its model.
     */
    public interface OnStickerUseListener {
        void onStickerSelect(String packName);
    }

    /**
     * Receives the template, the absolute path of its extracted folder and its adapter position.
     */
    public interface OnTemplateUseListener {
        void onTemplateSelect(SubCategoryData subCategoryData, String templatePath, int position);
    }

    /**
     * Receives the AI-cut background item once its folder is in place.
     */
    public interface OnBackGroundUseListener {
        void onBackGroundSelect(SubCategoryData subCategoryData);

    }

    /**
     * Called by showRewardedAd after the ad closes, and only when a reward was earned.
     */
    public interface onRewardedAdListener {
        void onUserEarnedReward();
    }

    /**
     * Extracts the downloaded sticker archive off the main thread, then on the main thread
     * re-enables input and, on success, rebinds the row and selects the pack.
     */
    private class UnzipStickerTask extends AsyncTask<Void, Void, Boolean> {
        File targetDir;
        RelativeLayout progressLayout;
        int position;
        StickerViewHolder holder;

        public UnzipStickerTask(File targetDir, int position, RelativeLayout progressLayout, StickerViewHolder holder) {
            this.targetDir = targetDir;
            this.progressLayout = progressLayout;
            this.position = position;
            this.holder = holder;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                if (context != null && targetDir != null) {
                    // This fixed path at the files-directory root must match the
                    // "Sticker_Data.zip" name that downloadSticker gave to DownloadZip.
                    String zipFilePath = context.getFilesDir() + "/Sticker_Data.zip";
                    File zipFile = new File(zipFilePath);
                    if (!zipFile.exists()) {
                        return false;
                    }
                    // mkdirs also creates the Sticker/<category> parents. Failing to create the
                    // folder ends the task with false.
                    if (!targetDir.exists() && !targetDir.mkdirs()) {
                        return false;
                    }
                    ZipHelper.unzipFile(zipFile, targetDir.getPath());
                    // The archive is removed only after extraction; the result of delete is not
                    // checked.
                    zipFile.delete();
                    return true;
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Removes a partly extracted folder, because the folder's mere existence would
                // otherwise mark the pack as installed.
                Utils.deleteRecursive(targetDir);
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            // Reached only when the context or the target folder is null.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            // Runs on the main thread whatever the outcome, reversing the flag and clickability
            // changes made in downloadSticker's onDownloadStart.
            Constants.is_Home_Click = true;
            holder.itemView.setClickable(true);
            holder.nonPremiumCard.setClickable(true);

            if (isSuccess) {
                progressLayout.setVisibility(View.GONE);
                // The payload false leads to a full rebind here, since only the two-argument
                // onBindViewHolder is overridden. The row's icons and tint then reflect the new
                // folder.
                notifyItemChanged(position, false);

                if (stickerListener != null) {
                    stickerListener.onStickerSelect(((SubCategoryData) subCategories.get(position)).getTitle());
                }
            }
        }
    }

    /**
     * Same extraction as the sticker task for Template_Data.zip. On success the template listener
     * gets the folder's absolute path.
     */
    private class UnzipTemplateTask extends AsyncTask<Void, Void, Boolean> {
        File targetDir;
        RelativeLayout progressLayout;
        int position;
        TemplateViewHolder holder;

        public UnzipTemplateTask(File targetDir, int position, RelativeLayout progressLayout, TemplateViewHolder holder) {
            this.targetDir = targetDir;
            this.progressLayout = progressLayout;
            this.position = position;
            this.holder = holder;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                if (context != null && targetDir != null) {
                    // Must match the "Template_Data.zip" name that downloadTemplate gave to
                    // DownloadZip.
                    String zipFilePath = context.getFilesDir() + "/Template_Data.zip";
                    File zipFile = new File(zipFilePath);
                    if (!zipFile.exists()) {
                        return false;
                    }
                    if (!targetDir.exists() && !targetDir.mkdirs()) {
                        return false;
                    }
                    ZipHelper.unzipFile(zipFile, targetDir.getPath());
                    zipFile.delete();
                    return true;
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Deletes a partial extraction so the template is not treated as installed.
                Utils.deleteRecursive(targetDir);
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            // Reverses downloadTemplate's start state before the result is checked.
            Constants.is_Home_Click = true;
            holder.itemView.setClickable(true);
            if (isSuccess) {
                progressLayout.setVisibility(View.GONE);
                notifyItemChanged(position, false);

                if (templateListener != null) {
                    // Passes targetDir's absolute path, the same folder bindTemplate built for
                    // this position.
                    templateListener.onTemplateSelect(((SubCategoryData) subCategories.get(position)), targetDir.getAbsolutePath(), position);
                }
            }
        }
    }

    /**
     * Same extraction for Background_Data.zip into the AI-cut folder, ending with
     * backgroundListener on success.
     */
    private class UnzipAiCutTask extends AsyncTask<Void, Void, Boolean> {
        File targetDir;
        RelativeLayout progressLayout;
        int position;
        AiCutViewHolder holder;

        public UnzipAiCutTask(File targetDir, int position, RelativeLayout progressLayout, AiCutViewHolder holder) {
            this.targetDir = targetDir;
            this.progressLayout = progressLayout;
            this.position = position;
            this.holder = holder;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                if (context != null && targetDir != null) {
                    // Must match the "Background_Data.zip" name that downloadAiCut gave to
                    // DownloadZip.
                    String zipFilePath = context.getFilesDir() + "/Background_Data.zip";
                    File zipFile = new File(zipFilePath);
                    if (!zipFile.exists()) {
                        return false;
                    }
                    if (!targetDir.exists() && !targetDir.mkdirs()) {
                        return false;
                    }
                    ZipHelper.unzipFile(zipFile, targetDir.getPath());
                    zipFile.delete();
                    return true;
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Removes a partial extraction so the background does not count as installed.
                Utils.deleteRecursive(targetDir);
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            // Input is re-enabled before the success check, so a failed extraction still frees the
            // adapter.
            Constants.is_Home_Click = true;
            holder.itemView.setClickable(true);
            if (isSuccess) {
                progressLayout.setVisibility(View.GONE);
                notifyItemChanged(position, false);

                if (backgroundListener != null) {
                    backgroundListener.onBackGroundSelect(((SubCategoryData) subCategories.get(position)));
                }
            }
        }
    }

    /**
     * Carries the SubCategoryData captured when the download finished, so the listener gets that
     * object rather than re-reading the list.
     */
    private class UnzipCollageTask extends AsyncTask<Void, Void, Boolean> {
        File targetDir;
        int position;
        CollageViewHolder holder;
        SubCategoryData category;
        CircularProgressBar progressBar;

        public UnzipCollageTask(File targetDir, SubCategoryData category, int position, CircularProgressBar progressBar, CollageViewHolder holder) {
            this.targetDir = targetDir;
            this.category = category;
            this.position = position;
            this.progressBar = progressBar;
            this.holder = holder;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                if (context != null && targetDir != null) {
                    // Must match the "Collage_Data.zip" name that downloadCollage gave to
                    // DownloadZip.
                    String zipFilePath = context.getFilesDir() + "/Collage_Data.zip";
                    File zipFile = new File(zipFilePath);
                    if (!zipFile.exists()) {
                        return false;
                    }
                    if (!targetDir.exists() && !targetDir.mkdirs()) {
                        return false;
                    }
                    ZipHelper.unzipFile(zipFile, targetDir.getPath());
                    zipFile.delete();
                    return true;
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Here both the I/O and the general exception branches delete the target folder,
                // so neither leaves a folder that marks the collage as installed.
                Utils.deleteRecursive(targetDir);
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                Utils.deleteRecursive(targetDir);
                return false;
            }
            return false;
        }

        /**
         * This task resets Constants.is_Home_Click, which downloadCollage cleared.
         */
        @Override
        protected void onPostExecute(Boolean isSuccess) {
            Constants.is_Home_Click = true;
            holder.itemView.setClickable(true);
            if (isSuccess) {
                // On success hides the circular bar before the rebind; bindCollage hides it again
                // anyway.
                progressBar.setVisibility(View.GONE);
                notifyItemChanged(position, false);

                if (collageListener != null) {
                    // Passes the stored category rather than reading subCategories again.
                    collageListener.onSelectCollage(category);
                }
            }
        }
    }

    /**
     * Holds views from item_collage_home. The click listener goes on parentLayout, while downloads
     * toggle itemView's clickability.
     */
    public class CollageViewHolder extends RecyclerView.ViewHolder {
        ImageView image, downloadIcon, premiumIcon;
        CircularProgressBar progressBar;
        RelativeLayout parentLayout;

        public CollageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.ivCollageIMg);
            downloadIcon = itemView.findViewById(R.id.ivDownload);
            premiumIcon = itemView.findViewById(R.id.ivPremium);
            progressBar = itemView.findViewById(R.id.progressBar);
            parentLayout = itemView.findViewById(R.id.rlParent);
        }
    }

    /**
     * Holds views from item_ai_cut_home. The premium card shows only for premium items that are
     * not ad-gated, and the normal card carries the download tint and video icon.
     */
    public class AiCutViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        CardView premiumCard, nonPremiumCard;
        TextView nonPremiumText, progressText;
        RelativeLayout progressLayout;
        ProgressBar downloadProgressBar;

        public AiCutViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.ivAiImage);
            premiumCard = itemView.findViewById(R.id.cvPremiumTemplate);
            nonPremiumCard = itemView.findViewById(R.id.cvNonPremiumTemplate);
            nonPremiumText = itemView.findViewById(R.id.tvNonPremium);
            progressLayout = itemView.findViewById(R.id.rlProgress);
            downloadProgressBar = itemView.findViewById(R.id.downloadProgressBar);
            progressText = itemView.findViewById(R.id.tvProgress);
        }
    }

    /**
     * Uses the same view ids as the AI-cut holder except for the image, so both bind methods drive
     * identical card and progress widgets.
     */
    public class TemplateViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        CardView premiumCard, nonPremiumCard;
        TextView nonPremiumText, progressText;
        RelativeLayout progressLayout;
        ProgressBar downloadProgressBar;

        public TemplateViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.ivTemplateImage);
            premiumCard = itemView.findViewById(R.id.cvPremiumTemplate);
            nonPremiumCard = itemView.findViewById(R.id.cvNonPremiumTemplate);
            nonPremiumText = itemView.findViewById(R.id.tvNonPremium);
            progressLayout = itemView.findViewById(R.id.rlProgress);
            downloadProgressBar = itemView.findViewById(R.id.downloadProgressBar);
            progressText = itemView.findViewById(R.id.tvProgress);
        }
    }

    /**
     * Its cards use the ids cvNonPremium and cvPremium, unlike the template ids, and its banner
     * replaces the icon image.
     */
    public class StickerViewHolder extends RecyclerView.ViewHolder {
        TextView details, title, nonPremiumText, progressText;
        CardView nonPremiumCard, premiumCard;
        ImageView banner;
        RelativeLayout progressLayout;
        ProgressBar downloadProgressBar;


        public StickerViewHolder(@NonNull View itemView) {
            super(itemView);
            details = itemView.findViewById(R.id.tvDetails);
            title = itemView.findViewById(R.id.tvTittle);
            nonPremiumCard = itemView.findViewById(R.id.cvNonPremium);
            premiumCard = itemView.findViewById(R.id.cvPremium);
            banner = itemView.findViewById(R.id.ivBanner);
            nonPremiumText = itemView.findViewById(R.id.tvNonPremium);
            progressLayout = itemView.findViewById(R.id.rlProgress);
            downloadProgressBar = itemView.findViewById(R.id.downloadProgressBar);
            progressText = itemView.findViewById(R.id.tvProgress);
        }
    }
}
