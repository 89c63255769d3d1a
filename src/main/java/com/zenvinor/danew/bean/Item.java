package com.zenvinor.danew.bean;

/**
 * One cell of the column editor's grid.
 */
public class Item {
	private long id;
	private String name;

	public Item(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getName() {
		return name;
	}

}
