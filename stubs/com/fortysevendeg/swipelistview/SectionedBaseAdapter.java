/*
 * Stand-in for the sectioned list adapter that came with the SwipeListView library, which no
 * registry serves. Sections are flattened into rows: each section is a header row followed by
 * its item rows. Header rows are disabled and have no item.
 */
package com.fortysevendeg.swipelistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class SectionedBaseAdapter extends BaseAdapter {

	private static final int ITEM_VIEW_TYPE = 0;
	private static final int HEADER_VIEW_TYPE = 1;

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	@Override
	public int getCount() {
		int count = 0;
		for (int section = 0; section < getSectionCount(); section++) {
			count += getCountForSection(section) + 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		int[] row = locate(position);
		return row[1] < 0 ? null : getItem(row[0], row[1]);
	}

	@Override
	public long getItemId(int position) {
		int[] row = locate(position);
		return row[1] < 0 ? -1 : getItemId(row[0], row[1]);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int[] row = locate(position);
		return row[1] < 0 ? getSectionHeaderView(row[0], convertView, parent)
				: getItemView(row[0], row[1], convertView, parent);
	}

	@Override
	public int getItemViewType(int position) {
		return locate(position)[1] < 0 ? HEADER_VIEW_TYPE : ITEM_VIEW_TYPE;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return locate(position)[1] >= 0;
	}

	/**
	 * The section of a row and the row's position in it, -1 for the section's header.
	 */
	private int[] locate(int position) {
		int rest = position;
		for (int section = 0; section < getSectionCount(); section++) {
			int rows = getCountForSection(section) + 1;
			if (rest < rows) {
				return new int[] { section, rest - 1 };
			}
			rest -= rows;
		}
		throw new IndexOutOfBoundsException("No row " + position + " in " + getCount());
	}
}
