/*
 * Holds one shared CrashHandler, created when this class loads.
 */
package app.util;

/**
 * CrashHandler 单例持有类
 *
 */
public abstract class CrashHandlerHolder {

    public static final CrashHandler crashHandler = new CrashHandler();
}
