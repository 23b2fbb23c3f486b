/*
 * Builds the process-wide API setup when the class first loads. paas.properties is read from the
 * classpath and handed to PaasConfig.loadConfig, then base_url and instance_no override the
 * defaults before UpdateApiImpl is attached. A missing or unreadable file leaves the Properties
 * empty, so defaults apply and the api is still set.
 */
package core;

import java.io.InputStream;
import java.util.Properties;

import app.coroutine.ApiUrls;
import app.network.PaasConfig;
import app.network.UpdateApiImpl;
import app.util.Logger;

/**
 * The one config holder: loads paas.properties from the classpath before the first API call.
 */
public final class CoreManager {
    public static final PaasConfig paasConfig = new PaasConfig();
    /** -1 not checked yet, 0 an update is pending, 1 no update. */
    public static int NEED_UPDATE = -1;
    public static int labelId = 0;
    public static String instanceNo = "";

    static {
        Properties properties = new Properties();
        try (InputStream in = CoreManager.class.getClassLoader().getResourceAsStream("paas.properties")) {
            if (in != null) {
                properties.load(in);
            }
        } catch (Exception e) {
            Logger.error("CoreManager", "paas.properties: " + e.getMessage());
        }
        PaasConfig.loadConfig(properties);
        // The current ApiUrls.baseUrl is the fallback, so it changes only when base_url is
        // present.
        ApiUrls.baseUrl = properties.getProperty("base_url", ApiUrls.baseUrl);
        instanceNo = properties.getProperty("instance_no", "");
        paasConfig.api = new UpdateApiImpl();
    }

    /** Instance number from paas.properties; "" when unset, never null. */
    public static String getInstanceNo() {
        return instanceNo == null ? "" : instanceNo;
    }
}
