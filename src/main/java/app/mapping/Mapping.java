/*
 * An immutable pair of source and target classes; equals is not overridden, so two Mappings are
 * equal only if they are the same object.
 */
package app.mapping;

/**
 * A registered conversion from one resource class to another.
 */
public final class Mapping {
    public final Class from;
    public final Class to;

    public Mapping(Class from, Class to) {
        this.from = from;
        this.to = to;
    }
}
