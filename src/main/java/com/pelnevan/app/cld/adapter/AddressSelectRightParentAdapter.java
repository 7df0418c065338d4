/*
 * Flattens sections into one list in which each section takes one header row followed by its item
 * rows. Subclasses supply the section counts, the items and both kinds of view. getCount, getItem,
 * getItemId and getView turn a flat position into a section and a row through the walks in
 * getSectionForPosition and getPositionInSectionForPosition. Each lookup rescans the sections from
 * the first one.
 */
package com.pelnevan.app.cld.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelnevan.app.cld.widget.PinnedHeaderListView;

/**
 * Sectioned adapter: each section is one header row followed by its item rows. Subclasses
 * describe sections and rows; this class maps list positions onto them.
 */
public abstract class AddressSelectRightParentAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedSectionedHeaderAdapter {
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	@Override
	public int getCount() {
		int count = 0;
		// Each section adds its rows plus one header. Sections of 2 and 3 items give 3 + 4 = 7
		// rows.
		for (int i = 0; i < getSectionCount(); i++) {
			count += getCountForSection(i) + 1;
		}
		return count;
	}

	/**
	 * A position past the last row counts as the last section.
	 */
	@Override
	public int getSectionForPosition(int position) {
		// sectionStart becomes the first position after section i. For sections of 2 and 3,
		// position 4 fails 4 < 3 and passes 4 < 7, so it gives section 1. With no sections the
		// method returns -1.
		int sectionStart = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			sectionStart += getCountForSection(i) + 1;
			if (position < sectionStart) {
				return i;
			}
		}
		return getSectionCount() - 1;
	}

	/**
	 * Row within its section; the section's header row gives -1.
	 */
	@Override
	public int getPositionInSectionForPosition(int position) {
		int sectionStart = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			int sectionEnd = sectionStart + getCountForSection(i) + 1;
			if (position < sectionEnd) {
				// Subtracting 1 skips the header. With sections of 2 and 3, position 3 gives 3 - 3
				// - 1 = -1 (the header) and position 4 gives 0.
				return position - sectionStart - 1;
			}
			sectionStart = sectionEnd;
		}
		// Positions past the last row also give -1, so isSectionHeader reports them as headers and
		// getItem returns null for them.
		return -1;
	}

	@Override
	public boolean isSectionHeader(int position) {
		return getPositionInSectionForPosition(position) == -1;
	}

	@Override
	public Object getItem(int position) {
		if (isSectionHeader(position)) {
			return null;
		}
		return getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public long getItemId(int position) {
		if (isSectionHeader(position)) {
			// Header rows get id -1, so their ids can't clash with item ids from subclasses that
			// use non-negative ones.
			return -1;
		}
		return getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Headers and rows recycle apart, since each kind keeps its own holder.
	 */
	@Override
	public int getItemViewType(int position) {
		return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(position);
		if (isSectionHeader(position)) {
			return getSectionHeaderView(section, convertView, parent);
		}
		return getItemView(section, getPositionInSectionForPosition(position), convertView, parent);
	}
}
