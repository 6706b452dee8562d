/*
 * Contains no members, so an instance carries no data.
 */
package io.dcloud.H516ADA4C.event;

public class CloseLittleJourRightsEvent {
    /**
     * 退出小巡回护士到院
     */
}
