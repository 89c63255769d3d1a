/*
 * Lets the user arrange news columns. The added columns sit in a draggable PagedDragDropGrid, and
 * the others in a plain GridView below it. init reads the added list from the "newslist" extra and
 * the unadded list from the preference keys newslistOut0, newslistOut1 and so on. Dragging
 * reorders addedColumns through swapItems. Dropping a cell on the delete zone moves that column to
 * unaddedColumns. Tapping an unadded button moves it back to the end of addedColumns. After either
 * move, refreshGrid rebuilds the draggable grid. The back area closes without a result and brings
 * up IndexAty.
 */
package com.zenvinor.danew.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGrid;
import ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGridAdapter;

import cn.dahe.news.R;

import com.zenvinor.base.BaseApplication;
import com.zenvinor.danew.bean.Item;
import com.zenvinor.danew.bean.Page;
import com.zenvinor.danew.tools.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Column editor. addedColumns holds the added columns in display order, unaddedColumns the rest.
 * Both go back to the caller on confirm.
 */
public class NewsListEditAty extends BaseActivityDahe implements View.OnClickListener {
	private Button btnEditOk;
	private PagedDragDropGrid addedGridView;
	private GridView unaddedGridView;
	private ProgressBar progressBar;
	private AddedGridAdapter adapter;
	private LinearLayout linearLayout;
	private BaseAdapter unaddedAdapter;
	/**
	 * Both empty lists are replaced in init. The adapters and click handlers read or share these
	 * lists, so a change made in one place is seen by the others.
	 */
	private ArrayList<String> addedColumns = new ArrayList<String>();
	private ArrayList<String> unaddedColumns = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.newslistedit);

	}

	@Override
	public void findViewById() {
		btnEditOk = (Button) findViewById(R.id.btn_editOK);
		addedGridView = (PagedDragDropGrid) findViewById(R.id.gridview_edit1);

		unaddedGridView = (GridView) findViewById(R.id.gridview_edit2);
		linearLayout = (LinearLayout) findViewById(R.id.linearLayout_drag_grid);
		LinearLayout backReal = (LinearLayout) findViewById(R.id.linear_back);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		// The progress bar stays hidden until OK is pressed.
		progressBar.setVisibility(View.GONE);
		backReal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NewsListEditAty.this.finish();
				NewsListEditAty.this.overridePendingTransition(R.anim.slide_in_from_left,
						R.anim.slide_out_to_right);
				// The activity is popped from the app's own activity manager only when
				// isTopActivity returns false for the current activity name.
				boolean isExitFlag;
				BaseApplication application = (BaseApplication) getApplication();
				final String name = application.getActivityManager()
						.getCurrentActivityName();
				isExitFlag = isTopActivity(name);
				if (!isExitFlag) {
					application.getActivityManager()
							.popActivity(NewsListEditAty.this);
				}
				Intent intent = new Intent(getApplicationContext(),
						IndexAty.class);
				// With SINGLE_TOP, an IndexAty already on top is reused instead of a new one being
				// stacked.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);

			}
		});
	}

	@Override
	public void init() {

		// The caller must pass "newslist", because the AddedGridAdapter constructor below reads
		// the size of this list.
		addedColumns = mIntent.getStringArrayListExtra("newslist");
		unaddedColumns = new ArrayList<String>();
		// At most 60 keys are read, and reading stops at the first empty value. For example,
		// values stored at 0, 1 and 3 yield only the first two columns.
		for (int i = 0; i < 60; i++) {
			String str = SharePreferenceUtil.obtainSharePreference("newslistOut"
					+ i);
			if (str.equals("")) {
				break;
			} else {
				unaddedColumns.add(str);
			}
		}
		btnEditOk.setOnClickListener(this);
		// The adapter is built after addedColumns is set, because its constructor copies the list
		// into its single page.
		adapter = new AddedGridAdapter(this, addedGridView);

		addedGridView.setAdapter(adapter);

		addedGridView.setClickListener(this);

		unaddedAdapter = new ItemUnaddedAdapter(NewsListEditAty.this, unaddedColumns);
		unaddedGridView.setAdapter(unaddedAdapter);
	}

	@Override
	public void getDataFromServer() {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_editOK:
			progressBar.setVisibility(View.VISIBLE);
			// Both lists return under the keys they were read from. unaddedColumns is only handed back
			// here, not saved.
			mIntent.putStringArrayListExtra("newslist", addedColumns);
			mIntent.putStringArrayListExtra("newslistOut", unaddedColumns);
			// mIntent, which also supplied "newslist", carries both lists back to the caller.
			setResult(RESULT_OK, mIntent);
			finish();
			overridePendingTransition(R.anim.slide_in_from_left,
					R.anim.slide_out_to_right);
			break;
		default:
			break;
		}
	}

	/**
	 * Feeds PagedDragDropGrid one page of Items built from addedColumns, and writes the results of
	 * drags and deletes back into addedColumns and unaddedColumns.
	 */
	class AddedGridAdapter implements PagedDragDropGridAdapter {
		private Context context;
		private PagedDragDropGrid gridview;
		int currentIndex;

		List<Page> pages = new ArrayList<Page>();

		/**
		 * Everything goes on one page, with item ids 0..n-1 in addedColumns order. So on page 0, index i
		 * matches addedColumns index i.
		 */
		public AddedGridAdapter(Context context,
				PagedDragDropGrid gridview) {
			super();
			this.context = context;
			this.gridview = gridview;
			// Create a page
			Page page1 = new Page();
			List<Item> items = new ArrayList<Item>();
			for (int i = 0; i < addedColumns.size(); i++) {
				items.add(new Item(i, addedColumns.get(i)));
			}
			page1.setItems(items);
			pages.add(page1);
		}

		@Override
		public int pageCount() {
			return pages.size();
		}

		/**
		 * A page index past the end gives an empty list instead of throwing.
		 */
		private List<Item> itemsInPage(int page) {
			return pages.size() > page ? pages.get(page).getItems()
					: Collections.<Item> emptyList();
		}

		@Override
		public View view(int page, final int index) {
			currentIndex = index;
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			ImageView icon = new ImageView(context);
			final Item item = getItem(page, index);
			icon.setPadding(0, 0, 0, 0);
			TextView label = new TextView(context);
			label.setTag("text");
			label.setText(item.getName());
			label.setTextColor(Color.BLACK);
			label.setGravity(Gravity.CENTER);
			layout.setGravity(Gravity.CENTER);
			label.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// Each cell is one 5.5th of the screen wide and one 14th of its height high. For
			// example, a 1080x1920 screen gives cells of 196 by 137 px.
			layout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
					(int) (screenWidth / 5.5), screenHeight / 14));
			// Only even pages get the selector background and the long click that is passed to the
			// grid; with one page, page 0 always gets them.
			if (page % 2 == 0) {
				setViewBackground(layout);
				layout.setClickable(true);

				layout.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						return gridview.onLongClick(v);

					}
				});
			}

			layout.addView(label);
			layout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.topic_btn_bg));
			return layout;
		}

		@SuppressWarnings("deprecation")
		@SuppressLint("NewApi")
		private void setViewBackground(LinearLayout layout) {
			// Below API 16, no selector background is set here.
			if (android.os.Build.VERSION.SDK_INT >= 16) {
				layout.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.list_selector_holo_light)); // 设置背景
			}
		}

		private Item getItem(int page, int index) {
			List<Item> items = itemsInPage(page);
			return items.get(index);
		}

		@Override
		public int rowCount() {
			return -1;
		}

		@Override
		public int columnCount() {
			// Five cells per row; at screenWidth / 5.5 each, a row fills about 91% of the width.
			return 5;
		}

		@Override
		public int itemCountInPage(int page) {
			return itemsInPage(page).size();
		}

		@Override
		public void printLayout() {
			int pageNum = 0;
			for (Page p : pages) {
				Log.d("Page", Integer.toString(pageNum++));
				for (Item item : p.getItems()) {
					Log.d("Item", item.getName());
				}
			}
		}

		private Page getPage(int pageIndex) {
			return pages.get(pageIndex);
		}

		@Override
		public void swapItems(int pageIndex, int itemIndexA, int itemIndexB) {
			// After the swap, addedColumns is rebuilt from page 0 so it keeps the on-screen order.
			getPage(pageIndex).swapItems(itemIndexA, itemIndexB);

			List<Item> itemlist = new ArrayList<Item>();

			itemlist = pages.get(0).getItems();

			addedColumns.clear();
			for (int i = 0; i < itemlist.size(); ++i) {
				addedColumns.add(itemlist.get(i).getName());
			}

		}

		@Override
		public void moveItemToPreviousPage(int pageIndex, int itemIndex) {
			// Items move only between pages that exist. With the single page built here, pageIndex
			// 0 fails both this check and the one in moveItemToNextPage, so nothing moves.
			int leftPageIndex = pageIndex - 1;
			if (leftPageIndex >= 0) {
				Page startpage = getPage(pageIndex);
				Page landingPage = getPage(leftPageIndex);
				Item item = startpage.removeItem(itemIndex);
				landingPage.addItem(item);
			}
		}

		@Override
		public void moveItemToNextPage(int pageIndex, int itemIndex) {
			int rightPageIndex = pageIndex + 1;
			if (rightPageIndex < pageCount()) {
				Page startpage = getPage(pageIndex);
				Page landingPage = getPage(rightPageIndex);
				Item item = startpage.removeItem(itemIndex);
				landingPage.addItem(item);
			}
		}

		@Override
		public void deleteItem(int pageIndex, int itemIndex) {
			getPage(pageIndex).deleteItem(itemIndex);
			// Copies into unaddedColumns before removing. This relies on itemIndex also being the
			// list index, which holds while one page mirrors addedColumns.
			unaddedColumns.add(addedColumns.get(itemIndex));
			addedColumns.remove(itemIndex);
			// For example, deleting index 1 of [A, B, C] leaves [A, C] and adds B to the end of
			// unaddedColumns before the grid is rebuilt.
			refreshGrid();

		}

		@Override
		public int deleteDropZoneLocation() {
			// 删除区域位于底部
			return 2;
		}

		@Override
		public boolean showRemoveDropZone() {
			return true;
		}
	}

	/**
	 * Shows unaddedColumns as buttons. It holds the same list object as the activity's field, so
	 * moves show up after notifyDataSetChanged.
	 */
	private class ItemUnaddedAdapter extends BaseAdapter {
		private Context context;
		private List<String> list;

		public ItemUnaddedAdapter(Context context, List<String> list) {
			this.context = context;
			this.list = list;

		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the button bound by the latest getView call, whatever position is asked for.
			return currentButton;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private Button currentButton;

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View row = convertView;

			// Rows are inflated once and then reused. The button's text and click handler are set
			// again on each bind, so a reused row does not keep an earlier position.
			if (row == null) {
				row = LayoutInflater.from(context).inflate(
						R.layout.activity_column_edition_item, null);
			}
			Button item = (Button) row
					.findViewById(R.id.column_edition_item);
			item.setText(list.get(position));
			currentButton = item;
			item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The clicked column moves to the end of the added list. It is read before
					// removal because position indexes unaddedColumns.
					addedColumns.add(unaddedColumns.get(position));
					unaddedColumns.remove(position);
					refreshGrid();
				}
			});

			return row;
		}
	}

	/**
	 * A grid adapter copies addedColumns only when it is constructed, so changes show only by building a
	 * new grid. The old one is removed from linearLayout first, and the new one is a third of the
	 * screen high, e.g. 640px on a 1920px screen.
	 */
	private void refreshGrid() {
		// The unadded list is refreshed first. The new grid's adapter then copies addedColumns as
		// it stands at this moment.
		unaddedAdapter.notifyDataSetChanged();
		linearLayout.removeAllViews();
		PagedDragDropGrid gridView = new PagedDragDropGrid(NewsListEditAty.this);
		gridView.setAdapter(new AddedGridAdapter(
				NewsListEditAty.this, gridView));
		// FILL_PARENT makes the new grid span the full width of linearLayout.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				screenHeight / 3);
		linearLayout.addView(gridView, params);

	}

}
