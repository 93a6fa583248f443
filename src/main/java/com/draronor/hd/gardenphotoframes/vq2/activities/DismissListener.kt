/*
 * Stateless listener that dismisses whichever dialog's button was tapped, so any dialog can share
 * it.
 */
package com.draronor.hd.gardenphotoframes.vq2.activities

import android.content.DialogInterface

internal object DismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        dialogInterface.dismiss()
    }
}
