// Stand-in for the maker's screen framework: the data a screen is filled with.
package plfx.screen;

import ru.softlogic.input.model.ModelEnvironment;

/** Данные для заполнения экрана. */
public class ScreenInit {

	private final ModelEnvironment modelEnvironment;

	public ScreenInit(ModelEnvironment modelEnvironment) {
		this.modelEnvironment = modelEnvironment;
	}

	public ModelEnvironment getModelEnvironment() {
		return modelEnvironment;
	}
}
