/*
 * Feeds SortLetterAdapter each school's name and sort letters. It uses the
 * item_chose_school_adapter layout, which must contain tv_sort_catalog and tv_sort_name for the
 * base holder.
 */
package io.dcloud.H516ADA4C.adapter;

import android.content.Context;

import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.bean.SchooListBean;

import java.util.List;

/**
 * The school list of the school picker, sorted A-Z by the caller.
 */
public class ChoseSchoolAdapter extends SortLetterAdapter<SchooListBean> {

    public ChoseSchoolAdapter(Context mContext, List<SchooListBean> list) {
        super(mContext, list, R.layout.item_chose_school_adapter);
    }

    @Override
    protected String nameOf(SchooListBean item) {
        return item.getSchool_name();
    }

    @Override
    protected String sortLettersOf(SchooListBean item) {
        return item.getSortLetters();
    }
}
