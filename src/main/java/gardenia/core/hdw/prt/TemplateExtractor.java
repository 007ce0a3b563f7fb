/*
 * Turns a template and data into printable text. It first uses an external file chosen by template
 * name, device class and locale, and falls back to a built-in template if that file is missing or
 * fails to render. Rendering goes through TemplateProcessor. When both attempts fail, the text
 * "Wrong template" is returned instead of an exception.
 */
package gardenia.core.hdw.prt;

import gardenia.app.id.LoggerId;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

import plfx.GuiNotifier;

import ru.softlogic.hdw.DeviceClass;
import ru.softlogic.hdw.dev.printer.tpl.DefaultTemplateExctractor;
import ru.softlogic.system.util.PathUtils;

public class TemplateExtractor {
    
    private static final Logger log = LoggerId.PRINT;
    
    /**
     * basePath may contain {0}, which is replaced by the locale during the file search; defIntTpl
     * and defIntLocale are used only for the internal lookup.
     */
    public static String getImage(short deviceClass, 
            String basePath, 
            String temlate, 
            String defIntTpl, 
            String defIntLocale,
            Locale locale, 
            Map<String,Object> map){
        log.info("Build image for device-type: " + DeviceClass.asStr(deviceClass) + ", path=" + basePath + ", tpl=" + temlate + ", locale=" + locale);
        InputStream is = null;
        try {
            log.info("Try to use external template");
            is = getExternalTemplateStream(basePath, temlate, deviceClass, locale);
            log.info("Stream found");
            // The template name is passed as the path used in error reports.
            return TemplateProcessor.processText(IOUtils.toString(is, "UTF-8"), map, temlate);
            
        } catch (IOException | TemplateErrorException ex) {
            log.error("Error on process external template: " + ex.getMessage());
            // close the external stream before it is replaced by the internal one
            IOUtils.closeQuietly(is);
            log.info("Try to use internal template");
            try {
                is = DefaultTemplateExctractor.getInternalTemplateStream(deviceClass, defIntTpl, locale, defIntLocale);
                log.info("Stream found");
                return TemplateProcessor.processText(IOUtils.toString(is, "UTF-8"), map, temlate);
            } catch (IOException | TemplateErrorException internalEx) {
                log.error("Error on process internal template: ", internalEx);
                // Both attempts failed, so the placeholder text is printed instead of raising an
                // error.
                return "Wrong template";
            } finally {
                IOUtils.closeQuietly(is);
            }
        } finally{
            // closeQuietly ignores null and swallows errors, so closing an already closed stream
            // is harmless.
            IOUtils.closeQuietly(is);
        }
    }

    protected static String getDefaultByType(short deviceClass) {
        return "default" + getSuffixByType(deviceClass);
    }

    /**
     * Device class 1 maps to "_ipp" and 2 to "_kkm"; every other class gets "_pos".
     */
    protected static String getSuffixByType(short deviceClass) {
        switch (deviceClass) {
            case 1:
                return "_ipp";
            case 2:
                return "_kkm";
            default:
                return "_pos";
        }
    }

    /**
     * Null, empty and four fixed names all select the device's default template.
     */
    protected static boolean isDefaultTpl(String template) {
        return (template == null) || template.isEmpty()
                || "render1".equals(template)
                || "render2".equals(template)
                || "template1".equals(template)
                || "template2".equals(template);
    }
    
    /**
     * Returns a stream on the first candidate that exists. A default name tries
     * base+"default"+suffix. Any other name tries base+name+suffix, then base+name, then the
     * device default; for example, "check" on class 2 tries check_kkm, check, default_kkm. Throws
     * IOException when no candidate exists.
     */
    protected static InputStream getExternalTemplateStream(String base, 
            String template, 
            short deviceClass, 
            Locale locale) throws IOException {
        File f; 
        log.info("Try to use external template, base="+base+", template=" + template);
        if (isDefaultTpl(template)) {
            log.info("Use default template");
            f = getStreamFromFile(PathUtils.getPath(base + getDefaultByType(deviceClass)), 
                    locale, "default");
            log.info("Try to use: " + f.getAbsolutePath());
            if (f.exists()) {
                return new FileInputStream(f);
            }
        } else {
            log.info("Use specific type template: " + template + getSuffixByType(deviceClass));
            f = getStreamFromFile(PathUtils.getPath(base + template + getSuffixByType(deviceClass)), 
                    locale, "default");
            log.info("Try to use: " + f.getAbsolutePath());
            if (f.exists()) {
                return new FileInputStream(f);
            }
            
            log.info("Use specific template: " + template);
            f = getStreamFromFile(PathUtils.getPath(base + template), 
                    locale, "default");
            log.info("Try to use: " + f.getAbsolutePath());
            if (f.exists()) {
                return new FileInputStream(f);
            } else {
                // Shown once to the operator when the plain-named file is missing, before the
                // fallback.
                GuiNotifier.notifyErrorOnce("Specific collection template is not found: " + template);
            }
            log.info("File not found, try to use default template");
            f = getStreamFromFile(PathUtils.getPath(base + getDefaultByType(deviceClass)), 
                    locale, "default");
            log.info("Try to use: " + f.getAbsolutePath());
            if (f.exists()) {
                return new FileInputStream(f);
            }
        }

        throw new IOException("Specific & default external template is not found");
    }

    /**
     * {0} in path becomes language_country if that file is readable, else language if readable,
     * else defResource. Example with ru_RU: ru_RU, then ru, then default. The last candidate is
     * returned even if unreadable, so callers check exists. Returns null when path or locale is
     * null.
     */
    protected static File getStreamFromFile(String path, Locale locale, String defResource) {
        if ((path == null) || (locale == null)) {
            return null;
        }

        File f = new File(path.replace("{0}", 
                locale.getLanguage() + "_" + locale.getCountry()));
        log.info("Lookup file: " + f.getAbsolutePath());
        if (!f.canRead()) {
            f = new File(path.replace("{0}", locale.getLanguage()));
            log.info("Lookup file: " + f.getAbsolutePath());
            if (!f.canRead()){
                f = new File(path.replace("{0}", defResource));
                log.info("Lookup file: " + f.getAbsolutePath());
            }
        }
        return f;
    }

}
