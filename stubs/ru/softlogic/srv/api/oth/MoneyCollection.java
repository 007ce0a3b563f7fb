// Stand-in for the maker's processing-server client library: a cash collection report.
package ru.softlogic.srv.api.oth;

import java.util.Date;

import ru.softlogic.cash.BoxId;
import ru.softlogic.cash.Keeper;
import ru.softlogic.reference.point.ServerUser;
import ru.softlogic.srv.connector.PacketFormat;

public class MoneyCollection implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private final int id;
	private final Date lastDate;
	private final Date date;
	private final Keeper keeper;
	private final short deviceClass;
	private final int deviceNum;
	private final int boxNum;
	private final ServerUser menuUser;
	private final short type;

	/** type 0 is a collection, 1 a refill. */
	public MoneyCollection(int id, Date lastDate, Date date, Keeper keeper, BoxId boxId, ServerUser menuUser, short type) {
		this.id = id;
		this.lastDate = lastDate;
		this.date = date;
		this.keeper = keeper;
		this.deviceClass = boxId.getDeviceClass();
		this.deviceNum = boxId.getDeviceNumber();
		this.boxNum = boxId.getBoxNumber();
		this.menuUser = menuUser;
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public Date getLastDate() {
		return lastDate;
	}

	public Date getDate() {
		return date;
	}

	public Keeper getKeeper() {
		return keeper;
	}

	public short getDeviceClass() {
		return deviceClass;
	}

	public int getDeviceNum() {
		return deviceNum;
	}

	public int getBoxNum() {
		return boxNum;
	}

	public ServerUser getMenuUser() {
		return menuUser;
	}

	public short getType() {
		return type;
	}

	@Override
	public String toString() {
		return PacketFormat.format(this);
	}
}
