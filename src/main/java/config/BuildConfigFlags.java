/*
 * Holds the debug-build switch as a constant, fixed at false.
 */
package config;

public final class BuildConfigFlags {
    public static final boolean BUILD_DEBUG = false;
}
