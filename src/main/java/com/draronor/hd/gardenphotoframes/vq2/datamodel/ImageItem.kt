/*
 * A plain holder of two paths and a downloaded flag, which stay empty or false until set.
 */
package com.draronor.hd.gardenphotoframes.vq2.datamodel

/**
 * One image of a list, with the path it is shown from and its thumbnail's path.
 */
class ImageItem {
    var path: String = ""
    var thumbPath: String = ""
    var isDownloaded: Boolean = false
}
