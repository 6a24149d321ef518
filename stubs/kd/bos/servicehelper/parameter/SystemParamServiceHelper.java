// Stand-in for the host platform (not its real code): system parameters; stack traces are not shown.
package kd.bos.servicehelper.parameter;

public class SystemParamServiceHelper {

    public static boolean isShowStackTrace() {
        return false;
    }
}
