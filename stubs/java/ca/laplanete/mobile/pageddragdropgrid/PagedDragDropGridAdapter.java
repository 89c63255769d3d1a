/*
 * Stand-in for the paged drag-drop grid library: what PagedDragDropGrid asks its adapter for.
 * The adapter owns the items; the grid only shows them and reports swaps, moves and deletes.
 */
package ca.laplanete.mobile.pageddragdropgrid;

import android.view.View;

public interface PagedDragDropGridAdapter {
	int pageCount();

	int itemCountInPage(int page);

	/** A new view for the item at index on page. */
	View view(int page, int index);

	/** Rows per page; -1 for as many as the items need. */
	int rowCount();

	int columnCount();

	void printLayout();

	void swapItems(int pageIndex, int itemIndexA, int itemIndexB);

	void moveItemToPreviousPage(int pageIndex, int itemIndex);

	void moveItemToNextPage(int pageIndex, int itemIndex);

	void deleteItem(int pageIndex, int itemIndex);

	/** Where the delete zone shows while dragging: 1 top, 2 bottom. */
	int deleteDropZoneLocation();

	boolean showRemoveDropZone();
}
