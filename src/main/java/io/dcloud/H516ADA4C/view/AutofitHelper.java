/*
 * refit() is the only place the size changes, and it runs once from create, after every text edit
 * and whenever a layout pass changes the view's width. Each run starts again from the size
 * captured at construction and steps down 1px at a time while the text is too wide, so shorter
 * text or a wider view lets the size grow back. The helper keeps only those two fixed bounds; the
 * current size lives in the TextView itself.
 */
package io.dcloud.H516ADA4C.view;

import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Shrinks a single-line TextView's text size until the text fits the view's width, never below
 * a minimum; it grows back (up to the size the view had at create) when the text or width allows.
 */
public class AutofitHelper {

    /**
     * Given in sp and turned into px once, at construction, with the view's own display metrics.
     */
    private static final float MIN_TEXT_SIZE_SP = 8f;

    private final TextView textView;
    private final float maxTextSize;
    private final float minTextSize;

    private AutofitHelper(TextView textView) {
        this.textView = textView;
        // getTextSize is in px, and this ceiling is read only once, so any later size set on the
        // view by other code is not used as the upper bound.
        this.maxTextSize = textView.getTextSize();
        float min = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                textView.getResources().getDisplayMetrics());
        // Keeps min no larger than max: a view created at 6sp gets a floor of 6sp, so the loop
        // never has to go above its start.
        this.minTextSize = Math.min(min, maxTextSize);
    }

    public static AutofitHelper create(TextView view) {
        final AutofitHelper helper = new AutofitHelper(view);
        view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                helper.refit();
            }
        });
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only a width change triggers a refit; a move or a height-only change leaves the
                // size alone.
                if (right - left != oldRight - oldLeft) {
                    helper.refit();
                }
            }
        });
        // Before the first layout the width is 0 and refit returns at once; the layout listener
        // then fits the text when a real width first appears.
        helper.refit();
        return helper;
    }

    private void refit() {
        int available = textView.getWidth() - textView.getCompoundPaddingLeft() - textView.getCompoundPaddingRight();
        // Zero or less before layout, or when the paddings use up the whole width; the size is
        // left as it is.
        if (available <= 0) {
            return;
        }
        CharSequence text = textView.getText();
        // Null text is measured as empty, which is 0 wide, so the size returns to the maximum.
        String str = text == null ? "" : text.toString();
        // Trial sizes are set on a copy so that measuring does not change the paint the view draws
        // with.
        TextPaint paint = new TextPaint(textView.getPaint());
        float size = maxTextSize;
        paint.setTextSize(size);
        // With a max of 48px and a min of 21px, the loop tries 47, 46 and so on until the text
        // fits or 21 is reached; Math.max makes the last step land exactly on the floor.
        while (size > minTextSize && paint.measureText(str) > available) {
            size = Math.max(minTextSize, size - 1f);
            paint.setTextSize(size);
        }
        // The view is updated only when the size really changes, and in px because every size here
        // is in px.
        if (size != textView.getTextSize()) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
