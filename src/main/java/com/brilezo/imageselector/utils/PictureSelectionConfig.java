package com.brilezo.imageselector.utils;

/**
 * What one run of the picker lists and how much may be picked.
 */
public class PictureSelectionConfig {
    public int chooseMode;
    // 1 picks one item and returns at once, 2 picks several
    public int selectionMode;
    public int maxSelectNum;
    public int minSelectNum;

    public PictureSelectionConfig(int chooseMode, int selectionMode, int maxSelectNum, int minSelectNum) {
        this.chooseMode = chooseMode;
        this.selectionMode = selectionMode;
        this.maxSelectNum = maxSelectNum;
        this.minSelectNum = minSelectNum;
    }
}
