/*
 * Signs a caller-supplied parameter map and posts it through the user API's bindPhone call,
 * returning that call's response unchanged.
 */
package com.obvadex.user.viewModel

import com.obvadex.common.utils.NetworkApi
import com.obvadex.common.utils.RequestSigner
import com.obvadex.user.api.getUserApiService
import zone.yusei.godvip.base.bean.ApiResponse
import zone.yusei.godvip.base.utils.AppConstants
import java.util.TreeMap

suspend fun phoneBindRequest(map: TreeMap<String, Any>): ApiResponse<Any> {
    return getUserApiService().bindPhone(
        NetworkApi.getInstance().createRequestBody(
            // signing adds its entries to the map itself
            map.also {
                // Because this runs inside also, signing finishes before createRequestBody reads
                // the map, and the same map object is passed on rather than a new one.
                RequestSigner.addSignature(
                    it,
                    AppConstants.signKey
                )
            }
        )
    )
}
