/*
 * Sorts school list items by the A-to-Z order in SortLetters, comparing only their sort letters;
 * non-letter keys compare as equal.
 */
package io.dcloud.H516ADA4C.util;

import io.dcloud.H516ADA4C.bean.SchooListBean;

import java.util.Comparator;

/**
 * Orders schools by their sort letter, A to Z, with "#" last.
 */
public class SchooListComparator implements Comparator<SchooListBean> {

    @Override
    public int compare(SchooListBean o1, SchooListBean o2) {
        return SortLetters.compare(o1.getSortLetters(), o2.getSortLetters());
    }
}
