/*
 * Declares two Retrofit calls: fetchIndex streams the relative index path with token and package
 * query parameters, and downloadFile streams a body from a URL the caller supplies.
 */
package com.draronor.hd.gardenphotoframes.vq2.datamodel

import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url
import retrofit2.Call

import okhttp3.ResponseBody

interface ApiService {

    @GET("index")
    @Streaming
    fun fetchIndex(
        @Query("token") token: String,
        @Query("package") packageName: String
    ): Call<Any>

    @GET
    @Streaming
    fun downloadFile(
        @Url url: String
    ): Call<ResponseBody>

}
