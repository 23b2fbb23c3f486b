/*
 * Mutable holder for the parts of a URL; both port fields are -1 until set.
 */
package app.util;

/**
 * url对象
 *
 */
public final class UrlDetails {
    public String protocol;
    public String host;
    public int port = -1;
    public String path;
    public String query;
    public String userInfo;
    public int defaultPort = -1;

    @Override
    public final String toString() {
        // userInfo and defaultPort are left out of the string form.
        return String.format("UrlDetails{protocol='%s', host='%s', port=%d, path='%s', query='%s'}", this.protocol, this.host, this.port, this.path, this.query);
    }
}
