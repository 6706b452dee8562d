/*
 * b is the single letter table used both to draw the rows and to map a touch to a row, so the two
 * always agree on 27 rows of equal height. dispatchTouchEvent sets choose, the highlighted row,
 * and calls invalidate so that onDraw repaints with it. Lifting or cancelling resets choose to -1,
 * so touching the same letter again is reported again.
 */
package io.dcloud.H516ADA4C.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The A-Z index at the right of the media and school lists: the letters A to Z and "#" one
 * under another. Touching or sliding over a letter tells the listener that letter and shows it
 * large in the text view given with {@link #setTextView}; lifting the finger hides that view.
 */
public class SideBar extends View {
    /**
     * Static, so every SideBar shares it; the row count and the touch mapping both come from its
     * length.
     */
    public static String[] b = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * -1 means no letter is highlighted; otherwise it is a valid index into b.
     */
    private int choose = -1;
    private final Paint paint = new Paint();
    private TextView mTextDialog;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The view that shows the touched letter in the middle of the list.
     */
    public void setTextView(TextView textDialog) {
        this.mTextDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        if (height == 0) {
            return;
        }
        // A 540px-tall bar gives rows 20px high.
        float singleHeight = height / (float) b.length;
        // 80% of the row height, but never more than 12sp, so the letters do not touch on a short
        // bar.
        float textSize = Math.min(singleHeight * 0.8f,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        for (int i = 0; i < b.length; i++) {
            // The one paint is shared by all letters, so every setting is applied again after the
            // reset.
            paint.reset();
            paint.setColor(i == choose ? Color.parseColor("#43c5ff") : Color.parseColor("#666666"));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            float xPos = width / 2f - paint.measureText(b[i]) / 2f;
            // The baseline is the row centre plus half the text size, which roughly centres the
            // letter: row 0 with a 20px row and 16px text gives 10 + 8 = 18.
            float yPos = singleHeight * i + singleHeight / 2f + textSize / 2f;
            canvas.drawText(b[i], xPos, yPos, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choose;
        // With a height of 540, y = 100 gives 100 / 540 * 27 = 5.0, which is "F". The cast
        // truncates toward zero, so slightly above the top still gives 0; values past either end
        // fail the range check below.
        final int c = (int) (y / getHeight() * b.length);

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clears the highlight and hides the letter view; the listener is not told.
                choose = -1;
                invalidate();
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                // Fires only when the finger enters a new row, on down or move, so the listener
                // gets each letter once and not once per move event.
                if (oldChoose != c && c >= 0 && c < b.length) {
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(b[c]);
                    }
                    if (mTextDialog != null) {
                        mTextDialog.setText(b[c]);
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
                    choose = c;
                    invalidate();
                }
                break;
        }
        return true;
    }
}
