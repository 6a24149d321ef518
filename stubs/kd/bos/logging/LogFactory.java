// Stand-in for the host platform (not its real code): logs to the JDK's logging.
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LogFactory {

    public static Log getLog(Class<?> type) {
        Logger logger = Logger.getLogger(type.getName());
        return message -> logger.log(Level.SEVERE, String.valueOf(message),
                message instanceof Throwable ? (Throwable) message : null);
    }
}
