/*
 * Holds the state of a toolbar for data binding: the title and right-button text as observable
 * fields, the back and right-button click handlers, and a visibility flag for the right button.
 * The flag is fixed at construction from whether right text was given, so setting
 * rightTextViewMessage later does not show or hide the button.
 */
package io.dcloud.H516ADA4C.viewmodel;

import android.databinding.BaseObservable;
import android.databinding.ObservableField;
import android.view.View;

/**
 * 标题栏（toolbar_title_normal）的数据：标题、返回键、可选的右侧文字按钮。
 */
public class BaseViewModel extends BaseObservable {

    private final ObservableField<String> title = new ObservableField<>();
    private final ObservableField<String> rightTextViewMessage = new ObservableField<>();
    private final View.OnClickListener backListener;
    private final View.OnClickListener rightTextViewListener;
    private final int showRightTextView;

    public BaseViewModel(String title, View.OnClickListener backListener) {
        // Passes null right text, so the right button is GONE.
        this(title, backListener, null, null);
    }

    public BaseViewModel(String title, View.OnClickListener backListener, String rightText, View.OnClickListener rightTextViewListener) {
        this.title.set(title);
        this.rightTextViewMessage.set(rightText);
        this.backListener = backListener;
        this.rightTextViewListener = rightTextViewListener;
        // Only null hides the button; an empty string still gives VISIBLE.
        this.showRightTextView = rightText == null ? View.GONE : View.VISIBLE;
    }

    public ObservableField<String> getTitle() {
        return title;
    }

    public ObservableField<String> getRightTextViewMessage() {
        return rightTextViewMessage;
    }

    /**
     * A visibility value for the right text: VISIBLE when a right text was given, else GONE.
     */
    public int isShowRightTextView() {
        return showRightTextView;
    }

    public View.OnClickListener getBackListener() {
        return backListener;
    }

    public View.OnClickListener getRightTextViewListener() {
        return rightTextViewListener;
    }
}
