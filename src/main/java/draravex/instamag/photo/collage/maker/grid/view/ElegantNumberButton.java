/*
 * Lays out three TextViews in a row, "-", the number and "+"; both buttons step the value by one
 * through setNumber, which clamps it to [min, max], redraws the number and tells the listener only
 * when the value actually changed.
 */
package draravex.instamag.photo.collage.maker.grid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A number between "-" and "+" buttons, kept within a range; each change is reported. */
public class ElegantNumberButton extends LinearLayout {
    public interface OnValueChangeListener {
        void onValueChange(ElegantNumberButton view, int oldValue, int newValue);
    }

    private final TextView number;
    private int min = 0;
    private int max = Integer.MAX_VALUE;
    /**
     * Starts at 0 within the default range 0 to Integer.MAX_VALUE, so "-" does nothing until
     * setRange allows negatives.
     */
    private int value = 0;
    private OnValueChangeListener listener;

    public ElegantNumberButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView minus = button("-");
        number = button(String.valueOf(value));
        TextView plus = button("+");
        minus.setOnClickListener(v -> setNumber(value - 1));
        plus.setOnClickListener(v -> setNumber(value + 1));
    }

    private TextView button(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setMinWidth((int) (32 * getResources().getDisplayMetrics().density));
        addView(view);
        return view;
    }

    public void setRange(int min, int max) {
        this.min = min;
        this.max = max;
        // Re-clamps the current value to the new range: a value of 10 after setRange(0, 5) becomes
        // 5 and reports (10, 5).
        setNumber(value);
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    private void setNumber(int newValue) {
        // min wins if the range is inverted: with min 3 and max 1, every value becomes 3.
        newValue = Math.max(min, Math.min(max, newValue));
        int oldValue = value;
        value = newValue;
        number.setText(String.valueOf(value));
        // Taps that the clamp cancels, such as "+" at max, report nothing.
        if (oldValue != newValue && listener != null) {
            listener.onValueChange(this, oldValue, newValue);
        }
    }
}
