/*
 * Validated pairing of a non-empty list of box ids and the requesting server user, used to collect
 * several boxes in one call.
 */
package gardenia.core.hdw.bvr.col;

import java.util.List;

import ru.softlogic.reference.point.ServerUser;
import ru.softlogic.storage.cash.BoxId;

public class MultiCollectionRequest {
    private final List<BoxId> boxIds;
    private final ServerUser user;

    /**
     * Rejects null with NullPointerException and an empty list with IllegalArgumentException, so
     * every request names at least one box.
     */
    public MultiCollectionRequest(List<BoxId> boxIds, ServerUser user) {
        if (boxIds == null) throw new NullPointerException("BoxId's is null");
        if (boxIds.isEmpty()) throw new IllegalArgumentException("BoxI's is empty");
        if (user == null) throw new NullPointerException("ServerUser is null");
        // The caller's list itself is kept, so later changes to it show through getBoxIds.
        this.boxIds = boxIds;
        this.user = user;
    }

    public List<BoxId> getBoxIds() {
        return boxIds;
    }

    public ServerUser getUser() {
        return user;
    }

    @Override
    public String toString() {
        return "MultiCollectionRequest{" + "boxIds=" + boxIds + ", user=" + user + '}';
    }
}
