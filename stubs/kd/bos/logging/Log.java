// Stand-in for the host platform (not its real code): a log.
package kd.bos.logging;

public interface Log {
    void error(Object message);
}
