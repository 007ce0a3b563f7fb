// Stand-in for the maker's references library: an advertising movie.
package ru.softlogic.reference.adv;

import java.io.Serializable;
import java.util.Date;

public class Movie implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String url;
	private long crc;
	private int duration;
	private Date begin;
	private Date end;
	private Short idService;
	private int weight;

	public Movie() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getCrc() {
		return crc;
	}

	public void setCrc(long crc) {
		this.crc = crc;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public Date getBegin() {
		return begin;
	}

	public void setBegin(Date begin) {
		this.begin = begin;
	}

	public Date getEnd() {
		return end;
	}

	public void setEnd(Date end) {
		this.end = end;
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
}
