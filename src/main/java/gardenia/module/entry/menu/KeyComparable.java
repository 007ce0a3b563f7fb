package gardenia.module.entry.menu;

import java.io.Serializable;
import java.util.Comparator;

import plfx.screen.menu.button.MenuButtonInit;

/**
 * Выбор услги генеарция кода услуги, название услуги, графическое
 * представление <br/>
 *
 * Отображупся в зависимости от и типа:
 * <ul>
 *     <li>hotkey (логотип и текст)</li>
 *     <li>группа (логотип)</li>
 *     <li>смешанное (текст)</li>
 * </ul><br/>
 */
public interface KeyComparable {

    /**
     * Позиция в списке быстрого вызова
     * @return позиция, в случае отсутствия может вернуть null
     */
    Short getHotPosition();

    /**
     * Позиция для сортировки
     * @return позиция для сортировки
     */
    short getSortOrder();

    /**
     * Создает инициализатор кнопки МЕНЮ
     * @param id идентификатор кнопки
     * @return инициализатор кнопки
     */
    MenuButtonInit createButtonInit(String id);

    /**
     * Сравнение по ключу сортировки
     */
    public static class SortOrderComparable implements Comparator<KeyComparable>, Serializable {
        private static final long serialVersionUID = 1L;

        public int compare(KeyComparable o1, KeyComparable o2) {
            return Integer.compare(o1.getSortOrder(), o2.getSortOrder());
        }
    }
}
