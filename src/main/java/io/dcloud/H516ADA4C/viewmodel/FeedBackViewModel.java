/*
 * Plain holder for a shared BaseViewModel and the feedback text. Neither setter notifies
 * observers, so a bound view sees a new etContent only when it reads the getter again.
 */
package io.dcloud.H516ADA4C.viewmodel;

import android.databinding.BaseObservable;

/**
 * 类功能描述: 意见反馈
 */

public class FeedBackViewModel extends BaseObservable {
    private BaseViewModel baseViewModel;
    private String etContent;

    public BaseViewModel getBaseViewModel() {
        return baseViewModel;
    }

    public void setBaseViewModel(BaseViewModel baseViewModel) {
        this.baseViewModel = baseViewModel;
    }

    public String getEtContent() {
        return etContent;
    }

    public void setEtContent(String etContent) {
        this.etContent = etContent;
    }
}
