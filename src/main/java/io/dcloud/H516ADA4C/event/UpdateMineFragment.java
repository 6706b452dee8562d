/*
 * Has no fields, so any instance carries no data.
 */
package io.dcloud.H516ADA4C.event;

public class UpdateMineFragment {
    /**
     * 更新巡回护士基本信息成功，更新首页巡回护士mineFragment
     */
}
