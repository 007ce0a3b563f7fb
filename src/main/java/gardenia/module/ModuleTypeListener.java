package gardenia.module;

/**
 * Called on every ModuleStore.setModule, even when the type is unchanged, and once on
 * registration.
 */
public interface ModuleTypeListener {

    /**
     * Происходит при установке модуля в store
     *
     * @param moduleType тип модуля
     */
    public void onChange(int moduleType);
}
