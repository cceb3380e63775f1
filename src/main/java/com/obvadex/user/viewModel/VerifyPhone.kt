/*
 * Checks a phone number against a code: both go into a sorted parameter map, which is signed and
 * then sent as the body of the user API's verifyPhone call.
 */
package com.obvadex.user.viewModel

import com.darket.dexun.wifi.StringDecoder
import com.obvadex.common.utils.NetworkApi
import com.obvadex.common.utils.RequestSigner
import com.obvadex.user.api.getUserApiService
import zone.yusei.godvip.base.network.NetworkResponse
import zone.yusei.godvip.base.utils.AppConstants
import java.util.TreeMap

suspend fun phoneVerifyRequest(phoneNumber: String, code: String): NetworkResponse<String> {
    val map = TreeMap<String,Any>().apply {
        this[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = phoneNumber
        this[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = code
    }
    return getUserApiService().verifyPhone(
        NetworkApi.getInstance().createRequestBody(
            // signing adds its entries to the map itself
            map.also {
                // Signing runs before the body is built, so any entries it adds are already in the
                // map when createRequestBody reads it.
                RequestSigner.addSignature(
                    it,
                    AppConstants.signKey
                )
            }
        )
    )
}
