/*
 * Sends a request binding a WeChat authorization code to the current app user. Parameters are
 * collected in a sorted map, signed with AppConstants.signKey, turned into a request body and
 * posted via the user API service, whose ApiResponse is returned unchanged.
 */
package com.obvadex.user.viewModel

import com.darket.dexun.wifi.StringDecoder
import com.obvadex.common.utils.NetworkApi
import com.obvadex.common.utils.RequestSigner
import com.obvadex.user.api.getUserApiService
import com.obvadex.user.manager.WeChatLoginManager
import java.util.TreeMap
import zone.yusei.godvip.base.bean.ApiResponse
import zone.yusei.godvip.base.utils.AppConstants

suspend fun wechatBindRequest(
    appUserId: String, code: String
): ApiResponse<Any> {

    // TreeMap keeps its keys sorted, so signing and body creation see one fixed order regardless
    // of insertion order.
    val params = TreeMap<String, Any>()

    // Falls back to an empty string when no user info is stored or its wzAccountId is null, so the
    // parameter is always sent.
    val wzAccountId = WeChatLoginManager.getAppUserInfo()?.wzAccountId ?: ""

    params[StringDecoder.decode(byteArrayOf(-16, 111, -78, -49, -119, -65, 89, 76, 70, -78, -49, -82, -60, 117, 85, 94, 37, 3, -95, 104, -113, 46, -78, 7, -88, -83, 75, 65, 91, 3), byteArrayOf(43, 6, -101, 42, -32, 4, -47, -11, -76, 86, -1, 11, -46, 55, -34, 54))] =
        appUserId

    params[StringDecoder.decode(byteArrayOf(-88, 6, -28, 105, -46, 23, 117, -19), byteArrayOf(105, -85, -121, 7, -64, -47, -109, 57))] =
        wzAccountId

    params[StringDecoder.decode(byteArrayOf(27, -105, 49, 5, -10, -69, 16, 89), byteArrayOf(85, 78, 86, -27, 22, 16, -74, -111))] =
        code

    // Signs the parameters in place; the same map is then sent as the body.
    RequestSigner.addSignature(params, AppConstants.signKey)
    val requestBody = NetworkApi.getInstance().createRequestBody(params)

    return getUserApiService().wechatBind(requestBody)
}
