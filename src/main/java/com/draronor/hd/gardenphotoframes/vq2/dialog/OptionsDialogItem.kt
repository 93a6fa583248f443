package com.draronor.hd.gardenphotoframes.vq2.dialog

import android.graphics.drawable.Drawable

/**
 * One choice of an OptionsDialog; id is what the listener gets back.
 */
class OptionsDialogItem(val id: Int, val title: String, val icon: Drawable?)
