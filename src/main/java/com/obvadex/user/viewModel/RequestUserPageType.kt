/*
 * Sends a signed user page type request. The caller's parameter map gets a signature, the
 * NetworkApi instance turns it into a request body, and userPageType sends it.
 */
package com.obvadex.user.viewModel

import com.obvadex.common.utils.NetworkApi
import com.obvadex.common.utils.RequestSigner
import com.obvadex.user.api.getUserApiService
import com.obvadex.user.bean.UserPageTypeBean
import java.util.TreeMap
import zone.yusei.godvip.base.network.NetworkResponse
import zone.yusei.godvip.base.utils.AppConstants

/**
 * TreeMap keeps its keys sorted, so the signer and the body builder see the parameters in key
 * order.
 */
suspend fun userPageTypeRequest(
    map: TreeMap<String, Any>
): NetworkResponse<UserPageTypeBean> {
    return getUserApiService().userPageType(NetworkApi.getInstance().run {
        // Sign the parameters before they are turned into the request body
        RequestSigner.addSignature(map, AppConstants.signKey)
        createRequestBody(map)
    })
}
