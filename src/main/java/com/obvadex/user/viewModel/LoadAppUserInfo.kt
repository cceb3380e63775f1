/*
 * Fetches one app user's info by putting the id into a parameter map, signing it and sending it as
 * the body of the getAppUserInfo request.
 */
package com.obvadex.user.viewModel

import com.darket.dexun.wifi.StringDecoder
import com.obvadex.common.utils.NetworkApi
import com.obvadex.common.utils.RequestSigner
import com.obvadex.user.api.getUserApiService
import com.obvadex.user.bean.AppUserInfo
import zone.yusei.godvip.base.network.NetworkResponse
import zone.yusei.godvip.base.utils.AppConstants
import java.util.TreeMap

suspend fun appUserInfoRequest(appUserId: String): NetworkResponse<AppUserInfo> {
    // A TreeMap keeps its keys in sorted order, so the signer and the body builder always see the
    // entries in the same order.
    val map = TreeMap<String, Any>().apply {
        this[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = appUserId
    }
    return getUserApiService().getAppUserInfo(
        NetworkApi.getInstance().createRequestBody(
            // signing adds its entries to the map itself
            map.also {
                RequestSigner.addSignature(
                    it,
                    AppConstants.signKey
                )
            }
        )
    )
}
