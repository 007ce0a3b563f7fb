package gardenia.core.kkm;

import java.util.Date;

/**
 * Параметры, для формирования отчёта КП за период дат ЭКЛЗ.
 *
 */
public class RangeReportParams
{

    /**
     * Values are stored as given with no checks. Null dates or password are accepted, and begin is
     * not compared with end.
     */
    private final Date begin;
    private final Date end;
    private final String password;
    private final boolean shortReport;

    /**
     * Основной конструктор.
     *
     * @param begin первая дата диапазона
     * @param end последняя дата диапазона
     * @param password пароль для доступа к ЭКЛЗ
     * @param shortReport тип печати (короткий - {@code true}, полный -
     * {@code false})
     */
    public RangeReportParams(Date begin, Date end, String password, boolean shortReport)
    {
        this.begin = begin;
        this.end = end;
        this.password = password;
        this.shortReport = shortReport;
    }

    public Date getBegin()
    {
        return begin;
    }

    public Date getEnd()
    {
        return end;
    }

    public String getPassword()
    {
        return password;
    }

    public boolean isShortReport()
    {
        return shortReport;
    }

    @Override
    public String toString()
    {
        return "RangeReportParams{" + "begin=" + begin + ", end=" + end + ", password="
                + password + ", shortReport=" + shortReport + '}';
    }

}
