/*
 * An immutable pair; both fields are final, and null is not rejected.
 */
package signature;

/**
 * One name/value pair of the canonical query string.
 */
public final class QueryParam {
    public final String name;
    public final String value;

    public QueryParam(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
