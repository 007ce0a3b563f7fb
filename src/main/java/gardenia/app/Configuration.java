/*
 * Loads fifteen hardware and GUI configuration blocks from one file and keeps each in its own
 * field. Values come from read(), which checks that the file is readable. It then creates one
 * Section object per block and hands them all to ConfigurationIO.load in a single pass. Only after
 * the load succeeds does it copy each section's result into its field. The getters and setters
 * give direct access to these fields, and a later read() overwrites whatever a setter stored.
 */
package gardenia.app;

import gardenia.app.id.LoggerId;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

import ru.softlogic.config.ConfigurationIO;
import ru.softlogic.config.Section;
import ru.softlogic.config.add.ConConfiguration;
import ru.softlogic.config.add.ConSection;
import ru.softlogic.config.add.GuiConfiguration;
import ru.softlogic.config.add.GuiSection;
import ru.softlogic.hdw.dev.barcode.BarConfiguration;
import ru.softlogic.hdw.dev.barcode.BarSection;
import ru.softlogic.hdw.dev.cashacc.BvrConfiguration;
import ru.softlogic.hdw.dev.cashacc.BvrSection;
import ru.softlogic.hdw.dev.cashacc.CvrConfiguration;
import ru.softlogic.hdw.dev.cashacc.CvrSection;
import ru.softlogic.hdw.dev.cashdisp.BdmSection;
import ru.softlogic.hdw.dev.cashdisp.CdmConfiguration;
import ru.softlogic.hdw.dev.cashdisp.CdmSection;
import ru.softlogic.hdw.dev.crd.CrdConfiguration;
import ru.softlogic.hdw.dev.crd.CrdSection;
import ru.softlogic.hdw.dev.cvd.CvdConfiguration;
import ru.softlogic.hdw.dev.cvd.CvdSection;
import ru.softlogic.hdw.dev.ioc.IocConfiguration;
import ru.softlogic.hdw.dev.ioc.IocSection;
import ru.softlogic.hdw.dev.modem.ModConfiguration;
import ru.softlogic.hdw.dev.modem.ModSection;
import ru.softlogic.hdw.dev.printer.PrtConfiguration;
import ru.softlogic.hdw.dev.printer.PrtSection;
import ru.softlogic.hdw.dev.sensors.SnrConfiguration;
import ru.softlogic.hdw.dev.sensors.SnrSection;
import ru.softlogic.hdw.dev.watchdog.WdtConfiguration;
import ru.softlogic.hdw.dev.watchdog.WdtSection;
import ru.softlogic.hdw.dev.webcam.WcmConfiguration;
import ru.softlogic.hdw.dev.webcam.WcmSection;

/**
 * Класс конфигурации
 * 
 */
public class Configuration {

	/**
	 * Given once at construction; every call to read() checks and reloads this same file.
	 */
	private final File file;
	/**
	 * Passed to ConfigurationIO in read(), so loading messages go to the START logger.
	 */
	private final Logger log = LoggerId.START;

	/**
	 * Every configuration field stays null until read() succeeds or its setter is called.
	 */
	private ConConfiguration conConfiguration; // Конфигурация КОН
	private BvrConfiguration bvrConfiguration; // Конфигурация БПК
	private CvrConfiguration cvrConfiguration; // Конфигурация КПК
	/**
	 * Has the same CdmConfiguration type as the cdm field, but read() fills it from a BdmSection
	 * rather than a CdmSection.
	 */
	private CdmConfiguration bdmConfiguration; // Конфигурация БВУ
	private CdmConfiguration cdmConfiguration; // Конфигурация КВУ
	private CvdConfiguration cvdConfiguration; // Конфигурация ТД
	private BarConfiguration barConfiguration; // Конфигурация БШС
	private ModConfiguration modConfiguration; // Конфигурация МОД
	private GuiConfiguration guiConfiguration; // Конфигурация ГРИ
	private WdtConfiguration wdtConfiguration; // Конфигурация ВТД
	private PrtConfiguration prtConfiguration; // Конфигурация ПРТ
	private CrdConfiguration crdConfiguration; // Конфигурация КРД
	private SnrConfiguration snrConfiguration; // Конфигурация СНР
	private IocConfiguration iocConfiguration; // Конфигурация ИОК
	private WcmConfiguration wcmConfiguration; // Конфигурация КМР

	/**
	 * Конструктор
	 * 
	 * @param file
	 *            Файл конфигурации
	 */
	public Configuration(File file) {
		// No I/O happens here, so a missing file is found only when read() is called.
		this.file = file;
	}

	/**
	 * @return Конфигурация КОН
	 */
	public ConConfiguration getConConfiguration() {
		// Each getter returns the field as it stands, which is null before a successful read() and
		// is whatever a setter stored since.
		return conConfiguration;
	}

	/**
	 * @param conConfiguration
	 *            Устанавливает конфигурацию КОН
	 */
	public void setConConfiguration(ConConfiguration conConfiguration) {
		// Each setter replaces one field, and the next successful read() overwrites all fifteen
		// fields, including this one.
		this.conConfiguration = conConfiguration;
	}

	/**
	 * @return Конфигурация БПК
	 */
	public BvrConfiguration getBvrConfiguration() {
		return bvrConfiguration;
	}

	/**
	 * @param bvrConfiguration
	 *            Устанавливает конфигурацию БПК
	 */
	public void setBvrConfiguration(BvrConfiguration bvrConfiguration) {
		this.bvrConfiguration = bvrConfiguration;
	}

	/**
	 * @return Конфигурация КПК
	 */
	public CvrConfiguration getCvrConfiguration() {
		return cvrConfiguration;
	}

	/**
	 * @param cvrConfiguration
	 *            Устанавливает конфигурацию КПК
	 */
	public void setCvrConfiguration(CvrConfiguration cvrConfiguration) {
		this.cvrConfiguration = cvrConfiguration;
	}

	/**
	 * @return Конфигурация БВУ
	 */
	public CdmConfiguration getBdmConfiguration() {
		// Filled from the BdmSection in read(), despite sharing its type with
		// getCdmConfiguration().
		return bdmConfiguration;
	}

	/**
	 * @param bdmConfiguration
	 *            Устанавливает конфигурацию БВУ
	 */
	public void setBdmConfiguration(CdmConfiguration bdmConfiguration) {
		this.bdmConfiguration = bdmConfiguration;
	}

	/**
	 * @return Конфигурация КВУ
	 */
	public CdmConfiguration getCdmConfiguration() {
		return cdmConfiguration;
	}

	/**
	 * @param cdmConfiguration
	 *            Устанавливает конфигурацию КВУ
	 */
	public void setCdmConfiguration(CdmConfiguration cdmConfiguration) {
		this.cdmConfiguration = cdmConfiguration;
	}

	/**
	 * @return Конфигурация ТД
	 */
	public CvdConfiguration getCvdConfiguration() {
		return cvdConfiguration;
	}

	/**
	 * @param cvdConfiguration
	 *            Устанавливает конфигурацию ТД
	 */
	public void setCvdConfiguration(CvdConfiguration cvdConfiguration) {
		this.cvdConfiguration = cvdConfiguration;
	}

	/**
	 * @return Конфигурация БШС
	 */
	public BarConfiguration getBarConfiguration() {
		return barConfiguration;
	}

	/**
	 * @param barConfiguration
	 *            Устанавливает конфигурацию БШС
	 */
	public void setBarConfiguration(BarConfiguration barConfiguration) {
		this.barConfiguration = barConfiguration;
	}

	/**
	 * @return Конфигурация МОД
	 */
	public ModConfiguration getModConfiguration() {
		return modConfiguration;
	}

	/**
	 * @param modConfiguration
	 *            Устанавливает конфигурацию МОД
	 */
	public void setModConfiguration(ModConfiguration modConfiguration) {
		this.modConfiguration = modConfiguration;
	}

	/**
	 * @return Конфигурация ГРИ
	 */
	public GuiConfiguration getGuiConfiguration() {
		return guiConfiguration;
	}

	/**
	 * @param guiConfiguration
	 *            Устанавливает конфигурацию ГРИ
	 */
	public void setGuiConfiguration(GuiConfiguration guiConfiguration) {
		this.guiConfiguration = guiConfiguration;
	}

	/**
	 * @return Конфигурация ВТД
	 */
	public WdtConfiguration getWdtConfiguration() {
		return wdtConfiguration;
	}

	/**
	 * @param wdtConfiguration
	 *            Устанавливает конфигурацию ВТД
	 */
	public void setWdtConfiguration(WdtConfiguration wdtConfiguration) {
		this.wdtConfiguration = wdtConfiguration;
	}

	/**
	 * @return Конфигурация ПРТ
	 */
	public PrtConfiguration getPrtConfiguration() {
		return prtConfiguration;
	}

	/**
	 * @param prtConfiguration
	 *            Устанавливает конфигурацию ПРТ
	 */
	public void setPrtConfiguration(PrtConfiguration prtConfiguration) {
		this.prtConfiguration = prtConfiguration;
	}

	/**
	 * @return the snrConfiguration
	 */
	public SnrConfiguration getSnrConfiguration() {
		// Filled from the SnrSection in read(), like the other fields.
		return snrConfiguration;
	}

	/**
	 * @param snrConfiguration
	 *            the snrConfiguration to set
	 */
	public void setSnrConfiguration(SnrConfiguration snrConfiguration) {
		this.snrConfiguration = snrConfiguration;
	}

	/**
	 * @return Конфигурация КРД
	 */
	public CrdConfiguration getCrdConfiguration() {
		return crdConfiguration;
	}

	/**
	 * Устанавливает конфигурацию КРД
	 */
	public void setCrdConfiguration(CrdConfiguration crdConfiguration) {
		this.crdConfiguration = crdConfiguration;
	}

	/**
	 * @return Конфигурация ИОК
	 */
	public IocConfiguration getIocConfiguration() {
		return iocConfiguration;
	}

	/**
	 * Устанавливает конфигурацию ИОК
	 */
	public void setIocConfiguration(IocConfiguration iocConfiguration) {
		this.iocConfiguration = iocConfiguration;
	}

	/**
	 * @return Конфигурация КМР
	 */
	public WcmConfiguration getWcmConfiguration() {
		return wcmConfiguration;
	}

	/**
	 * Устанавливает конфигурацию КМР
	 */
	public void setWcmConfiguration(WcmConfiguration wcmConfiguration) {
		this.wcmConfiguration = wcmConfiguration;
	}

	/**
	 * Считывание данных из файла
	 * 
	 * @throws ConfigurationNotFoundException
	 * @throws ConfigurationException
	 */
	public void read() throws ConfigurationNotFoundException, ConfigurationException {

		// canRead() is false when the file is absent or the process may not read it. In that case
		// the call stops here, and no field is changed.
		if (!file.canRead()) {
			throw new ConfigurationNotFoundException();
		}

		// Fresh section objects are built on every call, so nothing left from a previous read() is
		// reused.
		ConSection con = new ConSection();
		BvrSection bvr = new BvrSection();
		CvrSection cvr = new CvrSection();
		BdmSection bds = new BdmSection();
		CdmSection cds = new CdmSection();
		CvdSection cvd = new CvdSection();
		GuiSection gui = new GuiSection();
		BarSection bar = new BarSection();
		ModSection mod = new ModSection();
		WdtSection wdt = new WdtSection();
		PrtSection prt = new PrtSection();
		CrdSection crd = new CrdSection();
		SnrSection snr = new SnrSection();
		IocSection ioc = new IocSection();
		WcmSection wcm = new WcmSection();

		// One list carries all fifteen sections, so a single load call fills them from one pass
		// over the file.
		List<Section> secs = new LinkedList<>();
		secs.add(con);
		secs.add(bvr);
		secs.add(cvr);
		secs.add(bds);
		secs.add(cds);
		secs.add(cvd);
		secs.add(gui);
		secs.add(bar);
		secs.add(mod);
		secs.add(wdt);
		secs.add(prt);
		secs.add(crd);
		secs.add(snr);
		secs.add(ioc);
		secs.add(wcm);

		// Any exception from construction or loading is wrapped in ConfigurationException. Since
		// the fields are assigned only below, a failed load leaves the previous values in place.
		try {
			ConfigurationIO io = new ConfigurationIO(file, log);
			io.load(secs);
		} catch (Exception ex) {
			throw new ConfigurationException(ex);
		}

		// This point is reached only after load succeeds, so the fields are updated together and
		// never left half from the old file and half from the new.
		conConfiguration = con.getConfiguration();
		bvrConfiguration = bvr.getConfiguration();
		cvrConfiguration = cvr.getConfiguration();
		// The BdmSection result goes into bdmConfiguration, and the CdmSection result on the next
		// line goes into cdmConfiguration.
		bdmConfiguration = bds.getConfiguration();
		cdmConfiguration = cds.getConfiguration();
		cvdConfiguration = cvd.getConfiguration();
		guiConfiguration = gui.getConfiguration();
		barConfiguration = bar.getConfiguration();
		modConfiguration = mod.getConfiguration();
		wdtConfiguration = wdt.getConfiguration();
		prtConfiguration = prt.getConfiguration();
		crdConfiguration = crd.getConfiguration();
		snrConfiguration = snr.getConfiguration();
		iocConfiguration = ioc.getConfiguration();
		wcmConfiguration = wcm.getConfiguration();
	}
}
