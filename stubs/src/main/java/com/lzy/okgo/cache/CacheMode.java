/*
 * Stand-in for OkGo's cache mode (com.lzy.okgo.cache.CacheMode): accepted by the requests, no cache is kept.
 */
package com.lzy.okgo.cache;

public enum CacheMode {
    DEFAULT
}
