package com.obvadex.user.viewModel

import com.obvadex.user.api.getUserApiService
import okhttp3.ResponseBody
import retrofit2.Response

suspend fun testApi2(): Response<ResponseBody> {
    return getUserApiService().testApi2()
}
