// Stand-in for the maker's security library: what on this machine may put the terminal at risk.
package ru.softlogic.security;

import java.util.List;

/** Risk factors found by {@link SystemChecker}. */
public class RiskFactors {

	/** A debugger or agent is attached to the JVM. */
	public static final int DEBUG_AGENT = 0x1;
	/** The program runs as the system administrator. */
	public static final int ADMIN_USER = 0x2;
	/** A remote-access port (22, 3389, 5900) is listening. */
	public static final int REMOTE_ACCESS = 0x4;

	private final int factors;
	private final List<Service> services;
	private final int[] ports;

	public RiskFactors(int factors, List<Service> services, int[] ports) {
		this.factors = factors;
		this.services = services;
		this.ports = ports;
	}

	/** @return bit mask of DEBUG_AGENT, ADMIN_USER, REMOTE_ACCESS */
	public int getFactors() {
		return factors;
	}

	/** @return services started with the system */
	public List<Service> getServices() {
		return services;
	}

	/** @return listening TCP ports, ascending */
	public int[] getPorts() {
		return ports;
	}
}
