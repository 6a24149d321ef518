// Stand-in for the host platform (not its real code): the given text, formatted with its arguments when there are some.
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String resourceId, String project, Object... args) {
        return args.length == 0 ? text : String.format(text, args);
    }
}
