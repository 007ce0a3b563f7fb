package gardenia.module;

/**
 * A module that can be shown again after the module it started returns to it.
 */
public interface Restorable {

	public void restore();

}
