// Stand-in for the maker's references library: a region with its countries.
package ru.softlogic.reference.geo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class GeographicArea implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private String shortName;
	private String icon;
	private Map<String, GeographicLocale> locales;
	private List<Country> countries;

	public GeographicArea() {
	}

	public GeographicArea(GeographicArea o) {
		id = o.id;
		name = o.name;
		shortName = o.shortName;
		icon = o.icon;
		locales = o.locales;
		countries = o.countries;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public Map<String, GeographicLocale> getLocales() {
		return locales;
	}

	public void setLocales(Map<String, GeographicLocale> locales) {
		this.locales = locales;
	}

	public List<Country> getCountries() {
		return countries;
	}

	public void setCountries(List<Country> countries) {
		this.countries = countries;
	}
}
