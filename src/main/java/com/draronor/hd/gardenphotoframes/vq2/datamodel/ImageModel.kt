/*
 * Serializable image record of a name, file path and folder path.
 */
package com.draronor.hd.gardenphotoframes.vq2.datamodel

import java.io.Serializable

data class ImageModel(
        private val name: String?,
        val pathFile: String?,
        val pathFolder: String?
) : Serializable
