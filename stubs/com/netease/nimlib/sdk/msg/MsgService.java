// Stand-in for the NetEase IM SDK's MsgService: P2P and team messages of the signed-in account in
// the in-memory service (StandInIm): sending, reading a session's messages, unread counts.
// Failure codes: 403 not signed in, 414 not a P2P or team message.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public interface MsgService {
    /** The receiver of a P2P message, or the team, gets it; the sender gets no echo. */
    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    /** The session's messages, oldest first, skipping the first offset and at most limit of them. */
    InvocationFuture<List<IMMessage>> queryMessageList(String sessionId, SessionTypeEnum sessionType, long offset, int limit);

    void clearUnreadCount(String sessionId, SessionTypeEnum sessionType);

    int getTotalUnreadCount();
}
