package io.dcloud.H516ADA4C.event;

/**
 * 切换至消息Fragment
 */
public class ShowMessageFragmentEvent {
}
