/*
 * Callbacks a seek bar fires when progress changes and when a drag starts or ends.
 */
package draravex.instamag.photo.collage.maker.grid.customseekbar;

public interface OnSeekBarChangeListener {
    void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);
    void onStartTrackingTouch(SeekBar seekBar);
    void onStopTrackingTouch(SeekBar seekBar);
}
