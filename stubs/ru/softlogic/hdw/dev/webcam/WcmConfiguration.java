// Stand-in for the maker's hardware library: settings of the webcam (conf.xml section <wcm>).
package ru.softlogic.hdw.dev.webcam;

import org.w3c.dom.Element;

import ru.softlogic.hdw.base.DevConfiguration;

/** Settings of the webcam. */
public class WcmConfiguration extends DevConfiguration {

	public WcmConfiguration(Element e) {
		super(e);
	}
}
