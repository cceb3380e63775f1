package com.obvadex.user.viewModel

import com.darket.dexun.wifi.WifiStrings
import com.obvadex.common.utils.NetworkApi
import com.obvadex.common.utils.RequestSigner
import com.obvadex.user.api.userApiService
import com.obvadex.user.bean.AppUserInfo
import zone.yusei.godvip.base.network.NetworkResponse
import zone.yusei.godvip.base.utils.AppConstants
import java.util.TreeMap

suspend fun loadAppUserInfo(appUserId: String): NetworkResponse<AppUserInfo> {
    val map = TreeMap<String, Any>().apply {
        this[WifiStrings.decode(byteArrayOf(), byteArrayOf())] = appUserId
    }
    return userApiService.getAppUserInfo(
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
