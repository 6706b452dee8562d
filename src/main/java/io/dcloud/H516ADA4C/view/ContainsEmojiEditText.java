/*
 * init appends one InputFilter after whatever filters the view already has, such as a length limit
 * from the layout, and Android runs the filters on every insertion. The filter looks only at the
 * inserted range of source, so text already in the field is never rechecked.
 */
package io.dcloud.H516ADA4C.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.Toast;

/**
 * An edit text that refuses emoji: typed or pasted text that holds one is dropped whole and a
 * toast tells the user. Emoji here means characters outside the Basic Multilingual Plane
 * (surrogate pairs), the symbol blocks U+2600 to U+27BF, and the variation selector U+FE0F.
 */
public class ContainsEmojiEditText extends AppCompatEditText {

    public ContainsEmojiEditText(Context context) {
        super(context);
        init();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        InputFilter emojiFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Checks one UTF-16 unit at a time; a character outside the BMP is a surrogate
                // pair, so its first half already matches.
                for (int i = start; i < end; i++) {
                    if (isEmojiCharacter(source.charAt(i))) {
                        Toast.makeText(getContext(), "不支持输入表情", Toast.LENGTH_SHORT).show();
                        // Returning empty drops the whole insertion, so pasting "ab" followed by
                        // an emoji inserts nothing at all, not even "ab".
                        return "";
                    }
                }
                // Null tells the framework to keep the source as it is.
                return null;
            }
        };
        // setFilters replaces the whole array, so the old filters are copied in first to keep
        // them.
        InputFilter[] old = getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = emojiFilter;
        setFilters(filters);
    }

    private static boolean isEmojiCharacter(char c) {
        // isSurrogate matches every character outside the BMP, emoji or not, so all of them are
        // refused.
        return Character.isSurrogate(c)
                || (c >= 0x2600 && c <= 0x27BF)
                || c == 0xFE0F;
    }
}
