/*
 * Orders competition areas by handing their sort letters to SortLetters.compare, the same rule
 * AreaListComparator uses for areas.
 */
package io.dcloud.H516ADA4C.util;

import io.dcloud.H516ADA4C.bean.CompetionArea;

import java.util.Comparator;

/**
 * Orders competition media by their sort letter, A to Z, with "#" last.
 */
public class CompetionListComparator implements Comparator<CompetionArea> {

    @Override
    public int compare(CompetionArea o1, CompetionArea o2) {
        return SortLetters.compare(o1.getSortLetters(), o2.getSortLetters());
    }
}
