package gardenia.module.entry.menu;

import gardenia.core.menu.VisitMenuCounter;

import plfx.screen.menu.button.ActionListener;

/**
 * Базовый класс для действия кнопки
 * Учитывает счетчик входов в меню
 */
abstract class BaseActionListener implements ActionListener {

    /** {@inheritDoc} */
    @Override
    public final void onAction() {
        VisitMenuCounter.increment();
        onActionImpl();
    }

    /**
     * Метод с реализацией кода действия по нажатию кнопки
     */
    protected abstract void onActionImpl();
}
