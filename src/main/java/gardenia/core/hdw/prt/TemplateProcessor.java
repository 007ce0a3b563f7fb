/*
 * Renders Velocity templates from text or from a file, with a data map exposed as context
 * variables. Unknown references are reported through VelocityListener, and inserted values pass
 * through VelocitySumFormatter. Read and parse errors are shown to the operator once and rethrown
 * as TemplateErrorException.
 */
package gardenia.core.hdw.prt;

import gardenia.session.VelocitySumFormatter;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.apache.velocity.app.event.EventCartridge;
import org.apache.velocity.exception.MethodInvocationException;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;

import plfx.GuiNotifier;

class TemplateProcessor {

    /**
     * Returns an empty string instead of throwing when the template cannot be read or rendered.
     */
    public static String processTemplateQuietly(String templatePath, Locale locale, Map<String, Object> data) {
        try{
            return processTemplate(templatePath, locale, data);
        } catch (TemplateErrorException ex){
            return "";
        }
    }
    
    public static String processTemplate(String templatePath, Locale locale, Map<String, Object> data) throws TemplateErrorException {
        if (templatePath == null) {
            throw new NullPointerException("Template path is not found");
        }

        if (locale == null) {
            throw new NullPointerException("Locale path is not found");
        }

        // {0} in templatePath takes a locale suffix: "_language_country" first, then "_language",
        // then nothing. Example: "check{0}.vm" with ru_RU tries check_ru_RU.vm, check_ru.vm, then
        // check.vm.
        String path = MessageFormat.format(templatePath, "_" + locale.getLanguage() + "_" + locale.getCountry());
        if (!new File(path).canRead()) {
            path = MessageFormat.format(templatePath, "_" + locale.getLanguage());
            if (!new File(path).canRead()) {
                // The last candidate is used even if unreadable, and reading it then fails with
                // IOException.
                path = MessageFormat.format(templatePath, "");
            }
        }
        try {
            return processText(FileUtils.readFileToString(new File(path), "UTF-8"), data, path);
        } catch (IOException ex) {
            GuiNotifier.notifyErrorOnce("Error on locate template: " + path + ", error=" + ex.getMessage());
            throw new TemplateErrorException("Error on process path " + path, ex);
        }
    }

    public static String processText(String text, Map<String, Object> data, String path) throws TemplateErrorException {

        VelocityContext context = new VelocityContext();
        // A null map gives an empty context.
        if (data != null) {
            for (Map.Entry<String, Object> e : data.entrySet()) {
                context.put(e.getKey(), e.getValue());
            }
        }

        EventCartridge ec = new EventCartridge();
        ec.addEventHandler(new VelocityListener(path));
        ec.addReferenceInsertionEventHandler(new VelocitySumFormatter());

        // Attaching the cartridge to this context limits both handlers to this evaluation.
        ec.attachToContext(context);
        try {
            StringWriter sw = new StringWriter();
            Velocity.evaluate(context, sw, "", text);
            // Whitespace around the output is trimmed.
            String result = sw.toString().trim();
            return result;
        } catch (MethodInvocationException | ParseErrorException | ResourceNotFoundException e) {
            GuiNotifier.notifyErrorOnce("Error on parce template: " + path 
                    + ", error=" + e.getMessage());
            throw new TemplateErrorException("Error on process path " + path, e);
        }

    }

}
