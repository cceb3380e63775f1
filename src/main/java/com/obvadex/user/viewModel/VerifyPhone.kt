package com.obvadex.user.viewModel

import com.darket.dexun.wifi.WifiStrings
import com.obvadex.common.utils.NetworkApi
import com.obvadex.common.utils.RequestSigner
import com.obvadex.user.api.userApiService
import zone.yusei.godvip.base.network.NetworkResponse
import zone.yusei.godvip.base.utils.AppConstants
import java.util.TreeMap

suspend fun verifyPhone(appUserId: String, phone: String): NetworkResponse<String> {
    val map = TreeMap<String,Any>().apply {
        this[WifiStrings.decode(byteArrayOf(), byteArrayOf())] = appUserId
        this[WifiStrings.decode(byteArrayOf(), byteArrayOf())] = phone
    }
    return userApiService.verifyPhone(
        NetworkApi.instance.createRequestBody(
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
