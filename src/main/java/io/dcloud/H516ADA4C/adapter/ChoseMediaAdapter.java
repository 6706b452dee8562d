/*
 * Feeds SortLetterAdapter each area's organisation name and sort letters. It uses the
 * item_chose_media_adapter layout, which must contain tv_sort_catalog and tv_sort_name for the
 * base holder.
 */
package io.dcloud.H516ADA4C.adapter;

import android.content.Context;

import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.bean.AreaList;

import java.util.List;

/**
 * The media list of the media picker (organisation names), sorted A-Z by the caller.
 */
public class ChoseMediaAdapter extends SortLetterAdapter<AreaList> {

    public ChoseMediaAdapter(Context mContext, List<AreaList> list) {
        super(mContext, list, R.layout.item_chose_media_adapter);
    }

    @Override
    protected String nameOf(AreaList item) {
        return item.getOrgan_name();
    }

    @Override
    protected String sortLettersOf(AreaList item) {
        return item.getSortLetters();
    }
}
