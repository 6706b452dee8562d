/*
 * Factory interface that returns an MZViewHolder from createViewHolder.
 */
package io.dcloud.H516ADA4C.view.mzviewpage.holder;

public interface MZHolderCreator<VH extends MZViewHolder> {
    /**
     * 创建ViewHolder
     */
    public VH createViewHolder();
}
