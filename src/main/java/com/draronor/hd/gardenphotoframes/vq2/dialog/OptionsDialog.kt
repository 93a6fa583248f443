/*
 * Builds a popup menu of icon-and-text rows: addItem adds rows in order, showAt opens the popup,
 * and the listener hears taps. A tap does not close the popup; the caller closes it with dismiss.
 */
package com.draronor.hd.gardenphotoframes.vq2.dialog

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

/**
 * A small menu of items laid out in the given LinearLayout orientation, shown at a point of a view.
 * A tap on an item tells the listener its position and id.
 */
class OptionsDialog(private val context: Context, orientation: Int) {

    interface OptionsDialogListener {
        fun onItemSelected(source: OptionsDialog, position: Int, id: Int)
    }

    var listener: OptionsDialogListener? = null
    var selectedPosition: Int = -1

    private val itemsLayout = LinearLayout(context)
    /**
     * The last argument makes the popup focusable, so it takes key events while open.
     */
    private val popup = PopupWindow(itemsLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)

    init {
        itemsLayout.orientation = orientation
        itemsLayout.setBackgroundColor(Color.WHITE)
    }

    fun addItem(item: OptionsDialogItem) {
        // The position is the child count before the add, so items are numbered 0, 1, 2 in the
        // order added, and the click lambda keeps that number.
        val position = itemsLayout.childCount
        val view = TextView(context)
        view.text = item.title
        view.setTextColor(Color.BLACK)
        view.setPadding(24, 24, 24, 24)
        view.compoundDrawablePadding = 12
        view.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null)
        // With no listener set, a tap does nothing.
        view.setOnClickListener { listener?.onItemSelected(this, position, item.id) }
        itemsLayout.addView(view)
    }

    /**
     * x and y are in the anchor's own coordinates.
     */
    fun showAt(anchor: View, x: Int, y: Int) {
        val location = IntArray(2)
        anchor.getLocationInWindow(location)
        // An anchor at (100, 200) in its window, with x 10 and y 20, shows the popup at (110, 220)
        // of the window.
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + x, location[1] + y)
    }

    fun dismiss() {
        popup.dismiss()
    }
}
