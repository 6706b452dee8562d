/*
 * Stateless event whose instances carry nothing beyond their type.
 */
package io.dcloud.H516ADA4C.event;

/**
 * 刷新记者信息
 **/
public class RefreshRepoter {
    public RefreshRepoter() {
    }
}
