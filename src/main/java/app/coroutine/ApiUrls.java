/*
 * A single mutable static holding the API base URL, with a local default until replaced.
 */
package app.coroutine;

/**
 * Base URL of the PaaS API; CoreManager sets it from paas.properties. It must end in '/'.
 */
public final class ApiUrls {
    public static String baseUrl = "http://127.0.0.1:18080/";
}
