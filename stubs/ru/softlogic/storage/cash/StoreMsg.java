// Stand-in for the maker's storage library: names of box types.
package ru.softlogic.storage.cash;

public class StoreMsg {

	public static String boxTypeAsStr(int type) {
		switch (type) {
			case 0:
				return "Cashbox";
			case 1:
				return "Cassette";
			case 2:
				return "Reject";
			case 3:
				return "Recycler";
			default:
				return "Box type " + type;
		}
	}
}
