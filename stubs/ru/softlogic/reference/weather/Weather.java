// Stand-in for the maker's references library: a weather forecast.
package ru.softlogic.reference.weather;

import java.io.Serializable;
import java.util.Date;

public class Weather implements Serializable {
	private static final long serialVersionUID = 1L;
	private Date forecastDate;
	private int temperature;

	public Date getForecastDate() {
		return forecastDate;
	}

	public void setForecastDate(Date forecastDate) {
		this.forecastDate = forecastDate;
	}
}
