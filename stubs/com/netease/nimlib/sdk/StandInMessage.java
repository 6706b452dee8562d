// Part of the stand-in for the NetEase IM SDK: the message object behind IMMessage for P2P and
// team sessions. It is made by the message builders for the signed-in account (direction Out);
// the in-memory service (StandInIm) gives each receiver its own copy with direction In.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class StandInMessage implements IMMessage {

    private final String uuid;
    String sessionId;
    private final SessionTypeEnum sessionType;
    private final MsgTypeEnum msgType;
    private final String content;
    private final MsgAttachment attachment;
    String fromAccount;
    MsgDirectionEnum direct = MsgDirectionEnum.Out;
    private HashMap<String, Object> remoteExtension;

    public StandInMessage(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType,
                          String content, MsgAttachment attachment) {
        this(UUID.randomUUID().toString(), sessionId, sessionType, msgType, content, attachment);
        this.fromAccount = StandInIm.currentAccount();
    }

    StandInMessage(String uuid, String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType,
                   String content, MsgAttachment attachment) {
        this.uuid = uuid;
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.msgType = msgType;
        this.content = content;
        this.attachment = attachment;
    }

    /** A copy as another account holds it: same uuid, its own direction and extension map. */
    StandInMessage copy(MsgDirectionEnum direct) {
        StandInMessage copy = new StandInMessage(uuid, sessionId, sessionType, msgType, content, attachment);
        copyInto(copy, direct);
        return copy;
    }

    void copyInto(StandInMessage copy, MsgDirectionEnum direct) {
        copy.fromAccount = fromAccount;
        copy.direct = direct;
        copy.setRemoteExtension(remoteExtension);
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    @Override
    public MsgDirectionEnum getDirect() {
        return direct;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    @Override
    public Map<String, Object> getRemoteExtension() {
        return remoteExtension;
    }

    @Override
    public void setRemoteExtension(Map<String, Object> remoteExtension) {
        this.remoteExtension = remoteExtension == null ? null : new HashMap<>(remoteExtension);
    }

    /** Two objects are the same message when their uuids match (a sender's and a receiver's copy). */
    @Override
    public boolean equals(Object o) {
        return o instanceof StandInMessage && uuid.equals(((StandInMessage) o).uuid);
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }
}
