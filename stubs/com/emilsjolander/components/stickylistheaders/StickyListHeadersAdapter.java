/*
 * Stand-in for StickyListHeaders 1.x's adapter interface (the served 2.x has another package):
 * a list adapter whose rows fall into groups, each with a header.
 */
package com.emilsjolander.components.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {

	View getHeaderView(int position, View convertView, ViewGroup parent);

	/** Rows with the same id belong to one group and share its header. */
	long getHeaderId(int position);
}
