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

	public void setId(int id) {
		this.id = id;
	}

	public Short getIdService() {
		return idService;
	}

	public void setIdService(Short idService) {
		this.idService = idService;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Map<String, String> getLangs() {
		return langs;
	}

	public void setLangs(Map<String, String> langs) {
		this.langs = langs;
	}
}
