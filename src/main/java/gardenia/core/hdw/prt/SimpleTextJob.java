/*
 * Base for printer jobs whose output is plain text: print builds the text for the printer's class
 * through getImage and sends it to the printer.
 */
package gardenia.core.hdw.prt;

import gardenia.app.id.LoggerId;

import java.io.IOException;

import org.apache.log4j.Logger;

import ru.softlogic.hdw.dev.printer.PrintException;
import ru.softlogic.hdw.dev.printer.PrintModule;
import ru.softlogic.hdw.dev.printer.spooler.PrinterJob;

abstract class SimpleTextJob implements PrinterJob {

    private final Logger log = LoggerId.PRINT;

    /**
     * Print and I/O errors are logged and swallowed, so no exception leaves print.
     */
    @Override
    public final void print(PrintModule printer) {
        try {
            log.info("Start job, generate image");
            String image = getImage(printer.getPrinterClass());
            log.info("Done, print image");
            printer.print(image);
            log.info("Done");
        } catch (IOException | PrintException ex) {
            log.error("Error on print", ex);
        }
    }

    abstract public String getImage(short prnClass);

}
