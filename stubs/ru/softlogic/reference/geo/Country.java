// Stand-in for the maker's references library: a country.
package ru.softlogic.reference.geo;

import java.io.Serializable;
import java.util.Map;

public class Country implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private boolean useKladr;
	private boolean defaultCountry;
	private String fullName;
	private String code;
	private Integer idGeographicArea;
	private String icon;
	private String shortName;
	private Map<String, GeographicLocale> locales;

	public Country() {
	}

	public Country(int id, String name, boolean useKladr, boolean defaultCountry, String fullName, String code, Integer idGeographicArea, String icon, String shortName, Map<String, GeographicLocale> locales) {
		this.id = id;
		this.name = name;
		this.useKladr = useKladr;
		this.defaultCountry = defaultCountry;
		this.fullName = fullName;
		this.code = code;
		this.idGeographicArea = idGeographicArea;
		this.icon = icon;
		this.shortName = shortName;
		this.locales = locales;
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

	public boolean isUseKladr() {
		return useKladr;
	}

	public void setUseKladr(boolean useKladr) {
		this.useKladr = useKladr;
	}

	public boolean isDefaultCountry() {
		return defaultCountry;
	}

	public void setDefaultCountry(boolean defaultCountry) {
		this.defaultCountry = defaultCountry;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Integer getIdGeographicArea() {
		return idGeographicArea;
	}

	public void setIdGeographicArea(Integer idGeographicArea) {
		this.idGeographicArea = idGeographicArea;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public Map<String, GeographicLocale> getLocales() {
		return locales;
	}

	public void setLocales(Map<String, GeographicLocale> locales) {
		this.locales = locales;
	}
}
