// Stand-in for the maker's storage library: a box whose counts live in an internal storage.
package ru.softlogic.storage.cash;

import java.util.Date;
import java.util.Map;
import ru.softlogic.hardware.currency.Denomination;

public class BaseBox implements Box {
	private final short id;
	private final BoxInfo info;
	private final InternalStorage storage;

	public BaseBox(short id, BoxInfo info, InternalStorage storage) {
		this.id = id;
		this.info = info;
		this.storage = storage;
	}

	@Override
	public short getId() {
		return id;
	}

	@Override
	public BoxInfo getBoxInfo() {
		return info;
	}

	@Override
	public Map<Denomination, Integer> getCounts() {
		return storage.getCounts(id);
	}

	@Override
	public boolean isEmpty() {
		return getCounts().values().stream().allMatch(c -> c == 0);
	}

	@Override
	public Date getLastEmpty() {
		return storage.getLastEmpty(id);
	}

	@Override
	public Date getLastRefill() {
		return storage.getLastRefill(id);
	}

	@Override
	public Collection empty() {
		return storage.empty(id);
	}

	@Override
	public void refill(Map<Denomination, Integer> counts) {
		storage.refill(id, counts);
	}

	@Override
	public void refill(Denomination d, int count) {
		storage.refill(id, java.util.Collections.singletonMap(d, count));
	}

	@Override
	public PhysicalBox getPhysicalBox() {
		return null;
	}

	@Override
	public String toString() {
		return "Box#" + id + " " + getCounts();
	}
}
