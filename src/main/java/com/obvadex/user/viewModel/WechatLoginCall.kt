/*
 * Sends a WeChat login request for the given app user and authorization code, adds the app
 * channel, and returns the server's NetworkResponse carrying AppUserInfo. As in the bind call, it
 * fills a sorted map, signs it in place, builds the body and posts it through the user API
 * service.
 */
package com.obvadex.user.viewModel

import com.darket.dexun.wifi.StringDecoder
import com.obvadex.common.utils.NetworkApi
import com.obvadex.common.utils.RequestSigner
import com.obvadex.user.api.getUserApiService
import com.obvadex.user.bean.AppUserInfo
import java.util.TreeMap
import zone.yusei.godvip.base.AppInfo
import zone.yusei.godvip.base.network.NetworkResponse
import zone.yusei.godvip.base.utils.AppConstants

suspend fun wechatLoginRequest(
    appUserId: String,
    code: String
): NetworkResponse<AppUserInfo> {

    val params = TreeMap<String, Any>()

    // The first two keys are decoded from the same byte arrays as in wechatBindRequest, so both
    // calls use identical names for the user id and code parameters.
    params[StringDecoder.decode(
        byteArrayOf(-16, 111, -78, -49, -119, -65, 89, 76, 70, -78, -49, -82, -60, 117, 85, 94, 37, 3, -95, 104, -113, 46, -78, 7, -88, -83, 75, 65, 91, 3),
        byteArrayOf(43, 6, -101, 42, -32, 4, -47, -11, -76, 86, -1, 11, -46, 55, -34, 54)
    )] =
        appUserId
    params[StringDecoder.decode(
        byteArrayOf(27, -105, 49, 5, -10, -69, 16, 89),
        byteArrayOf(85, 78, 86, -27, 22, 16, -74, -111)
    )] =
        code
    // The channel is read from AppInfo at call time, not passed in by the caller.
    params[StringDecoder.decode(
        byteArrayOf(20, -9, 94, 116, -45, -102, -68, 66, 15, -41, 76, 68),
        byteArrayOf(123, -103, 47, 54, -71, -8, -47, 51)
    )] =
        AppInfo.getChannel()

    // Signs the parameters in place; the same map is then sent as the body.
    RequestSigner.addSignature(params, AppConstants.signKey)
    val requestBody = NetworkApi.getInstance().createRequestBody(params)

    return getUserApiService().wechatLogin(requestBody)
}
