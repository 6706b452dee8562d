/*
 * Backs a ListView of names grouped by the first sort letter. getView asks getSectionForPosition
 * for a row's letter and shows the header only when getPositionForSection maps that letter back to
 * the same row. Both go through sortLetter, which upper-cases the first char and falls back to
 * '#'. Rows with the same letter must be adjacent, or later runs of that letter appear without a
 * header.
 */
package io.dcloud.H516ADA4C.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.dcloud.H516ADA4C.R;

import java.util.List;

/**
 * An A-Z list of names, sorted by the caller. The first row of each letter shows that letter above
 * the name; getPositionForSection finds that row for the side bar. A row without a sort letter
 * counts as "#". Subclasses give the row layout (holding tv_sort_catalog and tv_sort_name), a row's
 * name and its sort letters.
 */
public abstract class SortLetterAdapter<T> extends BaseAdapter implements SectionIndexer {
    private List<T> list;
    private Context mContext;
    /**
     * Layout inflated for every row; it must contain both views the holder binds.
     */
    private final int layoutId;

    protected SortLetterAdapter(Context mContext, List<T> list, int layoutId) {
        this.mContext = mContext;
        this.list = list;
        this.layoutId = layoutId;
    }

    protected abstract String nameOf(T item);

    protected abstract String sortLettersOf(T item);

    /**
     * Shows another list (the filtered one, or the full one again).
     */
    public void updateListView(List<T> list) {
        // The new list is kept by reference, so later changes to it show only after another
        // notifyDataSetChanged.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        int section = getSectionForPosition(position);
        // For example, sort letters "a", "A", "b" give sections 'A', 'A', 'B'. Rows 0 and 2 show
        // headers "A" and "B", and row 1 hides its header.
        if (position == getPositionForSection(section)) {
            viewHolder.tvCatalog.setVisibility(View.VISIBLE);
            viewHolder.tvCatalog.setText(String.valueOf((char) section));
        } else {
            viewHolder.tvCatalog.setVisibility(View.GONE);
        }
        viewHolder.tvName.setText(nameOf(list.get(position)));
        return convertView;
    }

    /**
     * The sort letter of the row, as a char.
     */
    @Override
    public int getSectionForPosition(int position) {
        return sortLetter(list.get(position));
    }

    /**
     * The first row with the given sort letter, or -1 when no row has it.
     */
    @Override
    public int getPositionForSection(int section) {
        // Linear scan from the top, so each getView costs time that grows with the number of rows
        // before the first match.
        for (int i = 0; i < getCount(); i++) {
            if (sortLetter(list.get(i)) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        // Returns no section array; only the mapping between positions and sections is offered.
        return null;
    }

    private char sortLetter(T item) {
        String letters = sortLettersOf(item);
        if (letters == null || letters.length() == 0) {
            return '#';
        }
        // Only the first char counts. Lower case is folded to upper case, so "b" and "B" share a
        // section, and any other first char forms a section of its own.
        return Character.toUpperCase(letters.charAt(0));
    }

    static class ViewHolder {
        @BindView(R.id.tv_sort_catalog)
        TextView tvCatalog;
        @BindView(R.id.tv_sort_name)
        TextView tvName;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
