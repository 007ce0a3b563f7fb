package gardenia.module.stage.ending.keeper;

import gardenia.module.Environment;
import gardenia.module.stage.ending.BaseEndingModule;
import gardenia.session.Session;

import ru.slkf.atm.AtmPaymentListener;
import ru.softlogic.service.comission.SumResult;

/** Модуль завершения платежа, запущенного из модуля keeper: сообщает ему результат */
public class KeeperEndingModule extends BaseEndingModule {

	/** Слушатель результата платежа */
	private AtmPaymentListener listener;

	public void setListener(AtmPaymentListener listener) {
		this.listener = listener;
	}

	/**
	 * Отмененный платеж завершается выходом, проведенный - оплатой на сумму платежа.
	 */
	@Override
	public void _end(Environment environment) {
		SumResult sr = environment.getPack().getSumResult();
		if (Session.getPaymentEndingState().isCancel() || sr == null || sr.getOut() == null) {
			log.info("Keeper payment canceled");
			listener.onExit();
		} else {
			log.info("Keeper payment complete: " + sr.getOut());
			listener.onPay(sr.getOut().getValue());
		}
	}
}
