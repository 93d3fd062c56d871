/*
 * Backs the search list with the parsed hits, inflating search_row for each position and reusing a
 * recycled row when the list passes one. The hit is stored as the tag of both the row and its
 * magName view, so a click handler or a test can get the hit back from either view.
 */
package com.galderio.litigator.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galderio.litigator.R;
import com.galderio.litigator.model.SearchPdf;

import java.util.ArrayList;

/**
 * The search hits: one row a page, with the magazine's name and the page number; the hit is the row's tag.
 */
public class SearchBaseAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<SearchPdf.AllSearchPdf> hits;

	public SearchBaseAdapter(Context context, ArrayList<SearchPdf.AllSearchPdf> hits) {
		this.context = context;
		this.hits = hits;
	}

	@Override
	public int getCount() {
		return hits.size();
	}

	@Override
	public Object getItem(int position) {
		return hits.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.search_row, parent, false);
		}
		SearchPdf.AllSearchPdf hit = hits.get(position);
		TextView magName = (TextView) convertView.findViewById(R.id.magName);
		// A hit of "Autumn Issue" on page "2" reads "Autumn Issue - Page 2".
		magName.setText(hit.magazineName + " - Page " + hit.pageNo);
		magName.setTag(hit);
		convertView.setTag(hit);
		return convertView;
	}
}
