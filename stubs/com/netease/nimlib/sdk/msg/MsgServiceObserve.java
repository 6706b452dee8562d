// Stand-in for the NetEase IM SDK's MsgServiceObserve: hands registered observers the P2P and team
// messages that the signed-in account receives.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public interface MsgServiceObserve {
    void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register);
}
