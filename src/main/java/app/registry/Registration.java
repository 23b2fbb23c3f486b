/*
 * An immutable pairing of a resource class with the SizeProvider registered for it.
 */
package app.registry;

import app.image.option.SizeProvider;

/**
 * A provider registered for a resource class.
 */
public final class Registration {
    public final Class type;
    public final SizeProvider provider;

    public Registration(Class type, SizeProvider provider) {
        this.type = type;
        this.provider = provider;
    }
}
