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

	/** The caption for a header row, else the section adapter's item. */
	@Override
	public Object getItem(int position) {
		for (int i = 0; i < sections.size(); i++) {
			int size = sections.get(i).getCount();
			if (size == 0) {
				continue;
			}
			if (position == 0) {
				return captions.get(i);
			}
			if (position <= size) {
				return sections.get(i).getItem(position - 1);
			}
			position -= size + 1;
		}
		return null;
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
		int offset = TYPE_HEADER + 1;
		for (Adapter a : sections) {
			int size = a.getCount();
			if (size > 0) {
				if (position == 0) {
					return TYPE_HEADER;
				}
				if (position <= size) {
					int type = a.getItemViewType(position - 1);
					return type < 0 ? type : offset + type;
				}
				position -= size + 1;
			}
			offset += a.getViewTypeCount();
		}
		return IGNORE_ITEM_VIEW_TYPE;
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
		for (int i = 0; i < sections.size(); i++) {
			Adapter a = sections.get(i);
			int size = a.getCount();
			if (size == 0) {
				continue;
			}
			if (position == 0) {
				return getHeaderView(captions.get(i), i, convertView, parent);
			}
			if (position <= size) {
				return a.getView(position - 1, convertView, parent);
			}
			position -= size + 1;
		}
		return null;
	}
}
