package io.dcloud.H516ADA4C.event;

/**
 * Description: 黑名单刷新
 */
public class BlackMethod {
}
