/*
 * Immutable, serializable record of one change payout: when it happened, the sum handed out and
 * the operation it belongs to.
 */
package gardenia.session;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

import ru.softlogic.cash.Sum;
import ru.softlogic.operation.Operation;

/**
 * Класс, описывающий выдачу сдачи
 */
public class Change implements Serializable {

    static final long serialVersionUID = -1;

    /**
     * Дата выдачи
     */
    private final Date date;

    /**
     * Сумма
     */
    private final Sum change;

    /**
     * Операция
     */
    private final Operation operation;

    /**
     * Date and sum are required and fail fast with NullPointerException; the operation may be
     * null.
     */
    public Change(Date date, Sum change, Operation operation) {
        this.date = Objects.requireNonNull(date, "Date is null");
        this.change = Objects.requireNonNull(change, "Sum is null");
        this.operation = operation;
    }

    public Date getDate() {
        return date;
    }

    public Sum getSum() {
        return change;
    }

    public Operation getOperation() {
        return operation;
    }

    @Override
    public String toString() {
        // The operation is left out of the text form.
        return "Change{"
                + "date=" + date
                + ", change=" + change
                + '}';
    }


}
