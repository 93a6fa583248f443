package com.draronor.hd.gardenphotoframes.vq2.datamodel

import c.s

import java.util.concurrent.TimeUnit

import okhttp3.x

/**
 * All three builders share one httpClient, whose timeouts are 8, 30 and 15 seconds.
 */
object RetrofitProvider {
    private var retrofit: s? = null
    private val httpClient = x.a_2()
        .a(8, TimeUnit.SECONDS)
        .b(30, TimeUnit.SECONDS)
        .c(15, TimeUnit.SECONDS)
        .a()

    /**
     * Each getter builds a new instance and overwrites retrofit, which holds only the last one
     * built.
     */
    fun getPrimaryService(): s {
        retrofit = s.a_2()
            .a(AppConfig.accessor.apiBaseUrl)
            .a(httpClient)
            .a(c.a.a.a_2.a())
            .a()
        return retrofit!!
    }

    fun getSecondaryService(): s {
        retrofit = s.a_2()
            .a(AppConfig.accessor.altApiBaseUrl)
            .a(httpClient)
            .a(c.a.a.a_2.a())
            .a()
        return retrofit!!
    }

    /**
     * Unlike the other two, no converter is added here.
     */
    fun getTertiaryService(): s {
        retrofit = s.a_2()
            .a(AppConfig.accessor.uploadsUrl)
            .a(httpClient)
            .a()
        return retrofit!!
    }

}
