package com.obvadex.user.viewModel

import com.obvadex.common.utils.NetworkApi
import com.obvadex.common.utils.RequestSigner
import com.obvadex.user.api.getUserApiService
import com.obvadex.user.bean.UserPageTypeBean
import java.util.TreeMap
import zone.yusei.godvip.base.network.NetworkResult
import zone.yusei.godvip.base.utils.AppUtils

suspend fun requestUserPageType(
    map: TreeMap<String, Any>
): NetworkResult<UserPageTypeBean> {
    return getUserApiService().userPageType(NetworkApi.getInstance().run {
        // Sign the parameters before they are turned into the request body
        RequestSigner.signRequest(map, AppUtils.SIGN_KEY)
        createRequestBody(map)
    })
}
