/*
 * Wraps one shared memcached client behind static set, get and remove calls, each making up to
 * three attempts. The static initializer reads the space-separated server list from the memcache
 * properties, then configures and starts the socket pool once, before any call can run. Failures
 * and exceptions are logged rather than thrown. Callers therefore see a missing value as null and
 * cannot tell a failed set from a successful one.
 */
package com.braberel.common.core.cache;

import com.whalin.MemCached.MemCachedClient;
import com.whalin.MemCached.SockIOPool;
import com.braberel.common.utils.PropertiesReader;
import com.braberel.common.utils.StringUtils;

import java.util.Date;

import org.apache.commons.lang.NullArgumentException;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MemCached {
    private static Log log = LogFactory.getLog(MemCached.class);

    private static MemCachedClient mcc = new MemCachedClient();
    private static String servers = PropertiesReader.getValue("memcache", "servers");
    /**
     * Default lifetime in seconds: 86400 is one day.
     */
    private static int defaultTime = 86400;
    private static int retry = 3;
    static {
        if (StringUtils.isBlank(servers)) {
            // A blank server list makes class initialization fail, so every later use of this
            // class fails too.
            throw new NullArgumentException("memcache property servers is not null");
        }
        SockIOPool pool = SockIOPool.getInstance();
        // Splits on runs of spaces, so "host1:11211  host2:11211" yields two servers.
        pool.setServers(servers.split(" +"));
        pool.setInitConn(5);
        pool.setMinConn(5);
        pool.setMaxConn(250);
        // Idle time in milliseconds: 1000*60*60*6 is six hours.
        pool.setMaxIdle(1000 * 60 * 60 * 6);
        pool.setMaintSleep(0);

        pool.setNagle(false);
        pool.setSocketTO(3000);
        pool.setSocketConnectTO(0);

        pool.setHashingAlg(SockIOPool.CONSISTENT_HASH);

        pool.setAliveCheck(false);
        pool.setFailback(true);
        pool.setFailover(false);
        pool.initialize();
    }

    public static void set(String key, Object value) {
        MemCached.set(key, value, defaultTime);
    }

    @SuppressWarnings("deprecation")
    public static void set(String key, Object value, int expiry) {
        if (StringUtils.isBlank(key)) {
            throw new NullArgumentException("key is not null");
        }
        long expiresAt;
        if (expiry > 0) {
            // Converts seconds to an absolute time in milliseconds; for example, an expiry of 60
            // gives now plus 60000, and zero or a negative value passes the epoch date instead.
            expiresAt = System.currentTimeMillis() + expiry * 1000;
        } else {
            expiresAt = 0;
        }
        boolean result = false;
        try {
            // Stops at the first true result; an exception leaves the loop at once and is only
            // logged.
            for (int i = 1; i <= retry; i++) {
                result = mcc.set(key, value, new Date(expiresAt));

                if (result) {
                    break;
                } else {
                    log.error("[FAIL] set obj[key:" + key + " value:" + value.getClass() + " expiry:" + expiry
                            + "] to cache failed begin to retry " + i + " times");
                }

            }
        } catch (Exception e) {
            log.error("[EXCEPTION] set obj[key:" + key + " value:" + value.getClass() + " expiry:" + expiry
                    + "] to cache exception");
            e.printStackTrace();

        }
    }

    public static Object get(String key) {
        if (StringUtils.isBlank(key)) {
            throw new NullArgumentException("key is not null");
        }
        Object result = null;
        try {
            // A plain cache miss also comes back null, so it is retried three times and logged as
            // a failure before null is returned.
            for (int i = 1; i <= retry; i++) {
                result = mcc.get(key);
                if (result != null) {
                    break;
                } else {
                    log.error("[FAIL] get obj[key:" + key + "] failed from cache retry " + i + " times");
                }
            }
        } catch (Exception e) {
            log.error("[EXCEPTION] get obj[key:" + key + "] exception from cache");
            e.printStackTrace();

        }
        return result;
    }

    public static void remove(String key) {
        // Reads the key first and skips the delete when nothing is stored, so an absent key costs
        // up to three get attempts and no delete.
        Object o = get(key);
        if (o == null) {
            return;
        }
        boolean result = false;
        try {
            for (int i = 1; i <= retry; i++) {
                result = mcc.delete(key);
                if (result) {
                    break;
                } else {
                    log.error("[FAIL] remove obj[key:" + key + "] from cache failed begin to retry " + i + " times");
                }
            }
        } catch (Exception e) {
            log.error("[EXCEPTION] remove obj[key:" + key + "] from cache exception");
            e.printStackTrace();
        }

    }
}
