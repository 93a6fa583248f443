/*
 * Dismisses the tapped dialog; the update dialog's "No, thanks" button uses it.
 */
package com.draronor.hd.gardenphotoframes.vq2.activities

import android.content.DialogInterface

internal object NoThanksListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        dialogInterface.dismiss()
    }
}
