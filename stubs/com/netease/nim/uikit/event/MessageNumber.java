// Stand-in for the customised NetEase UIKit's event.MessageNumber: an EventBus event carrying a
// count of unread messages; type 0 is the IM recent-contacts count, type 1 the push-notice count.
package com.netease.nim.uikit.event;

public class MessageNumber {
    public int type;
    public int number;

    public MessageNumber(int type, int number) {
        this.type = type;
        this.number = number;
    }
}
