// Stand-in for the maker's references library: an advertising banner.
package ru.softlogic.reference.adv;

import java.io.Serializable;
import java.util.Date;

public class Banner implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String iface;
	private String position;
	private String url;
	private long crc;
	private long size;
	private String popupUrl;
	private long popupCrc;
	private Date begin;
	private Date end;
	private Short idService;
	private String services;
	private Short idReferService;
	private Integer label;
	private Integer showTime;
	private int weight;
	private boolean exclusive;

	public Banner() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIface() {
		return iface;
	}

	public void setIface(String iface) {
		this.iface = iface;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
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

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getPopupUrl() {
		return popupUrl;
	}

	public void setPopupUrl(String popupUrl) {
		this.popupUrl = popupUrl;
	}

	public long getPopupCrc() {
		return popupCrc;
	}

	public void setPopupCrc(long popupCrc) {
		this.popupCrc = popupCrc;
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

	public String getServices() {
		return services;
	}

	public void setServices(String services) {
		this.services = services;
	}

	public Short getIdReferService() {
		return idReferService;
	}

	public void setIdReferService(Short idReferService) {
		this.idReferService = idReferService;
	}

	public Integer getLabel() {
		return label;
	}

	public void setLabel(Integer label) {
		this.label = label;
	}

	public Integer getShowTime() {
		return showTime;
	}

	public void setShowTime(Integer showTime) {
		this.showTime = showTime;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public boolean isExclusive() {
		return exclusive;
	}

	public void setExclusive(boolean exclusive) {
		this.exclusive = exclusive;
	}
}
