/*
 * Dismisses the tapped dialog; the permission-denied dialog's OK button uses it.
 */
package com.draronor.hd.gardenphotoframes.vq2.activities

import android.content.DialogInterface

internal object OkDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        dialogInterface.dismiss()
    }
}
