/*
 * Immutable value describing one cash collection or deposition. It holds its id, the previous and
 * current dates, the counted denominations, the box it concerns, the menu user and a type code.
 * CollectionHelper builds it from a server MoneyCollection.
 */
package gardenia.core.hdw.bvr.col;

import java.util.Date;

import ru.softlogic.hardware.currency.set.DenominationSet;
import ru.softlogic.reference.point.ServerUser;
import ru.softlogic.storage.cash.BoxId;

public class CashCollection {
    /**
     * Type codes stored in the type field; TYPE_DEPOSITION is 1.
     */
    public static final short TYPE_COLLECTION = 0x0;
    public static final short TYPE_DEPOSITION = 0x1;
    
    private final int id;
    private final Date lastDate;
    private final Date date;
    private final DenominationSet denSet;
    private final BoxId boxId;
    private final ServerUser menuUser;
    private final short type;

    /**
     * No argument is checked, so any field may be null if the caller passes null.
     */
    public CashCollection(int id, Date lastDate, Date date, DenominationSet denSet, BoxId boxId, ServerUser menuUser, short type) {
        this.id = id;
        this.lastDate = lastDate;
        this.date = date;
        this.denSet = denSet;
        this.boxId = boxId;
        this.menuUser = menuUser;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public Date getLastDate() {
        return lastDate;
    }

    public Date getDate() {
        return date;
    }

    public DenominationSet getDenominationSet() {
        return denSet;
    }

    public BoxId getBoxId() {
        return boxId;
    }

    public ServerUser getMenuUser() {
        return menuUser;
    }

    public short getType() {
        return type;
    }

    @Override
    public String toString() {
        return "CashCollection{" + "id=" + id + ", lastDate=" + lastDate + ", date=" + date + ", denSet=" + denSet + ", boxId=" + boxId + ", menuUser=" + menuUser + ", type=" + type + '}';
    }
}
