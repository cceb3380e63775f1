// Stand-in for the app's hidden-string decoder, which this module does not have: it decodes nothing.
// It gives the data bytes as lowercase hex, "" for none: names with bytes stay distinct keys, empty ones all become "".
package com.darket.dexun.wifi

object StringDecoder {
    fun decode(data: ByteArray, key: ByteArray): String = data.joinToString("") { "%02x".format(it) }
}
