package io.dcloud.H516ADA4C.event;

/**
 * 返回到优选模块
 **/
public class BackToBetterFragment {
}
