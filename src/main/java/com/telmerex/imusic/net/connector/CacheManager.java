/*
 * Process-wide byte-array cache keyed by string and reached through the single INSTANCE. setCache
 * stores a private copy and getCache hands out a fresh copy, so callers can change their arrays
 * without touching the stored bytes.
 */
package com.telmerex.imusic.net.connector;

import com.telmerex.imusic.net.debug.Tracer;

import java.util.Hashtable;

public class CacheManager {
    public static final CacheManager INSTANCE = new CacheManager();
    /**
     * Values are Data entries wrapping the copied bytes, not raw arrays.
     */
    public Hashtable cache = new Hashtable();

    private CacheManager() {
    }

    public byte[] getCache(String key) {
        byte[] result = null;
        Object o = cache.get(key);
        // A key that was never set returns null.
        if(o != null){
            Data data = (Data) o;
            result = new byte[data.bytes.length];
            System.arraycopy(data.bytes, 0, result, 0, data.bytes.length);
            Tracer.debug(key+" get data.bytes:"+data.bytes.length);
            Tracer.debug(key+" get:"+result.length);
        }
        return result;
    }

    /**
     * Only this method is synchronized; getCache relies on Hashtable's own per-call locking.
     */
    public synchronized void setCache(String key, byte[] strArray) {
        Data data = new Data();
        // A null array still stores an entry, just with no bytes copied in.
        if(strArray != null){
            data.bytes = new byte[strArray.length];
            System.arraycopy(strArray, 0, data.bytes, 0, strArray.length);
            Tracer.debug(key+" set:"+strArray.length);
            Tracer.debug(key+" set data.bytes:"+data.bytes.length);
        }
        cache.put(key, data);
    }
}
