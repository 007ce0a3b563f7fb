// Stand-in for the JSSE provider class that current JDKs no longer have.
package com.sun.net.ssl.internal.ssl;

/**
 * Bears the name of the JDK's own JSSE provider, which current JDKs install already, so adding
 * it changes nothing and TLS is served by the JDK.
 */
public final class Provider extends java.security.Provider {

	private static final long serialVersionUID = 1L;

	public Provider() {
		super("SunJSSE", "17", "Stand-in for the JDK's JSSE provider");
	}
}
