/*
 * Keeps the grey-release mode in one shared, mutable static, starting at 0.
 */
package config;

/**
 * The grey-release mode; 1 once the grey text was tapped.
 */
public final class GrayConfig {
    public static int mode = 0;
}
