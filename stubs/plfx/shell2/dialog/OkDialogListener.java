// Stand-in for the maker's screen framework: a dialog listener that acts on the first button.
package plfx.shell2.dialog;

/** Слушатель диалога, выполняющий onOk по первой кнопке (0). */
public abstract class OkDialogListener implements DialogListener {

	@Override
	public void onAction(int actionId) {
		if (actionId == 0) {
			onOk();
		}
	}

	protected abstract void onOk();
}
