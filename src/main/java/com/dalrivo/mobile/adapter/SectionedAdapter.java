package com.dalrivo.mobile.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组列表适配器：每组一个标题行，后接该组适配器的各行
 */
public abstract class SectionedAdapter extends BaseAdapter {

	private static final int TYPE_HEADER = 0;
	private final List<String> captions = new ArrayList<String>();
	private final List<Adapter> sections = new ArrayList<Adapter>();

	/** The header row view of a section. */
	protected abstract View getHeaderView(String caption, int index, View convertView, ViewGroup parent);

	/**
	 * Appends a section. Add sections before the list gets this adapter, because the list reads
	 * getViewTypeCount only once.
	 */
	public void addSection(String caption, Adapter adapter) {
		captions.add(caption);
		sections.add(adapter);
	}

	// A section whose adapter is empty is skipped, header and all.
	@Override
	public int getCount() {
		int total = 0;
		for (Adapter a : sections) {
			total += a.getCount() == 0 ? 0 : a.getCount() + 1;
		}
		return total;
	}

	/** The section holding position and the row in it, -1 for its header; null past the end. */
	private int[] locate(int position) {
		for (int i = 0; i < sections.size(); i++) {
			int size = sections.get(i).getCount();
			if (size > 0 && position <= size) {
				return new int[] { i, position - 1 };
			}
			position -= size == 0 ? 0 : size + 1;
		}
		return null;
	}

	/** The caption for a header row, else the section adapter's item. */
	@Override
	public Object getItem(int position) {
		int[] at = locate(position);
		if (at == null) {
			return null;
		}
		return at[1] < 0 ? captions.get(at[0]) : sections.get(at[0]).getItem(at[1]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		int total = 1;
		for (Adapter a : sections) {
			total += a.getViewTypeCount();
		}
		return total;
	}

	@Override
	public int getItemViewType(int position) {
		int[] at = locate(position);
		if (at == null) {
			return IGNORE_ITEM_VIEW_TYPE;
		}
		if (at[1] < 0) {
			return TYPE_HEADER;
		}
		int type = sections.get(at[0]).getItemViewType(at[1]);
		if (type < 0) {
			return type;
		}
		// each section's types follow the header type and the types of the sections before it
		int offset = TYPE_HEADER + 1;
		for (int i = 0; i < at[0]; i++) {
			offset += sections.get(i).getViewTypeCount();
		}
		return offset + type;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) != TYPE_HEADER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int[] at = locate(position);
		if (at == null) {
			return null;
		}
		return at[1] < 0 ? getHeaderView(captions.get(at[0]), at[0], convertView, parent)
				: sections.get(at[0]).getView(at[1], convertView, parent);
	}
}
