/*
 * Builds a verification request from the current user's id, a phone number and an auth code. It
 * signs the request and returns the app user info from getAppUserInfo.
 */
package com.obvadex.user.viewModel

import com.darket.dexun.wifi.StringDecoder
import com.obvadex.common.utils.NetworkApi
import com.obvadex.common.utils.RequestSigner
import com.obvadex.user.api.getUserApiService
import com.obvadex.user.bean.AppUserInfo
import java.util.TreeMap
import zone.yusei.godvip.base.AccountManager
import zone.yusei.godvip.base.network.NetworkResponse
import zone.yusei.godvip.base.utils.AppConstants

suspend fun verifyAuthRequest(phone: String, authCode: String): NetworkResponse<AppUserInfo> {
    val maps = TreeMap<String, Any>()
    // With no logged-in user the id falls back to an empty string, so this entry is still sent.
    maps.put(StringDecoder.decode(byteArrayOf(), byteArrayOf()), AccountManager.getUserInfo()?.userId ?: "")
    maps[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = phone
    maps[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = authCode
    // The signer runs only after all three entries are in place, so the map it receives holds
    // every one of them.
    return getUserApiService().getAppUserInfo(NetworkApi.getInstance().run {
        // Sign the parameters before they are turned into the request body
        RequestSigner.addSignature(maps, AppConstants.signKey)
        createRequestBody(maps)
    })
}
