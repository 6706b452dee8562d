/*
 * Data-binding model for a payment-failure screen. It holds an observable failure message, an
 * observable label for the first button and two click listeners that the caller supplies. The
 * message and label setters write into ObservableFields, so bound text updates at once. The
 * listener setters only store references and notify nothing, so the listeners should be set before
 * the layout binds.
 */
package io.dcloud.H516ADA4C.viewmodel;

import android.databinding.BaseObservable;
import android.databinding.ObservableField;
import android.view.View;

public class PayFailViewModel extends BaseObservable {
    private BaseViewModel baseViewModel;
    private ObservableField<String> failMessage = new ObservableField<>();
    private View.OnClickListener payAgainListener;
    private View.OnClickListener goMainListener;
    private ObservableField<String> btnOneMessage = new ObservableField<>();

    public BaseViewModel getBaseViewModel() {
        return baseViewModel;
    }

    public void setBaseViewModel(BaseViewModel baseViewModel) {
        this.baseViewModel = baseViewModel;
    }

    public View.OnClickListener getPayAgainListener() {
        return payAgainListener;
    }

    public void setPayAgainListener(View.OnClickListener payAgainListener) {
        this.payAgainListener = payAgainListener;
    }

    public View.OnClickListener getGoMainListener() {
        return goMainListener;
    }

    public void setGoMainListener(View.OnClickListener goMainListener) {
        this.goMainListener = goMainListener;
    }

    public ObservableField<String> getFailMessage() {
        return failMessage;
    }

    public void setFailMessage(String message) {
        this.failMessage.set(message);
    }

    public ObservableField<String> getBtnOneMessage() {
        return btnOneMessage;
    }

    public void setBtnOneMessage(String btnOneMessage) {
        this.btnOneMessage.set(btnOneMessage);
    }
}
