package com.calderex.debug;

import java.util.ArrayList;

/**
 * Utility to emit debug statements
 */
public class Debug {
    /**
     * Every access happens inside a synchronized static method, so the class monitor guards this
     * list.
     */
    private static ArrayList listeners = new ArrayList();

    private static int LEVEL_DEBUG = 1;
    private static int LEVEL_INFO = 2;
    private static int LEVEL_ERROR = 3;

    /**
     * Defaults to ERROR, so only error and exception output appears unless debug.level lowers it.
     */
    private static int level = LEVEL_ERROR;

    // static block to get configuration information from system properties
    static {
        // Read once at class load, so later changes to the property have no effect. Matching
        // ignores case, and unset or unknown values keep ERROR.
        String s = System.getProperty("debug.level");

        if ("DEBUG".equalsIgnoreCase(s)) {
            level = LEVEL_DEBUG;
        } else if ("INFO".equalsIgnoreCase(s)) {
            level = LEVEL_INFO;
        } else if ("ERROR".equalsIgnoreCase(s)) {
            level = LEVEL_ERROR;
        }
    }

    /**
     * @param l the listener to add
     */
    public synchronized static void addListener(DebugListener l) {
        listeners.add(l);
    }

    /**
     * @param l the listener to remove
     */
    public synchronized static void removeListener(DebugListener l) {
        listeners.remove(l);
    }

    /**
     * prints an informational message to System.out. if listener(s) have been
     * added, it notifies them of the message.
     *
     * @param s the string message
     */
    public synchronized static void info(String s) {
        // Output happens when the configured level is at or below the message's level. For
        // example, DEBUG (1) lets everything through, and ERROR (3) lets only error and exception
        // through.
        if (level <= LEVEL_INFO) {
            // Listeners replace console output rather than adding to it.
            if (listeners.isEmpty()) {
                System.out.println(s);
            } else {
                // Listeners run while the class lock is held, so a slow listener delays debug
                // calls on every other thread.
                for (int i = 0; i < listeners.size(); i++) {
                    ((DebugListener) listeners.get(i)).message(new DebugEvent(listeners,
                            s, DebugEvent.MESSAGE_TYPE_INFO, null));
                }
            }
        }
    }

    /**
     * prints a debugging message to System.out. if listener(s) have been added,
     * it notifies them of the message.
     *
     * @param s the string message
     */
    public synchronized static void debug(String s) {
        if (level <= LEVEL_DEBUG) {
            if (listeners.isEmpty()) {
                System.out.println(s);
            } else {
                for (int i = 0; i < listeners.size(); i++) {
                    ((DebugListener) listeners.get(i)).message(new DebugEvent(listeners,
                            s, DebugEvent.MESSAGE_TYPE_DEBUG, null));
                }
            }
        }
    }

    /**
     * prints an error message to System.err. if listener(s) have been added, it
     * notifies them of the message.
     *
     * @param s the string message
     */
    public synchronized static void error(String s) {
        if (level <= LEVEL_ERROR) {
            if (listeners.isEmpty()) {
                System.err.println(s);
            } else {
                for (int i = 0; i < listeners.size(); i++) {
                    ((DebugListener) listeners.get(i)).message(new DebugEvent(listeners,
                            s, DebugEvent.MESSAGE_TYPE_DEBUG, null));
                }
            }
        }
    }

    /**
     * prints the stack trace to System.out. if listener(s) have been added, it
     * notifies them of the exception.
     *
     * @param e the exception that occurred
     */
    public synchronized static void exception(Throwable e) {
        if (level <= LEVEL_ERROR) {
            if (listeners.isEmpty()) {
                e.printStackTrace(System.out);
            } else {
                // A message type of -1 marks exception events, as DebugEvent.getMessageType
                // documents.
                for (int i = 0; i < listeners.size(); i++) {
                    ((DebugListener) listeners.get(i)).exception(new DebugEvent(listeners,
                            null, -1, e));
                }
            }
        }
    }
}
