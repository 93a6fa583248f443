package com.draronor.hd.gardenphotoframes.vq2.datamodel

import c.b.f
import c.b.t
import c.b.w
import c.b.y
import c.b_2

import okhttp3.ad

interface ApiService {

    @f(a = "index")
    @w
    fun fetchIndex(
        @t(a = "token") token: String,
        @t(a = "package") packageName: String
    ): b_2<Any?>

    /**
     * No fixed path here; the whole location is passed per call.
     */
    @f
    @w
    fun downloadFile(
        @y url: String
    ): b_2<ad>

}
