/*
 * Keeps one lazily created ServerAddress and builds the base URL from a fixed scheme plus a host
 * kept in CacheManager2. useDefaultHost and useTestHost store their host under the curr_server_ip
 * key, and getBaseUrl reads that key back.
 */
package com.pridatra.app.http;

import com.pridatra.app.cache.CacheManager2;

public class ServerAddress {

    private static ServerAddress instance;
    public static ServerAddress getInstance() {
        if (instance == null) {
            instance = new ServerAddress();
        }
        return instance;
    }

    public String getHost() {
       return "app.shop.example";
    }
    public String getTestHost() {
        return "test.app.shop.example";
    }

    public String getScheme() {
        return "http://";
    }

    public String getDefaultHost() {
        return getHost();

    }



    public String useDefaultHost() {
        CacheManager2.getInstance().put("curr_server_ip", getHost());
        return getHost();
    }

    public String useTestHost() {
        CacheManager2.getInstance().put("curr_server_ip", getTestHost());
        return getTestHost();
    }

    public String getBaseUrl() {
        Object stored = CacheManager2.getInstance().get("curr_server_ip");
        // With nothing stored, the default host is used, so getBaseUrl works before either switch
        // method runs; after useTestHost it returns the scheme followed by the test host.
        return getScheme() + (stored != null ? stored : getHost());
    }
}
