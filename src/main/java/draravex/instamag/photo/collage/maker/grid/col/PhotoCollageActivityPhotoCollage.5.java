package draravex.instamag.photo.collage.maker.grid.col;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import draravex.instamag.photo.collage.maker.grid.PhotoCollageBaseActivity;
import draravex.instamag.photo.collage.maker.grid.activity.editor.draw.BrushMagicListener;
import draravex.instamag.photo.collage.maker.grid.activity.editor.draw.BrushPatternListener;
import draravex.instamag.photo.collage.maker.grid.adapter.BackgroundAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.FilterMainCategoryAdapter;
import draravex.instamag.photo.collage.maker.grid.adapter.FilterSubCategoryAdapter;
import draravex.instamag.photo.collage.maker.grid.col.adapter.AddTextAdapter;
import draravex.instamag.photo.collage.maker.grid.col.adapter.AspectRatioPreviewAdapter;
import draravex.instamag.photo.collage.maker.grid.col.adapter.EditingToolsAdapter;
import draravex.instamag.photo.collage.maker.grid.col.adapter.PhotoCollageAdapter;
import draravex.instamag.photo.collage.maker.grid.col.adapter.PhotoCollageBackgroundAdapter;
import draravex.instamag.photo.collage.maker.grid.col.adapter.PieceToolsAdapter;
import draravex.instamag.photo.collage.maker.grid.col.adapter.StickerAdapter;
import draravex.instamag.photo.collage.maker.grid.col.addtext.AddTextProperties;
import draravex.instamag.photo.collage.maker.grid.col.addtext.adapter.FontsAdapter;
import draravex.instamag.photo.collage.maker.grid.col.addtext.adapter.TextColorAdapter;
import draravex.instamag.photo.collage.maker.grid.col.fragment.CropDialogFragment;
import draravex.instamag.photo.collage.maker.grid.col.fragment.FilterDialogFragment;
import draravex.instamag.photo.collage.maker.grid.col.photocollage.PhotoCollageLayout;
import draravex.instamag.photo.collage.maker.grid.col.sticker.TextSticker;
import draravex.instamag.photo.collage.maker.grid.col.utils.SystemUtil;
import draravex.instamag.photo.collage.maker.grid.col.utils.ToolType;
import draravex.instamag.photo.collage.maker.grid.utils.DataBinder;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PhotoCollageActivityPhotoCollage extends PhotoCollageBaseActivity implements EditingToolsAdapter.OnItemSelected, AspectRatioPreviewAdapter.OnNewSelectedListener, StickerAdapter.OnClickStickerListener, PhotoCollageBackgroundAdapter.BackgroundChangeListener, CropDialogFragment.OnCropPhoto, FilterDialogFragment.OnFilterSavePhoto, PieceToolsAdapter.OnPieceFuncItemSelected, PhotoCollageAdapter.OnItemClickListener, BackgroundAdapter.BackgroundCallback, AddTextAdapter.OnTextToolSelected, FilterMainCategoryAdapter.onSelectCategoryListener, FilterSubCategoryAdapter.subCategoryListener, BrushMagicListener, BrushPatternListener, SeekBar.OnSeekBarChangeListener {


    private RecyclerView layoutList;
    private RelativeLayout loadingView;
    private ConstraintLayout editorLayout;
    private PhotoCollageLayout collageLayout;
    private float piecePadding;
    private LinearLayout progressLayout;
    public TextColorAdapter fillColorAdapter;
    public FontsAdapter fontsAdapter;
    private ToolType currentTool;
    private RecyclerView backgroundRecycler;
    private RecyclerView filterRecycler;
    private SeekBar alphaSeekBar;
    private LinearLayout adjustPanel;
    private TextView sizeLabel;
    private TextView textOpacityLabel;
    private RecyclerView backgroundColorList;
    private AppCompatCheckBox boldCheckBox;
    private TextColorAdapter.Color colorListener;
    private FontsAdapter.TextFont selectedFont;
    private AddTextAdapter addTextAdapter;
    private FilterMainCategoryAdapter filterMainAdapter;
    private FilterSubCategoryAdapter filterSubAdapter;
    private TextView backgroundOpacityLabel;
    private SeekBar backgroundOpacitySeekBar;
    private TextView borderRadiusValueText;
    private SeekBar alphaSeekBar2;
    private List itemList;
    TextSticker textSticker;
    private SeekBar backgroundHeightSeekBar;
    private SeekBar backgroundWidthSeekBar;
    private TextView backgroundHeightText;
    private TextView backgroundWidthText;
    public TextColorAdapter backgroundColorAdapter;
    private AddTextProperties textProperties;
    public static TextView textPreview;
    private int screenHeight = 0;
    // Set once the user touches a control; changes made before that are ignored.
    boolean isDirty = false;
    public static int defaultOpacity = 100;


    /**
     * Wires the background color list and the four background seek bars of the text preview. Every
     * callback reads textProperties and textSticker, so both must be non-null before the first
     * callback fires.
     */
    private void setupBackgroundControls() {
        backgroundColorList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        ArrayList<Integer> colors = DataBinder.p("BG");
        backgroundColorAdapter = new TextColorAdapter(colors, 1, this);
        backgroundColorList.setAdapter(backgroundColorAdapter);
        // The argument is a position in colors, not a color value. colors.get() on it throws
        // IndexOutOfBoundsException if the position is outside the list.
        colorListener = new TextColorAdapter.Color() {
            @Override
            public void a(int color) {
                backgroundColorAdapter.D(color);
                textProperties.L(color);
                int transparentColor = (Integer) colors.get(color);
                int red = Color.red(transparentColor);
                int green = Color.green(transparentColor);
                int blue = Color.blue(transparentColor);

                // A new drawable is built on every pick. The alpha from textProperties.a() is
                // kept, so changing the color never resets the chosen background opacity.
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(Color.argb(textProperties.a(), red, green, blue));
                gradientDrawable.setCornerRadius(SystemUtil.a(Objects.requireNonNull(getBaseContext()), textProperties.b()));
                textPreview.setBackground(gradientDrawable);
                // Compares the unboxed list entry with 1. Only an entry equal to 1 passes false to
                // b0; every other entry passes true.
                if (colors.get(color) == 1) {
                    textProperties.b0(false);
                } else {
                    textProperties.b0(true);
                }
                textProperties.K(transparentColor);

                // Measured size is read at once here, so it reflects the preview's last layout
                // pass.
                textProperties.i0(textPreview.getMeasuredHeight());
                textProperties.o0(textPreview.getMeasuredWidth());
                textSticker.E(textProperties);

            }
        };
        // colorListener is reassigned by setupTextColorControls, so the field ends up holding
        // whichever listener was built last. Each adapter keeps the one passed to C.
        backgroundColorAdapter.C(colorListener);

        boldCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(final CompoundButton compoundButton, final boolean bool) {
                // Listeners can fire when the UI is set up in code. Changes only apply after a
                // touch has set isDirty.
                if (isDirty) {
                    if (bool) {
                        // Checked stretches the preview to full width (-1, MATCH_PARENT);
                        // unchecked wraps it (-2, WRAP_CONTENT). Height always wraps.
                        textPreview.setLayoutParams(new ConstraintLayout.LayoutParams(-1, -2));
                    } else {
                        textPreview.setLayoutParams(new ConstraintLayout.LayoutParams(-2, -2));
                    }
                    // New layout params take effect on the next layout pass. The 100 ms wait lets
                    // the preview re-measure before its size is copied into textProperties. The
                    // Handler runs the task on this UI thread.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            textProperties.U(bool);
                            textProperties.i0(textPreview.getMeasuredHeight());
                            textProperties.o0(textPreview.getMeasuredWidth());
                            textSticker.E(textProperties);
                        }

                    }, 100);
                }
            }
        });

        boldCheckBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isDirty = true;
                // Returning false lets the touch go on to toggle the box as usual.
                return false;
            }
        });

        backgroundOpacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (isDirty) {
                    backgroundOpacityLabel.setText(String.valueOf(progress));

                    // The bar runs opposite to alpha. Progress 0 gives alpha 255 (opaque);
                    // progress 100 gives 155.
                    textProperties.I(255 - progress);
                    int red = Color.red(textProperties.c());
                    int green = Color.green(textProperties.c());
                    int blue = Color.blue(textProperties.c());
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    // Rebuilds the drawable from the stored color and radius so that only the
                    // alpha changes.
                    gradientDrawable.setColor(Color.argb(textProperties.a(), red, green, blue));
                    gradientDrawable.setCornerRadius(SystemUtil.a(Objects.requireNonNull(getBaseContext()), textProperties.b()));
                    textPreview.setBackground(gradientDrawable);

                    textSticker.E(textProperties);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                isDirty = true;

            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        alphaSeekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (isDirty) {
                    borderRadiusValueText.setText(String.valueOf(progress));

                    // The radius is stored first, then the drawable is rebuilt with the stored
                    // color and alpha so those are not lost.
                    textProperties.J(progress);
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setCornerRadius(SystemUtil.a(Objects.requireNonNull(getBaseContext()), progress));
                    int red = Color.red(textProperties.c());
                    int green = Color.green(textProperties.c());
                    int blue = Color.blue(textProperties.c());
                    gradientDrawable.setColor(Color.argb(textProperties.a(), red, green, blue));
                    textPreview.setBackground(gradientDrawable);
                    textProperties.i0(textPreview.getMeasuredHeight());
                    textProperties.o0(textPreview.getMeasuredWidth());
                    textSticker.E(textProperties);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                isDirty = true;
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        backgroundHeightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (isDirty) {
                    backgroundHeightText.setText(String.valueOf(progress));
                    // One value sets both top and bottom padding, so the preview grows evenly in
                    // height.
                    textPreview.setPadding(textPreview.getPaddingLeft(), SystemUtil.a(Objects.requireNonNull(getBaseContext()), progress), textPreview.getPaddingRight(), SystemUtil.a(getBaseContext(), progress));

                    textProperties.Y(progress);
                    textProperties.i0(textPreview.getMeasuredHeight());
                    textProperties.o0(textPreview.getMeasuredWidth());
                    textSticker.E(textProperties);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                isDirty = true;
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        backgroundWidthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                if (isDirty) {
                    backgroundWidthText.setText(String.valueOf(progress));
                    // One value sets both left and right padding.
                    textPreview.setPadding(SystemUtil.a(Objects.requireNonNull(getBaseContext()), progress), textPreview.getPaddingTop(), SystemUtil.a(getBaseContext(), progress), textPreview.getPaddingBottom());

                    // Only growth compared with the value from textProperties.r() waits 50 ms for
                    // the wider preview to be re-measured. Otherwise the update runs at once, with
                    // the size from the last layout pass.
                    int current = progress - textProperties.r();
                    if (current > 0) {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                // progress is final so the delayed task stores the value from this
                                // callback, even if the bar has moved since.
                                textProperties.Z(progress);
                                textProperties.i0(textPreview.getMeasuredHeight());
                                textProperties.o0(textPreview.getMeasuredWidth());
                                textSticker.E(textProperties);
                            }

                        }, 50);
                    } else {
                        textProperties.Z(progress);
                        textProperties.i0(textPreview.getMeasuredHeight());
                        textProperties.o0(textPreview.getMeasuredWidth());
                        textSticker.E(textProperties);
                    }
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                isDirty = true;
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }


    /**
     * Wires the text color list and the text opacity bar. Like the background controls, it needs
     * textProperties and textSticker to be set.
     */
    private void setupTextColorControls() {
        filterRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        ArrayList<Integer> colors = DataBinder.p("TextColor");
        fillColorAdapter = new TextColorAdapter(colors, 1, this);
        filterRecycler.setAdapter(fillColorAdapter);
        colorListener = new TextColorAdapter.Color() {
            @Override
            public void a(int color) {
                fillColorAdapter.D(color);
                // Both the color at that position and the position itself are stored.
                textProperties.g0(colors.get(color));
                textProperties.h0(color);
                textSticker.E(textProperties);
            }
        };
        fillColorAdapter.C(colorListener);

        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (isDirty) {
                    textOpacityLabel.setText(String.valueOf(progress));
                    // defaultOpacity is static, so the last text opacity is shared by every
                    // instance of this activity.
                    defaultOpacity = progress;

                    // Same inversion as the background bar: progress 0 means alpha 255. The
                    // preview color keeps its RGB and takes only the new alpha.
                    textProperties.f0(255 - progress);
                    int red = Color.red(textProperties.w());
                    int green = Color.green(textProperties.w());
                    int blue = Color.blue(textProperties.w());
                    int transparentColor = Color.argb(255 - progress, red, green, blue);
                    textPreview.setTextColor(transparentColor);
                    textSticker.E(textProperties);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                isDirty = true;

            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


    }

    /**
     * Shows fonts in a three-column grid. A pick changes the preview at once and updates the
     * sticker after the preview has re-measured.
     */
    private void setupFontControls() {
        backgroundRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        fontsAdapter = new FontsAdapter(this);
        backgroundRecycler.setAdapter(fontsAdapter);
        selectedFont = new FontsAdapter.TextFont() {
            @Override
            public void a(final Typeface font, final int position) {
                fontsAdapter.H(position);
                textPreview.setTypeface(font);
                // The new typeface changes the text size on the next layout. The 100 ms delay lets
                // the measured size catch up before it is stored.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Any exception in the delayed update is printed and dropped, and the
                        // sticker keeps its previous properties.
                        try {
                            textProperties.i0(textPreview.getMeasuredHeight());
                            textProperties.o0(textPreview.getMeasuredWidth());
                            textProperties.T(font);
                            textProperties.S(position);
                            textSticker.E(textProperties);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 100);
            }
        };
        fontsAdapter.G(selectedFont);
    }
}
