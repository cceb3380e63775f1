/*
 * Signs a request's fields by adding entries to the caller's own map.
 */
package com.obvadex.common.utils

import java.security.MessageDigest
import java.util.TreeMap

object RequestSigner {
    // Puts the timestamp (seconds) and the sign, the MD5 of "k=v&k=v..." in key order followed by the key, into the map.
    fun addSignature(map: TreeMap<String, Any>, key: String) {
        // The timestamp is added before hashing, so it is signed too: {a=1, b=2} gives
        // a=1&b=2&timestamp=T followed by the key.
        map["timestamp"] = System.currentTimeMillis() / 1000
        val text = map.entries.joinToString("&") { "${it.key}=${it.value}" } + key
        map["sign"] = MessageDigest.getInstance("MD5").digest(text.toByteArray())
            .joinToString("") { "%02x".format(it) }
    }
}
