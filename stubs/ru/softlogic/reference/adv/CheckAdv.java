// Stand-in for the maker's references library: an advertising text printed on receipts.
package ru.softlogic.reference.adv;

import java.io.Serializable;
import java.util.Map;

public class CheckAdv implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private Short idService;
	private int weight;
	private String content;
	private Map<String, String> langs;

	public int getId() {
		return id;
	}

	public Short getIdService() {
		return idService;
	}

	public int getWeight() {
		return weight;
	}

	public String getContent() {
		return content;
	}

	public Map<String, String> getLangs() {
		return langs;
	}
}
