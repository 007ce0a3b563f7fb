// Stand-in for the maker's screen framework: told that a dialog cannot be shown.
package plfx.shell2.dialog;

/** Слушатель ошибок диалогов. */
public interface DialogErrorListener {

	/** Диалога нет в файле диалогов темы. */
	void onDescriptionError(Exception ex);

	/** Окно диалога не построено. */
	void onTemplateError(Exception ex);
}
