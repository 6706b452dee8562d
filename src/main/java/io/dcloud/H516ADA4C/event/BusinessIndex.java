/*
 * Carries a page index, which BetterFragment's subscriber passes straight to
 * vpBetter.setCurrentItem; that pager has pages 0, 1 and 2.
 */
package io.dcloud.H516ADA4C.event;

/**
 * 切换到优选模块中对应的页面
 **/
public class BusinessIndex {
    public int index;//所要显示fragment的index

    public BusinessIndex(int index) {
        this.index = index;
    }
}
