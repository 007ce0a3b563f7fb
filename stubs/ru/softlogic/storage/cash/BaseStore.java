// Stand-in for the maker's storage library: a store of boxes kept in one internal storage.
package ru.softlogic.storage.cash;

public class BaseStore implements Store {
	private final String name;
	private final Box[] boxes;
	private final InternalStorage storage;

	public BaseStore(String name, Box[] boxes, InternalStorage storage) {
		this.name = name;
		this.boxes = boxes;
		this.storage = storage;
	}

	@Override
	public Box[] getBoxes() {
		return boxes.clone();
	}

	@Override
	public void addListener(StoreListener listener) {
		storage.addListener(listener);
	}

	@Override
	public String toString() {
		return "Store[" + name + ", " + storage + "]";
	}
}
