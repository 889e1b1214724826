package draravex.instamag.photo.collage.maker.grid.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.util.Pair;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.model.Bubble;
import draravex.instamag.photo.collage.maker.grid.model.ColorPalette;
import java.util.ArrayList;
import java.util.List;

/**
 * Stateless helpers with no fields, so any instance behaves the same. The list builders create a
 * fresh list on every call, and callers may modify what they get back.
 */
public class Utils {
    /**
     * Mirrors left to right by scaling x by -1. createBitmap shifts the transformed bounds back to
     * the origin, so the result keeps the source width and height. The matrix is never identity,
     * so a new bitmap is returned and the source stays with the caller. Passing true smooths the
     * sampling.
     */
    public Bitmap flipBitmapHorizontal(Bitmap bitmap) {
        Matrix flip = new Matrix();
        flip.setScale(-1.0f, 1.0f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), flip, true);
    }

    /**
     * Same as the horizontal flip, but y is scaled by -1, mirroring top to bottom with unchanged
     * size.
     */
    public Bitmap flipBitmapVertical(Bitmap bitmap) {
        Matrix flip = new Matrix();
        flip.setScale(1.0f, -1.0f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), flip, true);
    }

    /**
     * Paths whose load returns null are skipped without notice. The result can therefore be
     * shorter than listPath, and its index i may no longer match path i. An empty listPath gives
     * an empty list, and ratio is passed through unchanged for every path.
     */
    public List<Bitmap> getBitmapListFromPathList(List<String> listPath, float ratio) {
        List<Bitmap> result = new ArrayList<>();
        for (String path : listPath) {
            Bitmap bitmap = loadScaledBitmapFromPath(path, ratio);
            if (bitmap != null)
                result.add(bitmap);
        }
        // Only non-null bitmaps are in the list, so callers need no null checks on the elements.
        return result;
    }

    /**
     * The Context is used only to reach the assets for the typefaces. Entries appear in the order
     * added, with the empty choice first.
     */
    public List<Bubble> getBubbleList(Context context) {
        List<Bubble> bubbleList = new ArrayList<>();
        // Entry 0 is the empty choice: no background, a null Typeface and an empty font path. Code
        // that reads a Bubble's font or background must handle this entry.
        bubbleList.add(new Bubble(R.drawable.ic_circle_none, 0, 0, 0, 0, 0, null, "", 0, 0, 0, false, 0, 0, false, 0, 0, 0, 0, 0));
        // Each entry passes both a loaded Typeface and the asset path it came from, and the two
        // must name the same file. createFromAsset throws when the asset is missing, so one bad
        // path makes the whole list fail. Every call loads all 30 fonts again.
        bubbleList.add(new Bubble(R.drawable.font_bubble_1, R.drawable.bubble_bg_1, 80, 20, 80, 20, Typeface.createFromAsset(context.getAssets(), "Styles/cinzel_medium.ttf"), "Styles/cinzel_medium.ttf", 34, Color.parseColor("#FFFFFF"), 255, false, 0, 0, false, 0, 0, 0, 0, 0));
        bubbleList.add(new Bubble(R.drawable.font_bubble_2, R.drawable.bubble_bg_2, 80, 20, 80, 20, Typeface.createFromAsset(context.getAssets(), "Styles/blackopsone_regular.ttf"), "Styles/blackopsone_regular.ttf", 29, Color.parseColor("#FFC500"), 255, false, 0, 0, false, 0, 0, 0, 0, 0));
        bubbleList.add(new Bubble(R.drawable.font_bubble_3, R.drawable.bubble_bg_3, 50, 45, 50, 45, Typeface.createFromAsset(context.getAssets(), "Styles/baijamjuree_medium.ttf"), "Styles/baijamjuree_medium.ttf", 20, Color.parseColor("#440E22"), 255, false, 0, 0, false, 0, 0, 0, 0, 0));
        // Where a boolean flag is false, the colour and number arguments that follow it are all 0.
        // Setting a flag means also supplying its values, as this entry does for the second flag.
        bubbleList.add(new Bubble(R.drawable.font_bubble_4, R.drawable.bubble_bg_4, 80, 20, 80, 20, Typeface.createFromAsset(context.getAssets(), "Styles/aclonica_regular.ttf"), "Styles/aclonica_regular.ttf", 33, Color.parseColor("#FFFFFF"), 255, false, 0, 0, true, Color.parseColor("#6B4B23"), 255, 90, 0, 5));
        // Here the first flag is true, and the colour and 70 after it are filled in. The second
        // flag's five values stay 0.
        bubbleList.add(new Bubble(R.drawable.font_bubble_5, R.drawable.bubble_bg_5, 90, 30, 90, 0, Typeface.createFromAsset(context.getAssets(), "Styles/borel_regular.ttf"), "Styles/borel_regular.ttf", 35, Color.parseColor("#8E4A00"), 255, true, Color.parseColor("#FFFFFF"), 70, false, 0, 0, 0, 0, 0));
        bubbleList.add(new Bubble(R.drawable.font_bubble_6, R.drawable.bubble_bg_6, 80, 35, 135, 22, Typeface.createFromAsset(context.getAssets(), "Styles/cabinsketch_regular.ttf"), "Styles/cabinsketch_regular.ttf", 38, Color.parseColor("#E90043"), 255, false, 0, 0, false, 0, 0, 0, 0, 0));
        bubbleList.add(new Bubble(R.drawable.font_bubble_7, R.drawable.bubble_bg_7, 0, 0, 0, 0, Typeface.createFromAsset(context.getAssets(), "Styles/knewaveregular.ttf"), "Styles/knewaveregular.ttf", 40, Color.parseColor("#523A5A"), 255, false, 0, 0, true, Color.parseColor("#523A5A"), 128, 90, 0, 7));
        bubbleList.add(new Bubble(R.drawable.font_bubble_8, R.drawable.bubble_bg_8, 0, 50, 0, 50, Typeface.createFromAsset(context.getAssets(), "Styles/chonburi_regular.ttf"), "Styles/chonburi_regular.ttf", 37, Color.parseColor("#FFFFFF"), 255, false, 0, 0, true, Color.parseColor("#007897"), 255, 180, 0, 10));
        bubbleList.add(new Bubble(R.drawable.font_bubble_9, R.drawable.bubble_bg_9, 20, 20, 20, 20, Typeface.createFromAsset(context.getAssets(), "Styles/cinzel_medium.ttf"), "Styles/cinzel_medium.ttf", 38, Color.parseColor("#3D3367"), 255, false, 0, 0, false, 0, 0, 0, 0, 0));
        bubbleList.add(new Bubble(R.drawable.font_bubble_10, R.drawable.bubble_bg_10, 80, 20, 80, 100, Typeface.createFromAsset(context.getAssets(), "Styles/courgette_regular.ttf"), "Styles/courgette_regular.ttf", 41, Color.parseColor("#440032"), 255, false, 0, 0, true, Color.parseColor("#FFFFFF"), 128, 90, 0, 4));
        bubbleList.add(new Bubble(R.drawable.font_bubble_11, R.drawable.bubble_bg_11, 80, 60, 80, 180, Typeface.createFromAsset(context.getAssets(), "Styles/deliusunicase_regular.ttf"), "Styles/deliusunicase_regular.ttf", 75, Color.parseColor("#FFFFFF"), 255, true, Color.parseColor("#000000"), 70, false, 0, 0, 0, 0, 0));
        bubbleList.add(new Bubble(R.drawable.font_bubble_12, R.drawable.bubble_bg_12, 80, 30, 70, 150, Typeface.createFromAsset(context.getAssets(), "Styles/fascinateInline_regular.ttf"), "Styles/fascinateInline_regular.ttf", 75, Color.parseColor("#65BC6A"), 255, false, 0, 0, false, 0, 0, 0, 0, 0));
        bubbleList.add(new Bubble(R.drawable.font_bubble_13, R.drawable.bubble_bg_13, 80, 30, 80, 150, Typeface.createFromAsset(context.getAssets(), "Styles/fingerpaint_regular.ttf"), "Styles/fingerpaint_regular.ttf", 75, Color.parseColor("#FFFFFF"), 255, false, 0, 0, false, 0, 0, 0, 0, 0));
        bubbleList.add(new Bubble(R.drawable.font_bubble_14, R.drawable.bubble_bg_14, 120, 100, 80, 180, Typeface.createFromAsset(context.getAssets(), "Styles/fredokavariablefont.ttf"), "Styles/fredokavariablefont.ttf", 42, Color.parseColor("#664B6A"), 255, false, 0, 0, false, 0, 0, 0, 0, 0));
        bubbleList.add(new Bubble(R.drawable.font_bubble_15, R.drawable.bubble_bg_15, 80, 20, 80, 70, Typeface.createFromAsset(context.getAssets(), "Styles/gloriahallelujah_regular.ttf"), "Styles/gloriahallelujah_regular.ttf", 85, Color.parseColor("#0F080C"), 255, false, 0, 0, false, 0, 0, 0, 0, 0));
        bubbleList.add(new Bubble(R.drawable.font_bubble_16, R.drawable.bubble_bg_16, 0, 0, 0, 0, Typeface.createFromAsset(context.getAssets(), "Styles/glutenlight.ttf"), "Styles/glutenlight.ttf", 90, Color.parseColor("#8D5123"), 255, false, 0, 0, true, Color.parseColor("#42250F"), 255, 90, 0, 4));
        bubbleList.add(new Bubble(R.drawable.font_bubble_17, R.drawable.bubble_bg_17, 80, 80, 80, 80, Typeface.createFromAsset(context.getAssets(), "Styles/graduateregular.ttf"), "Styles/graduateregular.ttf", 35, Color.parseColor("#FFFFFF"), 255, false, 0, 0, true, Color.parseColor("#000000"), 128, 90, 16, 4));
        bubbleList.add(new Bubble(R.drawable.font_bubble_18, R.drawable.bubble_bg_18, 80, 50, 50, 150, Typeface.createFromAsset(context.getAssets(), "Styles/kaushanscriptregular.ttf"), "Styles/kaushanscriptregular.ttf", 48, Color.parseColor("#333333"), 255, false, 0, 0, false, 0, 0, 0, 0, 0));
        bubbleList.add(new Bubble(R.drawable.font_bubble_19, R.drawable.bubble_bg_19, 100, 90, 80, 150, Typeface.createFromAsset(context.getAssets(), "Styles/lusitanaregular.ttf"), "Styles/lusitanaregular.ttf", 80, Color.parseColor("#FFFFFF"), 255, false, 0, 0, false, 0, 0, 0, 0, 0));
        bubbleList.add(new Bubble(R.drawable.font_bubble_20, R.drawable.bubble_bg_20, 20, 20, 20, 140, Typeface.createFromAsset(context.getAssets(), "Styles/meriendaregular.ttf"), "Styles/meriendaregular.ttf", 85, Color.parseColor("#FFFFFF"), 255, false, 0, 0, true, Color.parseColor("#005474"), 255, 90, 0, 4));
        bubbleList.add(new Bubble(R.drawable.font_bubble_21, R.drawable.bubble_bg_21, 0, 60, 0, 50, Typeface.createFromAsset(context.getAssets(), "Styles/museomodernoregular.ttf"), "Styles/museomodernoregular.ttf", 48, Color.parseColor("#8D493A"), 255, false, 0, 0, false, 0, 0, 0, 0, 0));
        bubbleList.add(new Bubble(R.drawable.font_bubble_22, R.drawable.bubble_bg_22, 20, 20, 20, 30, Typeface.createFromAsset(context.getAssets(), "Styles/philosopherbold.ttf"), "Styles/philosopherbold.ttf", 45, Color.parseColor("#004B4E"), 255, true, Color.parseColor("#FFFFFF"), 70, false, 0, 0, 0, 0, 0));
        bubbleList.add(new Bubble(R.drawable.font_bubble_23, R.drawable.bubble_bg_23, 45, 65, 45, 65, Typeface.createFromAsset(context.getAssets(), "Styles/pompiereregular.ttf"), "Styles/pompiereregular.ttf", 95, Color.parseColor("#58533B"), 255, false, 0, 0, false, 0, 0, 0, 0, 0));
        bubbleList.add(new Bubble(R.drawable.font_bubble_24, R.drawable.bubble_bg_24, 90, 140, 90, 60, Typeface.createFromAsset(context.getAssets(), "Styles/readexpromedium.ttf"), "Styles/readexpromedium.ttf", 85, Color.parseColor("#6837A4"), 255, true, Color.parseColor("#FFFFFF"), 70, false, 0, 0, 0, 0, 0));
        bubbleList.add(new Bubble(R.drawable.font_bubble_25, R.drawable.bubble_bg_25, 80, 20, 80, 70, Typeface.createFromAsset(context.getAssets(), "Styles/robotoslabmedium.ttf"), "Styles/robotoslabmedium.ttf", 70, Color.parseColor("#703E3E"), 255, false, 0, 0, false, 0, 0, 0, 0, 0));
        bubbleList.add(new Bubble(R.drawable.font_bubble_26, R.drawable.bubble_bg_26, 30, 30, 30, 40, Typeface.createFromAsset(context.getAssets(), "Styles/savateregular.ttf"), "Styles/savateregular.ttf", 46, Color.parseColor("#0F9347"), 255, false, 0, 0, false, 0, 0, 0, 0, 0));
        bubbleList.add(new Bubble(R.drawable.font_bubble_27, R.drawable.bubble_bg_27, 80, 20, 70, 20, Typeface.createFromAsset(context.getAssets(), "Styles/synemonoregular.ttf"), "Styles/synemonoregular.ttf", 38, Color.parseColor("#FFFFFF"), 255, true, Color.parseColor("#000000"), 70, false, 0, 0, 0, 0, 0));
        bubbleList.add(new Bubble(R.drawable.font_bubble_28, R.drawable.bubble_bg_28, 40, 40, 40, 40, Typeface.createFromAsset(context.getAssets(), "Styles/tourney_condensed_regular.ttf"), "Styles/tourney_condensed_regular.ttf", 105, Color.parseColor("#9E0528"), 255, false, 0, 0, false, 0, 0, 0, 0, 0));
        bubbleList.add(new Bubble(R.drawable.font_bubble_29, R.drawable.bubble_bg_29, 60, 20, 150, 0, Typeface.createFromAsset(context.getAssets(), "Styles/vastshadowregular.ttf"), "Styles/vastshadowregular.ttf", 28, Color.parseColor("#000000"), 255, false, 0, 0, false, 0, 0, 0, 0, 0));
        // This is the only entry with both flags true, so both groups of values are filled in.
        bubbleList.add(new Bubble(R.drawable.font_bubble_30, R.drawable.bubble_bg_30, 40, 160, 40, 40, Typeface.createFromAsset(context.getAssets(), "Styles/zendotsregular.ttf"), "Styles/zendotsregular.ttf", 34, Color.parseColor("#7C311D"), 255, true, Color.parseColor("#FFC869"), 70, true, Color.parseColor("#471500"), 255, 90, 0, 5));
        return bubbleList;
    }

    /**
     * Palettes appear in the order added. Each coloured palette holds the five colours given to
     * parseColors, paired with a drawable resource.
     */
    public List<ColorPalette> getColorPalette() {
        List<ColorPalette> listColor = new ArrayList();
        // Entry 0 is the empty choice: an empty colour list with the ic_none drawable. Code that
        // picks a colour from a palette must handle size 0 here.
        listColor.add(new ColorPalette(new ArrayList<>(), R.drawable.ic_none));
        listColor.add(new ColorPalette(parseColors("#82b1ff","#448aff","#2979ff","#2962ff","#0d47a1"), R.drawable.blue));
        listColor.add(new ColorPalette(parseColors("#ff8a80","#ff5252","#ff1744","#d50000","#b71c1c"), R.drawable.red));
        listColor.add(new ColorPalette(parseColors("#a1887f","#795548","#5d4037","#4e342e","#3e2723"), R.drawable.brown));
        listColor.add(new ColorPalette(parseColors("#ffff8d","#ffff00","#ffea00","#ffd600","#f57f17"), R.drawable.yellow));
        listColor.add(new ColorPalette(parseColors("#b9f6ca","#69f0ae","#00e676","#00c853","#1b5e20"), R.drawable.green));
        listColor.add(new ColorPalette(parseColors("#ffd180","#ffab40","#ff9100","#ff6d00","#e65100"), R.drawable.orange));
        listColor.add(new ColorPalette(parseColors("#8c9eff","#536dfe","#3d5afe","#304ffe","#1a237e"), R.drawable.violet));
        listColor.add(new ColorPalette(parseColors("#ff80ab","#ff4081","#f50057","#c51162","#880e4f"), R.drawable.pink));
        // Unlike the other palettes, this one mixes hues. Some of its colours also appear in the
        // red, yellow, orange and violet palettes.
        listColor.add(new ColorPalette(parseColors("#d500f9","#b71c1c","#f57f17","#e65100","#1a237e"), R.drawable.mix));
        listColor.add(new ColorPalette(parseColors("#64ffda","#1de9b6","#00bfa5","#00bfa5","#004d40"), R.drawable.teal));
        listColor.add(new ColorPalette(parseColors("#84ffff","#18ffff","#00e5ff","#00b8d4","#006064"), R.drawable.tian));
        listColor.add(new ColorPalette(parseColors("#9e9e9e","#616161","#757575","#424242","#212121"), R.drawable.grey));
        return listColor;
    }

    /**
     * Builds 38 two-colour pairs, each colour stored as a boxed ARGB int. Color.parseColor throws
     * IllegalArgumentException on a malformed string, so one bad literal fails the whole list.
     */
    public List<Pair<Integer, Integer>> getGradientColors() {
        List<Pair<Integer, Integer>> gradientColors = new ArrayList<>();
        gradientColors.add(new Pair(Color.parseColor("#FFDCF5B7"), Color.parseColor("#FFA6F4E7")));
        gradientColors.add(new Pair(Color.parseColor("#FFFFCAC6"), Color.parseColor("#FFF8D4FC")));
        gradientColors.add(new Pair(Color.parseColor("#FFE1C3F2"), Color.parseColor("#FF7EC0FA")));
        gradientColors.add(new Pair(Color.parseColor("#FFCC81E6"), Color.parseColor("#FF634EE7")));
        gradientColors.add(new Pair(Color.parseColor("#FFF1A396"), Color.parseColor("#FFEB5573")));
        gradientColors.add(new Pair(Color.parseColor("#FFEC008C"), Color.parseColor("#FFFC6767")));
        gradientColors.add(new Pair(Color.parseColor("#FF12C2E9"), Color.parseColor("#FFC471ED")));
        gradientColors.add(new Pair(Color.parseColor("#FFFDA547"), Color.parseColor("#FFFB6EA0")));
        // Six-digit colours parse as fully opaque. "#FBD3E9" gives 0xFFFBD3E9, the same as the
        // eight-digit "#FFFBD3E9" used elsewhere, so this pair is not translucent.
        gradientColors.add(new Pair(Color.parseColor("#FBD3E9"), Color.parseColor("#BB377D")));
        gradientColors.add(new Pair(Color.parseColor("#FFCC95C0"), Color.parseColor("#FFDBD4B4")));
        gradientColors.add(new Pair(Color.parseColor("#FF7C9DFF"), Color.parseColor("#FFFE8B72")));
        gradientColors.add(new Pair(Color.parseColor("#FFFFDFA1"), Color.parseColor("#FF5BC69F")));
        gradientColors.add(new Pair(Color.parseColor("#FFD27DCF"), Color.parseColor("#FFF9EA75")));
        gradientColors.add(new Pair(Color.parseColor("#FF98E2EE"), Color.parseColor("#FFE687DD")));
        gradientColors.add(new Pair(Color.parseColor("#FFBBD65D"), Color.parseColor("#FF4FA1F0")));
        gradientColors.add(new Pair(Color.parseColor("#FF58E374"), Color.parseColor("#FFC5C9C8")));
        gradientColors.add(new Pair(Color.parseColor("#FFEDFC3C"), Color.parseColor("#FF2FD3DE")));
        gradientColors.add(new Pair(Color.parseColor("#FFFFE000"), Color.parseColor("#FF799F0C")));
        gradientColors.add(new Pair(Color.parseColor("#FF56AB2F"), Color.parseColor("#FFA8E063")));
        gradientColors.add(new Pair(Color.parseColor("#FFDDB34F"), Color.parseColor("#FFDC553D")));
        gradientColors.add(new Pair(Color.parseColor("#FFE65C00"), Color.parseColor("#FFF9D423")));
        gradientColors.add(new Pair(Color.parseColor("#FFFF1C1C"), Color.parseColor("#FFFFB72A")));
        gradientColors.add(new Pair(Color.parseColor("#FF833AB4"), Color.parseColor("#FFFD1D1D")));
        gradientColors.add(new Pair(Color.parseColor("#FFFFAFBD"), Color.parseColor("#FFFF521D")));
        gradientColors.add(new Pair(Color.parseColor("#FFE52D27"), Color.parseColor("#FFB31217")));
        gradientColors.add(new Pair(Color.parseColor("#FFC04949"), Color.parseColor("#FF6D1313")));
        gradientColors.add(new Pair(Color.parseColor("#FFEE9DDA"), Color.parseColor("#FFEDE7BD")));
        gradientColors.add(new Pair(Color.parseColor("#FF8A308E"), Color.parseColor("#FF3DA6F5")));
        gradientColors.add(new Pair(Color.parseColor("#FFF772FF"), Color.parseColor("#FF716DFF")));
        gradientColors.add(new Pair(Color.parseColor("#FF000000"), Color.parseColor("#FF676767")));
        gradientColors.add(new Pair(Color.parseColor("#FFffffff"), Color.parseColor("#FFD6D4D4")));
        gradientColors.add(new Pair(Color.parseColor("#FFF0D7CD"), Color.parseColor("#FFFFF5EB")));
        gradientColors.add(new Pair(Color.parseColor("#FFFFEFA5"), Color.parseColor("#FFFAE7D5")));
        gradientColors.add(new Pair(Color.parseColor("#FFE6E6E6"), Color.parseColor("#FFBFBFBF")));
        gradientColors.add(new Pair(Color.parseColor("#FFD8B340"), Color.parseColor("#FFFAF0A4")));
        gradientColors.add(new Pair(Color.parseColor("#FFFFA800"), Color.parseColor("#FFFFF6D7")));
        gradientColors.add(new Pair(Color.parseColor("#FF747D86"), Color.parseColor("#FFEDEFF1")));
        // As above, "#43C6AC" and "#191654" parse with alpha 0xFF.
        gradientColors.add(new Pair(Color.parseColor("#43C6AC"), Color.parseColor("#191654")));
        return gradientColors;
    }
}
