/*
 * Creates one static log4j Logger per name when the class is initialized. Each ID_ string is the
 * name passed to Logger.getLogger for the field with the same suffix, so a log4j configuration
 * entry for that string configures that field's logger.
 */
package gardenia.app.id;

import org.apache.log4j.Logger;

public class LoggerId
{
    /**
     * None of the names contain a dot, so in log4j's dotted hierarchy each logger is a direct
     * child of root, and cashin-observer inherits nothing from cashin.
     */
    public static final String ID_GUI = "gui";
    public static final String ID_START = "start";
    public static final String ID_PAY = "pay";
    public static final String ID_LOCKER = "locker";
    public static final String ID_UPDATE = "update";
    public static final String ID_APP = "app";
    public static final String ID_DEBUG = "dbg";
    public static final String ID_CASHIN_OBSERVER = "cashin-observer";
    public static final String ID_CASHIN = "cashin";
    public static final String ID_PRINT = "print";
    public static final String ID_NETWORK = "net";
    public static final String ID_DIALUP = "dialup";
    public static final String ID_UTILITY = "utility";
    public static final String ID_ADV = "adv";

    /**
     * Logger.getLogger returns one instance per name, so any code asking for these names gets
     * these same objects.
     */
    public static final Logger GUI = Logger.getLogger(ID_GUI);
    public static final Logger START = Logger.getLogger(ID_START);
    public static final Logger PAY = Logger.getLogger(ID_PAY);
    public static final Logger LOCKER = Logger.getLogger(ID_LOCKER);
    public static final Logger UPDATE = Logger.getLogger(ID_UPDATE);
    public static final Logger APP = Logger.getLogger(ID_APP);
    public static final Logger DEBUG = Logger.getLogger(ID_DEBUG);
    public static final Logger CASHIN = Logger.getLogger(ID_CASHIN);
    public static final Logger CASHIN_OBSERVER = Logger.getLogger(ID_CASHIN_OBSERVER);
    public static final Logger PRINT = Logger.getLogger(ID_PRINT);
    public static final Logger NETWORK = Logger.getLogger(ID_NETWORK);
    public static final Logger DIALUP = Logger.getLogger(ID_DIALUP);
    public static final Logger UTILITY = Logger.getLogger(ID_UTILITY);
    public static final Logger ADV = Logger.getLogger(ID_ADV);
}
