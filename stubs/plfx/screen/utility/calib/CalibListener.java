// Stand-in for the maker's screen framework: told how the calibration ended.
package plfx.screen.utility.calib;

/** Итог калибровки. */
public interface CalibListener {

	void onSuccess();

	void onCancel();
}
