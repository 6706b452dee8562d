/*
 * Wraps one AreaList reference in a public field set by the constructor.
 */
package io.dcloud.H516ADA4C.event;

import io.dcloud.H516ADA4C.bean.AreaList;

public class RefreshMainInfo {

    public AreaList area;

    public RefreshMainInfo(AreaList area) {
        this.area = area;
    }
}
