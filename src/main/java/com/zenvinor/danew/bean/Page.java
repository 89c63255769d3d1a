/*
 * Keeps one grid page's items in order and edits them in place. addItem appends; removeItem
 * returns the item it removes by index, while deleteItem removes by index and discards it;
 * swapItems exchanges two positions. An out-of-range index throws IndexOutOfBoundsException.
 */
package com.zenvinor.danew.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One page of the column editor's grid. getItems returns the live list.
 */
public class Page {
	private List<Item> items = new ArrayList<Item>();

	public List<Item> getItems() {
		return items;
	}

	public void setItems(List<Item> items) {
		this.items = items;
	}

	public void addItem(Item item) {
		items.add(item);
	}

	public Item removeItem(int itemIndex) {
		return items.remove(itemIndex);
	}

	public void swapItems(int itemIndexA, int itemIndexB) {
		Collections.swap(items, itemIndexA, itemIndexB);
	}

	public void deleteItem(int itemIndex) {
		items.remove(itemIndex);
	}

}
