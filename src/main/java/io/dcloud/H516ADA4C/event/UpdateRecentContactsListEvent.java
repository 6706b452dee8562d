/*
 * Carries one boolean, show, set by the constructor. setShow can change it later and isShow reads
 * it back.
 */
package io.dcloud.H516ADA4C.event;

public class UpdateRecentContactsListEvent {
    public UpdateRecentContactsListEvent(boolean show) {
        this.show = show;
    }

    /**
     * 关闭或打开最近联系人列表事件
     */

    private boolean show;

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
