/*
 * Handler for the fiscal register tab. init hides the tab, and shutdown does nothing. The Z, X and
 * Z-in-memory buttons each queue a KkmReportJob with a default result listener on the print
 * spooler. Test sell builds a one-unit operation for a service named "test" and prints it as a
 * CommonPrinterJob. Period reports are only logged.
 */
package gardenia.module.utility.console;

import gardenia.app.FxEnv;
import gardenia.core.hdw.prt.CommonPrinterJob;
import gardenia.core.kkm.DefaultReportResultListener;
import gardenia.core.kkm.KkmReportJob;
import gardenia.session.Session;
import gardenia.utils.FinUtils;

import org.apache.log4j.Logger;

import plfx.screen.utility.console.ConsoleModule;
import plfx.screen.utility.console.KkmModule;

import ru.softlogic.cash.Sum;
import ru.softlogic.hdw.dev.printer.PrintSpooler;
import ru.softlogic.hdw.dev.printer.kkm.KkmOperation;
import ru.softlogic.operation.Operation;
import ru.softlogic.reference.point.ServerUser;
import ru.softlogic.reference.service.Service;
import ru.softlogic.service.comission.SumResult;

class KkmHandler implements KkmModule.Listener, Handler {

  /**
   * Fetched once when the handler is created, so every job from this handler goes to that same
   * spooler.
   */
  private final PrintSpooler spooler = FxEnv.getPrintSpooler();

  private final KkmModule module;

  private final Logger log;

  public KkmHandler(KkmModule module, Logger log) {
    this.module = module;
    this.log = log;
  }

  @Override
  public void init(ServerUser user) {
    module.setTabState(ConsoleModule.State.Hide);
  }

  @Override
  public void shutdown() {
  }

  @Override
  public void onZReport() {
    log.info("Execute Z-report");
    receivingReport(KkmOperation.FormReportZ);
  }

  @Override
  public void onXReport() {
    log.info("Execute X-report");
    receivingReport(KkmOperation.FormReportX);
  }

  @Override
  public void onZReportInMemory() {
    log.info("Execute Z-report in memory");
    receivingReport(KkmOperation.FormReportZMem);
  }

  @Override
  public void onTestSell() {
    log.info("Execute test sell");
    Sum sum0 = FinUtils.createVoidSum();
    // Amount 1 in the session's input currency. The void sum fills the other SumResult positions.
    Sum sum1 = new Sum(1, Session.getInCurrency());
    Service service = new Service();
    service.setName("test");
    service.setPrintName("test");
    Operation operation = new Operation();
    operation.setSumResult(new SumResult(sum1, sum0, sum1, sum1, sum0, sum0, null));
    operation.setService(service);
    CommonPrinterJob testSellJob =
          new CommonPrinterJob(operation, Session.getData(), Session.getLocale(), "Test check", true, false);
    this.spooler.print(testSellJob);
  }

  @Override
  public void onReportFromPeriod() {
    log.info("Get reports from period");
  }

  /**
   * Each report creates a fresh job and result listener. The result is handled by
   * DefaultReportResultListener, not by this handler.
   */
  private void receivingReport(KkmOperation op) {
    DefaultReportResultListener defaultReportResultListener = new DefaultReportResultListener();
    KkmReportJob kkmReportJob = new KkmReportJob(op, defaultReportResultListener);
    spooler.print(kkmReportJob);
  }
}
