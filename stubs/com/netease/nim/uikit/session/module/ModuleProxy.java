// Stand-in for the NetEase UIKit's ModuleProxy: what the session screen does for its input panel
// and actions (send a message, react to the panel opening or closing).
package com.netease.nim.uikit.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface ModuleProxy {
    /** Sends the message; true when it was taken (the input box is then cleared). */
    boolean sendMessage(IMMessage msg);

    void onInputPanelExpand();

    void shouldCollapseInputPanel();

    boolean isLongClickEnabled();
}
