package com.draronor.hd.gardenphotoframes.vq2.datamodel

import java.util.ArrayList

/**
 * The URLs are private with no setters, so only the frames list can change at run time. The
 * system properties backend.primary and backend.secondary, when set, replace the scheme and host
 * of the primary (and uploads) and the secondary URLs, e.g. to point them at a local stand-in.
 */
object AppConfig {
    private var playStoreUrl = "https://play.google.com/store/apps/details?id="
    private var apiBaseUrl = System.getProperty("backend.primary", "https://www.backend.example") + "/appapi/v3/default/"
    private var altApiBaseUrl = System.getProperty("backend.secondary", "https://app.staging.example") + "/v3/default/"
    private var uploadsUrl = System.getProperty("backend.primary", "https://www.backend.example") + "/appapi/uploads/frames/"
    private var frames: ArrayList<ImageModel> = ArrayList()

    val accessor = ConfigAccessor()

    class ConfigAccessor internal constructor() {

        val playStoreUrl: String
            get() = AppConfig.playStoreUrl

        // The list is stored by reference and getFrames returns that same list. Changes made by
        // either side are seen by both.
        fun setFrames(frames: ArrayList<ImageModel>) {
            AppConfig.frames = frames
        }

        val apiBaseUrl: String
            get() = AppConfig.apiBaseUrl

        val altApiBaseUrl: String
            get() = AppConfig.altApiBaseUrl

        val uploadsUrl: String
            get() = AppConfig.uploadsUrl

        fun getFrames(): ArrayList<ImageModel> {
            return AppConfig.frames
        }
    }

}
