/*
 * Serializable frame record with id, frame path, thumbnail path and file name.
 */
package com.draronor.hd.gardenphotoframes.vq2.datamodel

import java.io.Serializable

data class FrameModel(
        private val id: Int?,
        val framePath: String?,
        var thumbPath: String?,
        var fileName: String?
) : Serializable
