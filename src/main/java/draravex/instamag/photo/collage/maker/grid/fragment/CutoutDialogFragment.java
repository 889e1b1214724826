/*
 * Shows a source bitmap in a full-screen dialog where the user keeps the original, runs an
 * automatic cut-out, picks a shape crop or erases by hand, then hands the chosen bitmap to a
 * listener. The automatic path first runs ML Kit face detection on the source, and only when at
 * least one face is found does it run HMS image segmentation and show the foreground. If no face
 * is found, a prompt offers the manual eraser instead. The static outputBitmap holds the current
 * result, and BackgroundRemovingActivity also receives its input through a static field. While
 * maskView is visible an analysis is running, and every click handler returns early. Callers use
 * show(), which sets the bitmap, key and listener before the dialog is displayed.
 */
package draravex.instamag.photo.collage.maker.grid.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.aicut.Activitys.BackgroundRemovingActivity;
import draravex.instamag.photo.collage.maker.grid.aicut.Views.TouchImageView;
import draravex.instamag.photo.collage.maker.grid.view.ChessBoardDrawable;

import java.util.List;

public class CutoutDialogFragment extends DialogFragment {

    /**
     * Image passed in through setValues. No handler replaces it, and it is the fallback whenever
     * outputBitmap is null.
     */
    Bitmap sourceBitmap;
    /**
     * Static, so it is shared by all instances. Null means the original is selected, and Done then
     * reports isOriginal true. setValues resets it for each new dialog.
     */
    public static Bitmap outputBitmap;
    ImageView manualEraseButton;
    /**
     * Acts as a busy flag. Cut-out makes it visible before analysis starts, and the analysis
     * callbacks hide it again.
     */
    RelativeLayout maskView;
    /**
     * The three option tabs. updateSelection highlights exactly one of them.
     */
    LinearLayout cutOutSelectLayout, originalSelectLayout, shapeSelectLayout;
    RelativeLayout backgroundLayout;
    ImageView doneArrow, shapeBackArrow;
    TouchImageView imageView;
    onCutoutDoneListener listener;
    /**
     * Forwarded unchanged to BackgroundRemovingActivity as the KEY_DATA_RESULT extra.
     */
    String resultKey;
    MLImageSegmentationAnalyzer segmentationAnalyzer;
    FaceDetector faceDetector;
    InputImage inputImage;

    /**
     * function for update selection
     *
     * @param position integer value of position of selected option
     */
    private void updateSelection(int position) {
        // Position 0 is original and 1 is cut-out; any other value means shape. Only the cut-out
        // state shows the manual erase button, so updateSelection(2) highlights the shape tab and
        // hides the eraser.
        if (position == 0) {
            originalSelectLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.cutout_selected));
            cutOutSelectLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.cutout_normal));
            shapeSelectLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.cutout_normal));
            manualEraseButton.setVisibility(View.GONE);
        } else if (position == 1) {
            cutOutSelectLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.cutout_selected));
            originalSelectLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.cutout_normal));
            shapeSelectLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.cutout_normal));
            manualEraseButton.setVisibility(View.VISIBLE);
        } else {
            shapeSelectLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.cutout_selected));
            originalSelectLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.cutout_normal));
            cutOutSelectLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.cutout_normal));
            manualEraseButton.setVisibility(View.GONE);
        }
    }

    /**
     * function to segment the foreground from the background
     */
    private void segmentForeground() {
        // Create an analyzer using the image segmentation configuration.
        segmentationAnalyzer = MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(new MLImageSegmentationSetting.Factory()
                .setAnalyzerType(0)
                .create());

        // A new analyzer is built on every call. A null source shows a select-picture toast
        // instead of analysing.
        if (hasBitmap(sourceBitmap)) {
            // Create an MLFrame by using the bitmap.
            MLFrame frame = new MLFrame.Creator().setBitmap(sourceBitmap).create();
            // Analysis is asynchronous, and the listeners below run after this method has
            // returned.
            Task<MLImageSegmentation> task = segmentationAnalyzer.asyncAnalyseFrame(frame);
            task.addOnSuccessListener(new OnSuccessListener<MLImageSegmentation>() {
                @Override
                public void onSuccess(MLImageSegmentation mlImageSegmentation) {
                    // Transacting logic for segment success.
                    if (mlImageSegmentation != null) {
                        // The foreground becomes the shared result, is displayed, and hiding the
                        // mask ends the busy state.
                        Bitmap foreGround = mlImageSegmentation.getForeground();
                        outputBitmap = foreGround;
                        imageView.setImageBitmap(foreGround);
                        maskView.setVisibility(View.GONE);
                        updateSelection(1);
                    } else {
                        // A null segmentation result only shows a failure toast; the view keeps
                        // its current image.
                        showFailure();
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // Analysis failure closes the whole dialog before the toast, so the listener
                    // is not notified.
                    dismiss();
                    showFailure();
                }
            });
        } else {
            Toast.makeText(getContext(), getString(R.string.strSelectPicture), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * initialise function for face detection
     *
     * @param bitmaps Bitmap to detect faces
     */
    private void detectFaces(Bitmap bitmaps) {

        // Fast mode with no landmarks; classification is what fills in the smile and eye-open
        // probabilities read below.
        FaceDetectorOptions faceDetectorOptions = new FaceDetectorOptions.Builder().setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST).setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_NONE).setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL).build();
        try {
            // Rotation 0 is passed, so the bitmap is analysed in its stored orientation.
            inputImage = InputImage.fromBitmap(bitmaps, 0);
            faceDetector = FaceDetection.getClient(faceDetectorOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Detection is asynchronous. One of the two listeners later either hides the mask or
        // chains into segmentForeground.
        faceDetector.process(inputImage).addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<List<Face>>() {
            @Override
            public void onSuccess(List<Face> list) {
                // Builds one text block per face. Each probability is scaled to a percent, so a
                // smile probability of 0.5 prints as "Smile: 50.0%", and a missing probability
                // prints as "null%".
                String resultTxt = "";
                int counter = 1;
                for (Face elements : list) {
                    resultTxt = resultTxt.concat("\nFACE NUMBER. " + counter + ": ").concat("\nSmile: " + (elements.getSmilingProbability() != null ? elements.getSmilingProbability() * 100 : null) + "%").concat("\nleft eye open: " + (elements.getLeftEyeOpenProbability() != null ? elements.getLeftEyeOpenProbability() * 100 : null) + "%").concat("\nright eye open " + (elements.getRightEyeOpenProbability() != null ? elements.getRightEyeOpenProbability() * 100 : null) + "%");
                    counter++;
                }

                // Zero faces means the no-face prompt is shown and the busy state ends. Otherwise
                // the mask stays visible until segmentation finishes.
                if (list.size() == 0) {
                    showNoFaceDialog();
                    maskView.setVisibility(View.GONE);
                } else {
                    segmentForeground();
                }
            }
        }).addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // On detection failure the busy state ends and the original tab is re-highlighted;
                // outputBitmap is left as it was.
                Toast.makeText(getContext(), getString(R.string.strSomethingWentWrong), Toast.LENGTH_SHORT).show();
                maskView.setVisibility(View.GONE);
                updateSelection(0);
            }
        });

    }

    /**
     * function to show dialog for manual cut out options
     *
     * @param activity      AppCompatActivity instance
     * @param sourceBitmap  Bitmap to cut out
     * @param resultKey     result key
     * @param cutoutService callback listener
     * @return returns CutoutDialogFragment instance
     */
    public static CutoutDialogFragment show(AppCompatActivity activity, Bitmap sourceBitmap, String resultKey, onCutoutDoneListener cutoutService) {
        // Values are set before show() so that onCreateView finds sourceBitmap already in place.
        // The tag passed to the fragment manager is an empty string.
        CutoutDialogFragment cutoutDialogFragment = new CutoutDialogFragment();
        cutoutDialogFragment.setValues(sourceBitmap, resultKey);
        cutoutDialogFragment.setListener(cutoutService);
        cutoutDialogFragment.show(activity.getSupportFragmentManager(), "");
        return cutoutDialogFragment;
    }

    /**
     * function to show failed operation
     */
    private void showFailure() {
        Toast.makeText(getContext(), getString(R.string.strFail), Toast.LENGTH_SHORT).show();
    }

    /**
     * function to check whether the image is null or not
     *
     * @param bitmap image bitmap
     * @return true if the image is not null
     */
    private boolean hasBitmap(Bitmap bitmap) {
        // Only null is rejected; an empty or recycled bitmap passes.
        return bitmap != null;
    }

    /**
     * Prompt shown when no face is found. It cannot be cancelled, so the user must pick No, which
     * reverts the highlight to original, or Yes, which opens the manual eraser.
     */
    private void showNoFaceDialog() {
        final Dialog dialog = new Dialog(getContext(), R.style.CustomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.face_notdetected_dialog_layout);
        dialog.setCancelable(false);

        final Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialogWindow.getAttributes());
            // Dims the content behind the prompt to 75 percent.
            layoutParams.dimAmount = 0.75f;
            // The prompt spans the full width of the screen.
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(layoutParams);
        }
        TextView noTxt = dialog.findViewById(R.id.noTxt);
        TextView yesTxt = dialog.findViewById(R.id.yesTxt);
        // The buttons are found and wired after show; the prompt is modal, so no tap is missed.
        dialog.show();

        noTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                updateSelection(0);
            }
        });
        yesTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Runs the eraser's own click handler. By now detectFaces has hidden the mask, so
                // its busy check passes.
                manualEraseButton.performClick();
            }
        });

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The slide animation is applied to the window attributes once the dialog window exists.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogSlideAnimation;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 matches the request code used by the eraser button. On OK the view shows whatever
        // outputBitmap then holds; a cancelled result changes nothing.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            updateSelection(1);
            imageView.setImageBitmap(outputBitmap);
            maskView.setVisibility(View.GONE);

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.cutout_dialog, container, false);

        cutOutSelectLayout = rootView.findViewById(R.id.llCutOutSelect);
        originalSelectLayout = rootView.findViewById(R.id.llOriginalSelect);
        shapeSelectLayout = rootView.findViewById(R.id.llShapeSelect);
        doneArrow = rootView.findViewById(R.id.cutOutDoneArrow);
        imageView = rootView.findViewById(R.id.ivImageLoad);
        maskView = rootView.findViewById(R.id.maksView);
        shapeBackArrow = rootView.findViewById(R.id.shapeBackArrow);
        manualEraseButton = rootView.findViewById(R.id.ivManualErase);
        backgroundLayout = rootView.findViewById(R.id.rlBgShow);
        // The checkerboard sits behind the image so that transparent areas of a cut-out are
        // visible.
        backgroundLayout.setBackground(new ChessBoardDrawable());

        maskView.setVisibility(View.GONE);
        imageView.setImageBitmap(sourceBitmap);
        // Initial state: source shown, original tab highlighted, eraser hidden, not busy.
        updateSelection(0);

        originalSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (maskView.getVisibility() == View.VISIBLE) {
                    return;
                }
                maskView.setVisibility(View.GONE);
                updateSelection(0);
                // Clearing the shared result makes Done report the original again.
                outputBitmap = null;
                imageView.setImageBitmap(sourceBitmap);
            }
        });
        cutOutSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (maskView.getVisibility() == View.VISIBLE) {
                    return;
                }
                updateSelection(1);
                // The mask goes up before detection starts, which blocks every other tap until
                // detection or segmentation ends.
                maskView.setVisibility(View.VISIBLE);
                detectFaces(sourceBitmap);


            }
        });
        shapeSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (maskView.getVisibility() == View.VISIBLE) {
                    return;
                }
                maskView.setVisibility(View.GONE);
                // The cast requires the host activity to be an AppCompatActivity.
                ShapeDialogFragment.show((AppCompatActivity) getActivity(), sourceBitmap, new ShapeDialogFragment.onShapeDoneListener() {
                    @Override
                    public void onShapeDone(Bitmap sourceBitmap, Bitmap cutOutBitmap) {
                        // Checked again because this callback arrives later and an analysis may
                        // have started in the meantime.
                        if (maskView.getVisibility() == View.VISIBLE) {
                            return;
                        }
                        updateSelection(2);
                        // Only the cut-out bitmap is kept; the callback's own sourceBitmap
                        // parameter is ignored.
                        outputBitmap = cutOutBitmap;
                        imageView.setImageBitmap(cutOutBitmap);
                    }
                });
            }
        });
        shapeBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (maskView.getVisibility() == View.VISIBLE) {
                    return;
                }
                // Back closes the dialog without calling the listener.
                dismiss();
            }
        });
        doneArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (maskView.getVisibility() == View.VISIBLE) {
                    return;
                }
                // The dialog is dismissed first, then the listener is notified. A null result
                // sends isOriginal true with the source as both bitmaps.
                dismiss();
                if (listener != null) {
                    if (outputBitmap == null) {
                        listener.onCutOutDone(true, sourceBitmap, sourceBitmap);
                    } else {
                        listener.onCutOutDone(false, sourceBitmap, outputBitmap);
                    }
                }
            }
        });
        manualEraseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (maskView.getVisibility() == View.VISIBLE) {
                    return;
                }
                // The eraser starts from the current result if there is one, otherwise from the
                // source. The bitmap travels through the static field, not the intent.
                if (outputBitmap == null) {
                    BackgroundRemovingActivity.cutBitmap = sourceBitmap;
                } else {
                    BackgroundRemovingActivity.cutBitmap = outputBitmap;
                }
                Intent intent = new Intent(getContext(), BackgroundRemovingActivity.class);
                intent.putExtra("New", "Other");
                intent.putExtra("KEY_DATA_RESULT", resultKey);
                // The result comes back to onActivityResult with request code 200.
                startActivityForResult(intent, 200);
            }
        });

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The dialog fills the screen.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            // The status bar is hidden while the dialog is shown.
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // A transparent window background leaves only the inflated layout's own background
            // visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.transparent)));
        }
    }

    public void setListener(onCutoutDoneListener onCutoutDoneListener) {
        listener = onCutoutDoneListener;
    }

    public void setValues(Bitmap sourceBitmap, String resultKey) {
        this.sourceBitmap = sourceBitmap;
        // Clearing the shared static here keeps a result left by an earlier instance from being
        // reported as this dialog's output.
        outputBitmap = null;
        this.resultKey = resultKey;
    }

    /**
     * isOriginal is true only when no cut-out or shape result was chosen, and in that case both
     * bitmaps are the source.
     */
    public interface onCutoutDoneListener {
        void onCutOutDone(boolean isOriginal, Bitmap sourceBitmap, Bitmap cutOutBitmap);


    }

}
