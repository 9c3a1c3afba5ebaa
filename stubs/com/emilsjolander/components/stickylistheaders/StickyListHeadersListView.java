/*
 * Stand-in for StickyListHeaders 1.x's list view (the served 2.x has another package and no
 * getWrappedAdapter): a ListView that shows each group's header above the first row of the group.
 */
package com.emilsjolander.components.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class StickyListHeadersListView extends ListView {

	private ListAdapter wrappedAdapter;

	public StickyListHeadersListView(Context context) {
		super(context);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		wrappedAdapter = adapter;
		super.setAdapter(adapter instanceof StickyListHeadersAdapter ? new HeaderAdapter((StickyListHeadersAdapter) adapter) : adapter);
	}

	/** The adapter that was set, without the headers. */
	public ListAdapter getWrappedAdapter() {
		return wrappedAdapter;
	}

	private static class HeaderAdapter extends BaseAdapter {

		private final StickyListHeadersAdapter delegate;

		HeaderAdapter(StickyListHeadersAdapter delegate) {
			this.delegate = delegate;
			delegate.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return delegate.getCount();
		}

		@Override
		public Object getItem(int position) {
			return delegate.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return delegate.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return delegate.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return delegate.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return delegate.getViewTypeCount();
		}

		@Override
		public boolean isEnabled(int position) {
			return delegate.isEnabled(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return delegate.areAllItemsEnabled();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout row = (LinearLayout) convertView;
			View oldHeader = null;
			View oldItem = null;
			if (row == null) {
				row = new LinearLayout(parent.getContext());
				row.setOrientation(LinearLayout.VERTICAL);
			} else {
				oldItem = row.getChildAt(row.getChildCount() - 1);
				oldHeader = row.getChildCount() > 1 ? row.getChildAt(0) : null;
			}
			row.removeAllViews();
			// Headers sit inline in the first row of each group and scroll away with it; the
			// library also pins the current group's header at the top.
			boolean firstOfGroup = position == 0 || delegate.getHeaderId(position) != delegate.getHeaderId(position - 1);
			if (firstOfGroup) {
				row.addView(delegate.getHeaderView(position, oldHeader, row));
			}
			row.addView(delegate.getView(position, oldItem, row));
			return row;
		}
	}
}
