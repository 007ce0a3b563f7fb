package gardenia.core.launcher;

import gardenia.core.hdw.bvr.oper.NewKeeper2;

import java.util.Map;

import ru.softlogic.reference.menu.MenuItem;

/**
 * Интерфейс цепочки обработчиков запуска платежа. Для получения подтверждения от
 * оператора и обработку интеерейса на пример вывод сообщения о чеке.
 */
public interface LaunchChain
{

	/**
	 * A link either calls the next link or ends the launch with Launcher.exit, possibly later from
	 * a dialog callback.
	 */
	public void launch(MenuItem menuItem, Map<String, Object> initData, NewKeeper2 keeper);
}
