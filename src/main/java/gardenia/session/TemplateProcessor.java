/*
 * Renders Velocity templates from disk with a data map, by default the session data. It reads the
 * text as UTF-8 from the most specific readable locale variant of the path. It evaluates the text
 * with one handler that reports invalid references and another that formats sums, and returns the
 * trimmed output. A read error raises a GUI error and gives an empty string; a parse error gives
 * back the raw text.
 */
package gardenia.session;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.io.FileUtils;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.apache.velocity.app.event.EventCartridge;
import org.apache.velocity.exception.MethodInvocationException;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;

import plfx.GuiNotifier;

public class TemplateProcessor {

    public static String processTextQuietly(String templatePath) {
        return processTextQuietly(templatePath, Session.getLocale(), Session.getData());
    }

    public static String processTextQuietly(String templatePath, Locale locale, Map<String, Object> data) {
        if (templatePath == null) {
            throw new NullPointerException("Template path is not found");
        }
        if (locale == null) {
            throw new NullPointerException("Locale path is not found");
        }
        // The path holds a {0} slot for the locale suffix, tried from most to least specific: for
        // ru_RU, t{0}.vm gives t_ru_RU.vm, then t_ru.vm, then t.vm. The last variant is used
        // without a readability check, and under MessageFormat rules apostrophes in the path act
        // as quotes.
        String path = MessageFormat.format(templatePath, "_" + locale.getLanguage() + "_" + locale.getCountry());
        if (!new File(path).canRead()) {
            path = MessageFormat.format(templatePath, "_" + locale.getLanguage());
            if (!new File(path).canRead()) {
                path = MessageFormat.format(templatePath, "");
            }
        }
        try {
            return processText(FileUtils.readFileToString(new File(path), "UTF-8"), data, path);
        } catch (IOException ex) {
            GuiNotifier.notifyError("Error on locate template: " + path + ", error=" + ex.getMessage());
            return "";
        }
    }

    public static String processText(String text, Map<String, Object> data, String path) {
        VelocityContext context = new VelocityContext();
        // Each map entry becomes a template variable under its own key.
        for (Entry<String, Object> e : data.entrySet()) {
            context.put(e.getKey(), e.getValue());
        }
        EventCartridge ec = new EventCartridge();
        ec.addEventHandler(new VelocityListener(path));
        ec.attachToContext(context);
        ec.addReferenceInsertionEventHandler(new VelocitySumFormatter());
        try {
            StringWriter sw = new StringWriter();
            Velocity.evaluate(context, sw, "", text);
            String result = sw.toString().trim();
            return result;
        } catch (MethodInvocationException | ParseErrorException | ResourceNotFoundException e) {
            GuiNotifier.notifyError("Error on parce template: " + path + ", error=" + e.getMessage());
            return text;
        }
    }
}
