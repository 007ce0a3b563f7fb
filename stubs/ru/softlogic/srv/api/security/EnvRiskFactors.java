// Stand-in for the maker's processing-server client library: risk factors of the environment.
package ru.softlogic.srv.api.security;

import ru.softlogic.srv.api.oth.FileInfo;

public class EnvRiskFactors implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private int factors;
	private FileInfo[] files;
	private SystemService[] services;
	private int[] ports;

	public EnvRiskFactors(int factors, FileInfo[] files, SystemService[] services, int[] ports) {
		this.factors = factors;
		this.files = files;
		this.services = services;
		this.ports = ports;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof EnvRiskFactors)) {
			return false;
		}
		EnvRiskFactors x = (EnvRiskFactors) o;
		return java.util.Arrays.deepEquals(new Object[]{factors}, new Object[]{x.factors}) && java.util.Arrays.deepEquals(new Object[]{files}, new Object[]{x.files}) && java.util.Arrays.deepEquals(new Object[]{services}, new Object[]{x.services}) && java.util.Arrays.deepEquals(new Object[]{ports}, new Object[]{x.ports});
	}

	@Override
	public int hashCode() {
		return java.util.Arrays.deepHashCode(new Object[]{factors, files, services, ports});
	}

	@Override
	public String toString() {
		return ru.softlogic.srv.connector.PacketFormat.format(this);
	}
}
