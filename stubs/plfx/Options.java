// Stand-in for the maker's screen framework: shared settings of the GUI layer.
package plfx;

import org.apache.log4j.Logger;

/** Общие настройки графического слоя. */
public final class Options {

	/** Журнал графического слоя. */
	public static final Logger GUI = Logger.getLogger("gui");

	private Options() {
	}
}
