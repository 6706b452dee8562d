// Stand-in for the customised NetEase UIKit's event.RefreshRecentContacts: an EventBus event asking
// the recent-contacts list to reload.
package com.netease.nim.uikit.event;

public class RefreshRecentContacts {
}
