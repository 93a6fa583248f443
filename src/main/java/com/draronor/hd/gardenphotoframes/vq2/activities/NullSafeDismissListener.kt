/*
 * Dismisses the tapped dialog, and does nothing when the dialog is null. The exit dialog's "no"
 * button uses it.
 */
package com.draronor.hd.gardenphotoframes.vq2.activities

import android.content.DialogInterface

internal object NullSafeDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface?, which: Int) {
        if (dialogInterface != null) {
            dialogInterface.dismiss()
        }
    }
}
