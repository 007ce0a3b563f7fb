// Stand-in for the maker's references library: the terminal's point.
package ru.softlogic.reference.point;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class Point implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private String address;
	private String city;
	private String cityCode;
	private String secretPhone;
	private String params;
	private Map<String, String> attributes;
	private Integer incassLimit;
	private List<PowerSchedule> powerSchedules;

	public Point() {
	}

	@Override
	public String toString() {
		return "Point[" + id + ", " + name + "]";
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getSecretPhone() {
		return secretPhone;
	}

	public void setSecretPhone(String secretPhone) {
		this.secretPhone = secretPhone;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}

	public void setAttributes(Map<String, String> attributes) {
		this.attributes = attributes;
	}

	public Integer getIncassLimit() {
		return incassLimit;
	}

	public void setIncassLimit(Integer incassLimit) {
		this.incassLimit = incassLimit;
	}

	public List<PowerSchedule> getPowerSchedules() {
		return powerSchedules;
	}

	public void setPowerSchedules(List<PowerSchedule> powerSchedules) {
		this.powerSchedules = powerSchedules;
	}
}
