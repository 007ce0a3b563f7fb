/*
 * Always reports OK with no warnings and ignores listener registration, so listeners never receive
 * a callback.
 */
package gardenia.core.state;

/**
 * Шаблон для тестирования
 *
 */
public class StubFacadeEngine implements StateFacadeEngine {

	@Override
	public TerminalState getState() {
		return new TerminalState(TerminalState.OK, TerminalState.FLAG_OK);
	}

	@Override
	public void addListener(StateListener listener) {
	}

	@Override
	public void removeListener(StateListener listener) {
	}

}
