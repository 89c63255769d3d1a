/*
 * Stand-in for the paged drag-drop grid library: a small working replacement. It lays the
 * adapter's views out in a grid, one page at a time (a horizontal swipe turns the page). A long
 * press on an item starts a drag and shows the delete zone; dropping the item on another item
 * swaps the two, dropping it on the left or right edge moves it to the page beside, and dropping
 * it on the delete zone deletes it, each through the adapter. A tap goes to the click listener.
 */
package ca.laplanete.mobile.pageddragdropgrid;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PagedDragDropGrid extends ViewGroup {
	private static final int TOP = 1;
	private static final int ZONE_COLOR = 0xFFC62828;
	private static final int ZONE_ACTIVE_COLOR = 0xFF7F0000;

	private PagedDragDropGridAdapter mAdapter;
	private View.OnClickListener mClickListener;
	private final List<List<View>> mPages = new ArrayList<List<View>>();
	private final TextView mDeleteZone;
	private final int mTouchSlop;
	private int mCurrentPage;
	private int mCellWidth;
	private int mCellHeight;
	private float mDownX;
	private float mDownY;
	private boolean mSwiping;
	private View mDragged;
	private boolean mChildCancelled;

	private final View.OnClickListener mItemClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mClickListener != null) {
				mClickListener.onClick(v);
			}
		}
	};

	public PagedDragDropGrid(Context context) {
		this(context, null);
	}

	public PagedDragDropGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mDeleteZone = new TextView(context);
		mDeleteZone.setText("删除");
		mDeleteZone.setGravity(Gravity.CENTER);
		mDeleteZone.setTextColor(Color.WHITE);
		mDeleteZone.setBackgroundColor(ZONE_COLOR);
		mDeleteZone.setVisibility(GONE);
		addView(mDeleteZone);
	}

	public void setAdapter(PagedDragDropGridAdapter adapter) {
		mAdapter = adapter;
		mCurrentPage = 0;
		reload();
	}

	public void setClickListener(View.OnClickListener listener) {
		mClickListener = listener;
	}

	/** Starts dragging v, an item of the page shown; false if v is none of them. */
	public boolean onLongClick(View v) {
		if (mAdapter == null || mDragged != null || indexOnPage(v) < 0) {
			return false;
		}
		mDragged = v;
		mChildCancelled = false;
		if (mAdapter.showRemoveDropZone()) {
			mDeleteZone.setBackgroundColor(ZONE_COLOR);
			mDeleteZone.setVisibility(VISIBLE);
			bringChildToFront(mDeleteZone);
		}
		bringChildToFront(v);
		return true;
	}

	/** Builds every page's views from the adapter again. */
	private void reload() {
		removeAllViews();
		mPages.clear();
		mDragged = null;
		for (int p = 0; p < mAdapter.pageCount(); p++) {
			List<View> views = new ArrayList<View>();
			for (int i = 0; i < mAdapter.itemCountInPage(p); i++) {
				View v = mAdapter.view(p, i);
				v.setOnClickListener(mItemClick);
				views.add(v);
				addView(v);
			}
			mPages.add(views);
		}
		mDeleteZone.setVisibility(GONE);
		addView(mDeleteZone);
		mCurrentPage = Math.max(0, Math.min(mCurrentPage, mPages.size() - 1));
		requestLayout();
	}

	private int indexOnPage(View v) {
		return mCurrentPage < mPages.size() ? mPages.get(mCurrentPage).indexOf(v) : -1;
	}

	private int columns() {
		return mAdapter == null ? 1 : Math.max(1, mAdapter.columnCount());
	}

	private int rows() {
		int rows = mAdapter == null ? -1 : mAdapter.rowCount();
		if (rows > 0) {
			return rows;
		}
		rows = 1;
		for (List<View> page : mPages) {
			rows = Math.max(rows, (page.size() + columns() - 1) / columns());
		}
		return rows;
	}

	/** A child's measure spec from its layout size, within a cell of the given size (0: unknown). */
	private static int childSpec(int size, int cell) {
		if (size >= 0) {
			return MeasureSpec.makeMeasureSpec(cell > 0 ? Math.min(size, cell) : size,
					MeasureSpec.EXACTLY);
		}
		if (cell <= 0) {
			return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		return MeasureSpec.makeMeasureSpec(cell, size == LayoutParams.MATCH_PARENT
				? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int cols = columns();
		int rows = rows();
		boolean freeWidth = MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED;
		int cellWidth = freeWidth ? 0 : MeasureSpec.getSize(widthSpec) / cols;
		int maxWidth = 0;
		int maxHeight = 0;
		for (List<View> page : mPages) {
			for (View v : page) {
				LayoutParams lp = v.getLayoutParams();
				v.measure(childSpec(lp.width, cellWidth), childSpec(lp.height, 0));
				maxWidth = Math.max(maxWidth, v.getMeasuredWidth());
				maxHeight = Math.max(maxHeight, v.getMeasuredHeight());
			}
		}
		int width = freeWidth ? maxWidth * cols : MeasureSpec.getSize(widthSpec);
		int height = resolveSize(maxHeight * rows, heightSpec);
		mCellWidth = width / cols;
		mCellHeight = height / rows;
		for (List<View> page : mPages) {
			for (View v : page) {
				LayoutParams lp = v.getLayoutParams();
				v.measure(childSpec(lp.width, mCellWidth), childSpec(lp.height, mCellHeight));
			}
		}
		mDeleteZone.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(Math.max(height / 4, 1), MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int cols = columns();
		for (int p = 0; p < mPages.size(); p++) {
			List<View> page = mPages.get(p);
			for (int i = 0; i < page.size(); i++) {
				View v = page.get(i);
				int left = p * width + (i % cols) * mCellWidth
						+ (mCellWidth - v.getMeasuredWidth()) / 2;
				int top = (i / cols) * mCellHeight + (mCellHeight - v.getMeasuredHeight()) / 2;
				v.layout(left, top, left + v.getMeasuredWidth(), top + v.getMeasuredHeight());
			}
		}
		int zoneTop = mAdapter != null && mAdapter.deleteDropZoneLocation() == TOP ? 0
				: (b - t) - mDeleteZone.getMeasuredHeight();
		mDeleteZone.layout(mCurrentPage * width, zoneTop, (mCurrentPage + 1) * width,
				zoneTop + mDeleteZone.getMeasuredHeight());
		scrollTo(mCurrentPage * width, 0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
		}
		if (mDragged == null) {
			return super.dispatchTouchEvent(ev);
		}
		if (!mChildCancelled) {
			// The pressed item still holds the gesture: end it there, the grid takes it over.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(cancel);
			cancel.recycle();
			mChildCancelled = true;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			mDragged.setTranslationX(ev.getX() - mDownX);
			mDragged.setTranslationY(ev.getY() - mDownY);
			mDeleteZone.setBackgroundColor(overDeleteZone(ev.getY()) ? ZONE_ACTIVE_COLOR
					: ZONE_COLOR);
			break;
		case MotionEvent.ACTION_UP:
			drop(ev.getX(), ev.getY());
			break;
		case MotionEvent.ACTION_CANCEL:
			endDrag();
			break;
		default:
			break;
		}
		return true;
	}

	private boolean overDeleteZone(float y) {
		return mDeleteZone.getVisibility() == VISIBLE && y >= mDeleteZone.getTop()
				&& y < mDeleteZone.getBottom();
	}

	private void endDrag() {
		mDragged.setTranslationX(0);
		mDragged.setTranslationY(0);
		mDragged = null;
		mDeleteZone.setVisibility(GONE);
	}

	/** Ends the drag at (x, y), in this view's coordinates. */
	private void drop(float x, float y) {
		int page = mCurrentPage;
		int from = indexOnPage(mDragged);
		boolean delete = overDeleteZone(y);
		endDrag();
		if (delete) {
			mAdapter.deleteItem(page, from);
			// The adapter may have put a new grid in this one's place; only a grid still shown
			// reloads.
			if (getParent() != null) {
				reload();
			}
			return;
		}
		int edge = getWidth() / 10;
		if (x < edge && page > 0) {
			mAdapter.moveItemToPreviousPage(page, from);
			mCurrentPage--;
			reload();
			return;
		}
		if (x > getWidth() - edge && page < mPages.size() - 1) {
			mAdapter.moveItemToNextPage(page, from);
			mCurrentPage++;
			reload();
			return;
		}
		int col = (int) x / Math.max(mCellWidth, 1);
		int to = ((int) y / Math.max(mCellHeight, 1)) * columns() + col;
		if (x >= 0 && y >= 0 && col < columns() && to < mPages.get(page).size() && to != from) {
			mAdapter.swapItems(page, from, to);
			reload();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && swiping(ev);
	}

	/** A sideways move past the touch slop turns pages when there is more than one. */
	private boolean swiping(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		if (!mSwiping && mPages.size() > 1 && dx > mTouchSlop
				&& dx > Math.abs(ev.getY() - mDownY)) {
			mSwiping = true;
		}
		return mSwiping;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (swiping(ev)) {
				scrollTo(mCurrentPage * getWidth() - (int) (ev.getX() - mDownX), 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float dx = ev.getX() - mDownX;
			if (mSwiping && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				if (dx < -getWidth() / 4 && mCurrentPage < mPages.size() - 1) {
					mCurrentPage++;
				} else if (dx > getWidth() / 4 && mCurrentPage > 0) {
					mCurrentPage--;
				}
			}
			mSwiping = false;
			requestLayout();
			break;
		default:
			break;
		}
		return true;
	}
}
