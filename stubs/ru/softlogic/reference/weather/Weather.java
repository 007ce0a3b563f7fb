// Stand-in for the maker's references library: a weather forecast.
package ru.softlogic.reference.weather;

import java.io.Serializable;
import java.util.Date;

public class Weather implements Serializable {
	private static final long serialVersionUID = 1L;
	private Date forecastDate;
	private String city;
	private int temperature;
	private String image;

	public Weather() {
	}

	public Date getForecastDate() {
		return forecastDate;
	}

	public void setForecastDate(Date forecastDate) {
		this.forecastDate = forecastDate;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setTemperature(int temperature) {
		this.temperature = temperature;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
