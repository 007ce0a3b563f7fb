/*
 * Validated pairing of one box id and the server user who asked for its collection, plus the
 * default bill and coin box ids used by the handlers.
 */
package gardenia.core.hdw.bvr.col;

import ru.softlogic.reference.point.ServerUser;
import ru.softlogic.storage.cash.BoxId;

public class CollectionRequest {
    /**
     * Device class 4 and box 0 for coins, class 3 and box 0 for bills; the same type numbers
     * NewCashCounterListener uses for its stores.
     */
    public static final BoxId DEFAULT_COIN_BOX = new BoxId((short) 4, (short) 0);
    public static final BoxId DEFAULT_BILL_BOX = new BoxId((short) 3, (short) 0);
    private final BoxId boxId;
    private final ServerUser user;

    /**
     * Both arguments are required; a null one fails here instead of later in the collection.
     */
    public CollectionRequest(BoxId boxId, ServerUser user) {
        if (boxId == null) throw new NullPointerException("BoxId is null");
        if (user == null) throw new NullPointerException("ServerUser is null");
        this.boxId = boxId;
        this.user = user;
    }

    public BoxId getBoxId() {
        return boxId;
    }

    public ServerUser getUser() {
        return user;
    }

    @Override
    public String toString() {
        return "CollectionRequest{" + "boxId=" + boxId + ", user=" + user + '}';
    }
}
