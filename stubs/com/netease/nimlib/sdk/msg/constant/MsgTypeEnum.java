// Stand-in for the NetEase IM SDK's MsgTypeEnum: what a message carries.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    text,
    image,
    audio
}
