/*
 * An immutable EventBus event that carries the new total unread message count, read through
 * getTotalUnread.
 */
package mypackage;

/**
 * 未读消息总数变化（EventBus）。
 */
public class UpdateTotalUnreadMessageCountEvent {

    private final int totalUnread;

    public UpdateTotalUnreadMessageCountEvent(int totalUnread) {
        this.totalUnread = totalUnread;
    }

    public int getTotalUnread() {
        return totalUnread;
    }
}
