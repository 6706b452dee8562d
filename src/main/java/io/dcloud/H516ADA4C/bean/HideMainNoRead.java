package io.dcloud.H516ADA4C.bean;

/**
 * 动作监听隐藏红点的类
 */

public class HideMainNoRead {
}
