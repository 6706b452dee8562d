package io.dcloud.H516ADA4C.event;

/**
 * Description: 广播界面刷新事件接收
 */
public class RefreshBroadcast {
}
