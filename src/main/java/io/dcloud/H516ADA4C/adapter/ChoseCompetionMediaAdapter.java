/*
 * Feeds SortLetterAdapter each competition area's organisation name as the row text and its sort
 * letters for grouping. It uses the item_chose_competion_media_adapter layout, which must contain
 * tv_sort_catalog and tv_sort_name because the base holder binds both.
 */
package io.dcloud.H516ADA4C.adapter;

import android.content.Context;

import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.bean.CompetionArea;

import java.util.List;

/**
 * The media list of the media picker in competition mode (organisation names), sorted A-Z by the caller.
 */
public class ChoseCompetionMediaAdapter extends SortLetterAdapter<CompetionArea> {

    public ChoseCompetionMediaAdapter(Context mContext, List<CompetionArea> list) {
        super(mContext, list, R.layout.item_chose_competion_media_adapter);
    }

    @Override
    protected String nameOf(CompetionArea item) {
        return item.getOrgan_name();
    }

    @Override
    protected String sortLettersOf(CompetionArea item) {
        return item.getSortLetters();
    }
}
