/*
 * Compares two areas only by their sort letters, handing both strings to SortLetters.compare, so
 * the ordering rule lives there and is shared with CompetionListComparator.
 */
package io.dcloud.H516ADA4C.util;

import io.dcloud.H516ADA4C.bean.AreaList;

import java.util.Comparator;

/**
 * Orders media areas by their sort letter, A to Z, with "#" (names not starting with a letter)
 * last. Areas with the same letter keep their order, since Collections.sort is stable.
 */
public class AreaListComparator implements Comparator<AreaList> {

    @Override
    public int compare(AreaList o1, AreaList o2) {
        return SortLetters.compare(o1.getSortLetters(), o2.getSortLetters());
    }
}
