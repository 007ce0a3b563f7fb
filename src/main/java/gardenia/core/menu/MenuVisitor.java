package gardenia.core.menu;

import ru.softlogic.reference.menu.MenuItem;
import ru.softlogic.reference.service.ServiceType;

/**
 * Обходчик иерархического меню
 */
public interface MenuVisitor {

    /**
     * Вызывается на каждом MenuItem
     *
     * @param mi
     * @return true, если нужно продолжать обход; false - прекратить
     * обход по меню
     */
    public boolean onMenuItem(MenuItem mi);

    /**
     * Определяет, нужно ли обрабатывать группу и детей.
     *
     * @param st
     * @return
     */
    public boolean processGroup(ServiceType st);

    /**
     * Это вызывается до спуска на уровень ниже, когда обрабатываем дочерние MI
     * и ServiceType. Если вернули false, то вся обработка прекращается
     *
     * @param st
     * @return if false, то прекращаем дальнейший обход
     */
    public boolean onGroup(ServiceType st);

    /**
     * Вызывается в конце обхода. Если вернули true, то обход запустят еще раз
     *
     * @return если true - заново выполнить этот же визитор
     */
    public boolean onEnd();

}
