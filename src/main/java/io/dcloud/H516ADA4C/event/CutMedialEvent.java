package io.dcloud.H516ADA4C.event;

/**
 * 切换首页Tab
 */
public class CutMedialEvent {
}
