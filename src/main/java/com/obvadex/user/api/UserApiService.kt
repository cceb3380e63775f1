/*
 * Declares the back end's user endpoints for Retrofit and exposes one shared implementation built
 * from NetworkApi's client.
 */
package com.obvadex.user.api

import com.obvadex.common.utils.NetworkApi
import com.obvadex.user.bean.AppUserInfo
import com.obvadex.user.bean.UserPageTypeBean
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import zone.yusei.godvip.base.bean.ApiResponse
import zone.yusei.godvip.base.network.NetworkResponse

interface UserApiService {
    /**
     * This returns the raw response, so a non-2xx status is returned rather than thrown, and the
     * body is left unconverted.
     */
    @GET("test/api2")
    suspend fun testApi2(): Response<ResponseBody>

    /**
     * Calls that return a body type throw HttpException on a non-2xx status and IOException when
     * the connection fails.
     */
    @POST("user/pageType")
    suspend fun userPageType(@Body body: RequestBody): NetworkResponse<UserPageTypeBean>

    @POST("user/info")
    suspend fun getAppUserInfo(@Body body: RequestBody): NetworkResponse<AppUserInfo>

    @POST("user/verifyPhone")
    suspend fun verifyPhone(@Body body: RequestBody): NetworkResponse<String>

    @POST("user/wechatLogin")
    suspend fun wechatLogin(@Body body: RequestBody): NetworkResponse<AppUserInfo>

    @POST("user/wechatBind")
    suspend fun wechatBind(@Body body: RequestBody): ApiResponse<Any>

    @POST("user/bindPhone")
    suspend fun bindPhone(@Body body: RequestBody): ApiResponse<Any>
}

/**
 * Built on the first call to getUserApiService, which is also when NetworkApi reads api.url.
 */
private val service by lazy { NetworkApi.getInstance().retrofit.create(UserApiService::class.java) }

fun getUserApiService(): UserApiService = service
