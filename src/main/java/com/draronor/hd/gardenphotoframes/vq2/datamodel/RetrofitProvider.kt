/*
 * Builds Retrofit instances for the primary, secondary and uploads base URLs from AppConfig, all
 * sharing one OkHttpClient with 8 s connect, 30 s read and 15 s write timeouts. Every getter
 * builds a new instance on each call and stores it in retrofit, which therefore holds whichever
 * was built last.
 */
package com.draronor.hd.gardenphotoframes.vq2.datamodel

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

object RetrofitProvider {
    private var retrofit: Retrofit? = null
    private val httpClient = OkHttpClient.Builder()
        .connectTimeout(8, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(15, TimeUnit.SECONDS)
        .build()

    fun getPrimaryService(): Retrofit {
        retrofit = Retrofit.Builder()
            .baseUrl(AppConfig.accessor.apiBaseUrl)
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        return retrofit!!
    }

    fun getSecondaryService(): Retrofit {
        retrofit = Retrofit.Builder()
            .baseUrl(AppConfig.accessor.altApiBaseUrl)
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        return retrofit!!
    }

    /**
     * No converter is added, so services built from this instance are limited to Retrofit's
     * built-in body types, such as ResponseBody.
     */
    fun getTertiaryService(): Retrofit {
        retrofit = Retrofit.Builder()
            .baseUrl(AppConfig.accessor.uploadsUrl)
            .client(httpClient)
            .build()
        return retrofit!!
    }

}
