/*
 * Reports missing resources found by a locator. Each resource id is logged and sent through the
 * client connection as a warning event only the first time it appears. Repeated lookups of the
 * same missing resource therefore add nothing to the log or to the events.
 */
package gardenia.core;

import gardenia.app.id.LoggerId;

import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

import plfx.util.LocatorErrorListener;

import ru.softlogic.srv.api.event.Event;
import ru.softlogic.srv.api.event.EventType;
import ru.softlogic.srv.connector.ClientInterface;

public class ResourceErrorListener implements LocatorErrorListener {

    private final Logger log = LoggerId.START;
    private final Set<String> set = new HashSet<>();
    private ClientInterface client;

    public ResourceErrorListener(ClientInterface client) {
        if (client == null) {
            throw new NullPointerException("ClientInterface");
        }
        this.client = client;
    }

    public void onMissingResource(String resourceId, String searchPath) {
        // Null ids are ignored entirely, and the event text carries only the search path, not the
        // id.
        if (resourceId != null && !set.contains(resourceId)) {
            set.add(resourceId);
            log.error("Can't find " + resourceId + " on path " + searchPath);
            client.sendEvent(new Event(EventType.Warning, "Missing resource "
                    + searchPath));
        }
    }

}
