/*
 * Calls testApi2 and returns the Retrofit Response with its raw body.
 */
package com.obvadex.user.viewModel

import com.obvadex.user.api.getUserApiService
import okhttp3.ResponseBody
import retrofit2.Response

suspend fun testApiRequest(): Response<ResponseBody> {
    return getUserApiService().testApi2()
}
