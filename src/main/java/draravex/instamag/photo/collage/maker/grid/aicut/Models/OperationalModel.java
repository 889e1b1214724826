/*
 * Groups the editing state of one item: whether it is cut out, its original bitmap and image path,
 * its sticker, and its shadow, outline and opacity settings. It is a plain holder with no logic.
 * Reference fields stay null and the flag stays false until a setter runs, and each setter stores
 * the reference it is given.
 */
package draravex.instamag.photo.collage.maker.grid.aicut.Models;

import android.graphics.Bitmap;

import draravex.instamag.photo.collage.maker.grid.aicut.Views.Sticker;

public class OperationalModel {

    /**
     * False by default until setCutOut runs.
     */
    boolean isCutOut;

    /**
     * Holds the bitmap reference passed to setOriginalBitmap; it is not copied here.
     */
    Bitmap originalBitmap;

    Sticker sticker;

    /**
     * Shares each sub-model by reference, so edits made through a getter's result change this
     * object's state.
     */
    ShadowModel shadowModel;

    OutlineModel outlineModel;

    OpacityModel opacityModel;

    String originalImagePath;

    public OpacityModel getOpacityModel() {
        return opacityModel;
    }

    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }

    public String getOriginalImagePath() {
        return originalImagePath;
    }

    public OutlineModel getOutlineModel() {
        return outlineModel;
    }

    public ShadowModel getShadowModel() {
        return shadowModel;
    }

    public Sticker getSticker() {
        return sticker;
    }

    public boolean isCutOut() {
        return isCutOut;
    }

    public void setCutOut(boolean cutOut) {
        isCutOut = cutOut;
    }

    public void setOpacityModel(OpacityModel opacityModel) {
        this.opacityModel = opacityModel;
    }

    public void setOriginalBitmap(Bitmap originalBitmap) {
        this.originalBitmap = originalBitmap;
    }

    public void setOriginalImagePath(String originalImagePath) {
        this.originalImagePath = originalImagePath;
    }

    public void setOutlineModel(OutlineModel outlineModel) {
        this.outlineModel = outlineModel;
    }

    public void setShadowModel(ShadowModel shadowModel) {
        this.shadowModel = shadowModel;
    }

    public void setSticker(Sticker sticker) {
        this.sticker = sticker;
    }
}
