/*
 * Builds one shared Retrofit client and turns maps into JSON request bodies. The base URL comes
 * from the api.url system property, which is read only when getInstance first runs.
 */
package com.obvadex.common.utils

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Retrofit

// The Retrofit client of the back end, at the system property api.url.
class NetworkApi private constructor() {
    /**
     * The base URL must end in a slash, as Retrofit requires, and response bodies are converted by
     * fastjson.
     */
    val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(System.getProperty("api.url", "http://localhost:8080/"))
        .addConverterFactory(Retrofit2ConverterFactory.create())
        .build()

    fun createRequestBody(map: Map<String, Any>): RequestBody =
        JSON.toJSONString(map).toRequestBody("application/json; charset=utf-8".toMediaType())

    companion object {
        private val networkApi by lazy { NetworkApi() }

        fun getInstance(): NetworkApi = networkApi
    }
}
