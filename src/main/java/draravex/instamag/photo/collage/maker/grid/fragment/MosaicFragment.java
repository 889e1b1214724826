/*
 * Edits a bitmap by painting blur or mosaic strokes over it and returns the result to the host
 * activity. The host supplies the image through setOperationBitmap and calls setMosaicView to
 * start a session with the last saved style. Picking a style in MosaicAdapter runs
 * onMosaicSelected, which prepares the background image: blurred on a worker thread, pixelated at
 * once, or the original. MosaicView records the strokes. Save combines the strokes with the
 * prepared background through MosaicView.getBitmap. Close removes the strokes drawn since the
 * session started. Both report to onMosaicOperationListener.
 */
package draravex.instamag.photo.collage.maker.grid.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.customseekbar.OnSeekBarChangeListener;
import draravex.instamag.photo.collage.maker.grid.customseekbar.SeekBar;
import draravex.instamag.photo.collage.maker.grid.editor.EditorEnum$MOSAIC;
import draravex.instamag.photo.collage.maker.grid.editor.adapter.MosaicAdapter;
import draravex.instamag.photo.collage.maker.grid.editor.view.MosaicView;
import draravex.instamag.photo.collage.maker.grid.utils.MosaicUtil;
import draravex.instamag.photo.collage.maker.grid.utils.Utils;
import draravex.instamag.photo.collage.maker.grid.view.BrushSizeView;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class MosaicFragment extends Fragment implements MosaicAdapter.MosaicChangeListener {
    ImageView backImageView, undoView, redoView, closeView, saveView;
    public MosaicView mosaicView;
    SeekBar sizeSeekBar;
    RecyclerView mosaicList;
    public MosaicAdapter mosaicAdapter;
    /**
     * originalBitmap is the unedited source. mosaicBitmap is the prepared background for the
     * current style that save combines with the strokes.
     */
    Bitmap originalBitmap = null,mosaicBitmap;
    public boolean isMosaicBackImage = false;
    EditorEnum$MOSAIC mosaicMode = EditorEnum$MOSAIC.BLUR;
    /**
     * lastMosaicPosition is the style kept by the last save that had strokes.
     * tempForMosaicPosition is the style currently picked. tempForMosaicDrawPath is the stroke
     * count when setMosaicView began the session.
     */
    public int lastMosaicPosition = 0, tempForMosaicPosition = 0, tempForMosaicDrawPath = 0;
    public onMosaicOperationListener onMosaicOperationListener;
    BrushSizeView brushPreview;
    TextView progressText;
    Dialog brushDialog;


    public interface onMosaicOperationListener {
        /**
         * On close the bitmap is null. On save it is the edited or original image, and sizeOfPaths
         * is the stroke count read before any rollback.
         */
        void onMosaicClose(Bitmap bitmap, boolean isClose, int sizeOfPaths);
    }
    private void bindViews(View view) {
        backImageView = view.findViewById(R.id.mosaicBackImage);
        mosaicView = view.findViewById(R.id.mosaicView);
        undoView = view.findViewById(R.id.undoMosaic);
        redoView = view.findViewById(R.id.redoMosaic);
        closeView = view.findViewById(R.id.imgCloseMosaic);
        saveView = view.findViewById(R.id.imgSaveMosaic);
        sizeSeekBar = view.findViewById(R.id.mosaicSize);
        mosaicList = view.findViewById(R.id.rvMosaic);
    }

    /**
     * Runs on a worker thread, with the context taken on the main thread while the fragment was
     * attached. The result is posted to the main thread because views may only be touched there.
     */
    private void blurBackground(Context context, Handler handler, int position) {
        Bitmap blurredImage = Utils.blurBitmap(context, originalBitmap, 50);
        handler.post(() -> showBlurBitmap(blurredImage, position));
    }

    private void showBlurBitmap(Bitmap blurred, int position) {
        // A null result, or one for a style the user has since left, leaves the previous
        // background and mode unchanged. The blurred image is what save combines the strokes with.
        if (blurred != null && position == tempForMosaicPosition) {
            backImageView.setImageBitmap(blurred);
            mosaicBitmap = blurred;
            mosaicMode = EditorEnum$MOSAIC.BLUR;
            isMosaicBackImage = true;
        }
    }

    /**
     * Updates only the dialog preview; the caller passes the size to MosaicView separately.
     */
    private void applyBrushSize(int progress) {
        updateBrushPreview(progress);
    }

    private void updateBrushPreview(int progress) {
        // Both views exist only while a brush dialog has been created, so calls before that do
        // nothing.
        if (progressText != null) progressText.setText("" + progress);
        if (brushPreview != null) brushPreview.setBrushSize(progress);
    }

    /**
     * Replaces any dialog still showing, so at most one brush preview is on screen.
     */
    public Dialog brushSizeDialog(Context context) {
        if (brushDialog != null && brushDialog.isShowing()) {
            brushDialog.dismiss();
        }

        brushDialog = new Dialog(context, R.style.CustomDialogTheme);
        brushDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        brushDialog.setContentView(R.layout.dialog_brush_size_show);
        // The dialog cannot be cancelled by the user; onStopTrackingTouch is what dismisses it.
        brushDialog.setCancelable(false);

        Window window = brushDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.dimAmount = 0.3f;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // These fields now point into the new dialog, so later progress changes update this one.
        brushPreview = brushDialog.findViewById(R.id.ivSizePreview);
        progressText = brushDialog.findViewById(R.id.tvProgress);
        brushDialog.show();
        return brushDialog;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof onMosaicOperationListener) {
            onMosaicOperationListener = (onMosaicOperationListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mosaic, container, false);
        bindViews(v);
         // The fragment itself receives style picks through onMosaicSelected.
         mosaicAdapter = new MosaicAdapter(getContext(), this);
        mosaicList.setAdapter(mosaicAdapter);

        sizeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                applyBrushSize(progress); // update brush size preview
                mosaicView.setBrushBitmapSize(progress);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Opens the preview when a drag starts and fills it with the current value before
                // any change arrives.
                brushSizeDialog(getContext());
                applyBrushSize(seekBar.getProgress());
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (brushDialog != null && brushDialog.isShowing()) {
                    brushDialog.dismiss();
                }
                // Clears the brush indicator that MosaicView may show while the size is being
                // adjusted.
                mosaicView.removeTouchIcon();
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveOrCloseMosaicLayout(true, mosaicView.getSizeOfPaths());
            }
        });

        undoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mosaicView.undo();
            }
        });
        redoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mosaicView.redo();
            }
        });

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A save with no strokes keeps the previously committed style, so just browsing
                // styles does not change what the next session restores.
                if (mosaicView.getSizeOfPaths() != 0) {
                    lastMosaicPosition = tempForMosaicPosition;
                }
                saveOrCloseMosaicLayout(false, mosaicView.getSizeOfPaths());
            }
        });

        return v;
    }

    @Override
    public void onMosaicSelected(MosaicAdapter.MosaicItem item, int position) {
        tempForMosaicPosition = position;
        // Position 0 means no effect: the original is shown, and the stroke layer is hidden and
        // cleared.
        if (tempForMosaicPosition == 0) {
            backImageView.setImageBitmap(originalBitmap);
            mosaicView.setVisibility(View.GONE);
            mosaicView.eraseAll();
        } else {
            mosaicView.setVisibility(View.VISIBLE);

            if (item.mode == MosaicAdapter.Mode.BLUR) {
                // The blur finishes later on a worker thread, so mosaicMode and isMosaicBackImage
                // change only after it completes, and only if blur is still the chosen style.
                Executor executor = Executors.newSingleThreadExecutor();
                Handler handler = new Handler(Looper.getMainLooper());
                Context context = requireContext();
                executor.execute(() -> blurBackground(context, handler, position));
            } else if (item.mode == MosaicAdapter.Mode.MOSAIC) {
                // Pixelation runs on the main thread and applies before this method returns,
                // unlike blur.
                mosaicBitmap = MosaicUtil.getMosaic(originalBitmap);
                backImageView.setImageBitmap(mosaicBitmap);
                mosaicMode = EditorEnum$MOSAIC.MOSAIC;
                isMosaicBackImage = true;
            } else if (!isMosaicBackImage) {
                backImageView.setImageBitmap(originalBitmap);
                isMosaicBackImage = true;
                mosaicBitmap = originalBitmap;
            }

            // Strokes are always drawn over the original; the prepared background is combined with
            // them only on save.
            mosaicView.setImageBitmap(originalBitmap);
            mosaicView.setMosaicItem(item);
        }
    }

    /**
     * On close, only strokes added after setMosaicView are removed. Example: a session that began
     * with 3 strokes and now has 5 removes the last 2. One that began with 0 removes all of them.
     * Nothing is removed when the count is unchanged or zero.
     */
    public void saveOrCloseMosaicLayout(boolean isClosed, int sizeOfPaths) {
        Bitmap bitmap = null;
        if (isClosed) {
            if (tempForMosaicDrawPath != mosaicView.getSizeOfPaths() && mosaicView.getSizeOfPaths() != 0) {
                if (tempForMosaicDrawPath == 0)
                    mosaicView.removeLastItem(mosaicView.getSizeOfPaths());
                else {
                    // tempForMosaicDrawPath is overwritten with the number removed, so its session
                    // baseline is lost until setMosaicView runs again.
                    tempForMosaicDrawPath = mosaicView.getSizeOfPaths() - tempForMosaicDrawPath;
                    mosaicView.removeLastItem(tempForMosaicDrawPath);
                }
            }
            if (onMosaicOperationListener != null) {
                onMosaicOperationListener.onMosaicClose(null, isClosed, sizeOfPaths);
            }
        } else {
            bitmap = originalBitmap;

            // With no committed style, save returns the original unchanged.
            if (lastMosaicPosition != 0)
                bitmap = mosaicView.getBitmap(bitmap, mosaicBitmap);
            if (onMosaicOperationListener != null) {
                onMosaicOperationListener.onMosaicClose(bitmap, isClosed, sizeOfPaths);
            }
        }
    }

    /**
     * Starts a session: records the current stroke count as the rollback point, selects and
     * unlocks the saved style, then runs onMosaicSelected to rebuild its background.
     */
    public void setMosaicView() {
        tempForMosaicDrawPath = mosaicView.getSizeOfPaths();
        mosaicAdapter.setSelected(lastMosaicPosition);
        mosaicView.setLock(false);
        if (lastMosaicPosition == 0) {
            // For position 0, a blur item is built here instead of using the adapter's first
            // entry.
            mosaicView.setMosaicItem(new MosaicAdapter.MosaicItem(R.drawable.thumb_blur, 0, MosaicAdapter.Mode.BLUR));
        } else {
            mosaicView.setMosaicItem(mosaicAdapter.getMosaicItems().get(lastMosaicPosition));
        }
        onMosaicSelected(mosaicAdapter.getMosaicItems().get(lastMosaicPosition), lastMosaicPosition);
    }

    /**
     * Can be called before onCreateView; the image is kept and shown once views exist or a style
     * is picked.
     */
    public void setOperationBitmap(Bitmap bitmap) {
        originalBitmap = bitmap;
        if (backImageView != null) {
            backImageView.setImageBitmap(bitmap);
        }
    }

}
