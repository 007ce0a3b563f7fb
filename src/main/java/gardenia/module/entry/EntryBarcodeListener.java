package gardenia.module.entry;

import gardenia.app.id.LoggerId;
import gardenia.core.launcher.Launcher;
import gardenia.core.menu.MenuByBarcodeVisitor;
import gardenia.core.menu.MenuUtils;
import gardenia.module.utility.UtilityModuleFactory;
import gardenia.session.Session;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import ru.softlogic.hdw.dev.barcode.BarcodeListener;
import ru.softlogic.input.model.InputElement;
import ru.softlogic.reference.menu.MenuItem;

/**
 * Распознавание кода ша двух типов:
 * <ul>
 *     <li>код  начинающийся с буквы или #</li>
 *     <li>код услуги</li>
 * </ul>
 */
public class EntryBarcodeListener implements BarcodeListener {
	private final Logger log = LoggerId.PAY;
	
	/** {@inheritDoc} */
	@Override
	public void onBarcode(String data) {
		// системные коды содержат учетные данные и в лог не выводятся
		log.info("Barcode obtained in entry module: "
				+ (data.matches("([a-zA-Z#]){3,}(\\d){2}") ? "<hidden>" : data));
		// системные функции
		if (data.matches("([a-zA-Z#]){3,}(\\d){2}") && checkCrc(data)) {
			log.info("Use system function");
			String[] fields = data.split("#");
			if ("con".equals(fields[0])) {
				Map<String, Object> crd = new HashMap<>();
				crd.put("login", new InputElement("login", "login", fields[1]));
				crd.put("password", new InputElement("password", "password", fields[2]));
				UtilityModuleFactory.runQuietly(2, crd);
			} else {
				log.error("Wrong barcode");
			}
		} else {  // поиск услуги по ШК
			data = data.trim();
			MenuByBarcodeVisitor bv = new MenuByBarcodeVisitor(data);
			log.info("OMenuByBarcodeVisitor :" + bv.getItems());
			MenuUtils.processMenu(bv);
			if (!bv.getItems().isEmpty()) {
				log.info("Open menu item from EntryBarcodeListener:" + bv.getItems().get(0));
				MenuItem menuItem = bv.getItems().get(0);
				Map<String, Object> map = new HashMap<>();
				map.put("barcode", data);
				Launcher.open(menuItem, map, Session.getPayEnv().getKeeper().isEmpty() ? null : Session.getPayEnv().getKeeper());
			} else {
				log.error("Wrong barcode");
			}
		}
	}

	/**
	 * Метод проверки правильности ШК для системных функций
	 * @param data ШК
	 * @return true если ШК распознан как валидный
	 */
	private boolean checkCrc(String data) {
		// контрольная сумма пока не проверяется
		return true;
	}
}
