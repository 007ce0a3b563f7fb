// Stand-in for the maker's configuration library: a processing-server profile of conf.xml.
package ru.softlogic.config.add;

/**
 * {@code <profile id="1" pointId="1" url="..."/>} in the con section. The url is the server's
 * address as written; a plain path is relative to the application home.
 */
public class ServerProfile {

	private final String id;
	private final int pointId;
	private final String url;

	public ServerProfile(String id, int pointId, String url) {
		this.id = id;
		this.pointId = pointId;
		this.url = url;
	}

	public String getId() {
		return id;
	}

	/** @return the terminal's point id on this server */
	public int getPointId() {
		return pointId;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public String toString() {
		return "ServerProfile[id=" + id + ", pointId=" + pointId + ", url=" + url + "]";
	}
}
