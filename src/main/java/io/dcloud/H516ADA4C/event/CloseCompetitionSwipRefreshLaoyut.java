/*
 * Has no fields, so instances carry nothing beyond their type.
 */
package io.dcloud.H516ADA4C.event;

public class CloseCompetitionSwipRefreshLaoyut {
    /**
     * 校园比拼成功清除掉前面的校园比拼界面
     */
}
