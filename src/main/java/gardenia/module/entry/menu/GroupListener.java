package gardenia.module.entry.menu;

import ru.softlogic.reference.service.ServiceType;

/**
 * Listener for click event on the group button
 */
public interface GroupListener {

    /**
     * Event on group button click
     * @param st clicked group
     * @param level of click
     */
    void onGroup(ServiceType st, int level);
}
