/*
 * Shows the given sticker strings in a four-column grid and passes the one the user picks to the
 * listener given at construction. The fragment is itself the adapter's StickerListener, so each
 * selection goes from FrameAdapter through onStickerSelected to the outer listener. With an empty
 * list, only moreText is made visible and no adapter is created.
 */
package com.draronor.hd.gardenphotoframes.vq2.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.draronor.hd.gardenphotoframes.resources.R
import com.draronor.hd.gardenphotoframes.adapter.FrameAdapter
import com.draronor.hd.gardenphotoframes.vq2.fragment.listener.StickerListener

class StickerFragment(
    private val stickers: ArrayList<String>,
    private val listener: StickerListener
) : Fragment(), StickerListener {

    private lateinit var adapter: FrameAdapter

    /**
     * 存储Fragment中的View
     */
    private var viewCache: HashMap<Any, Any>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // 创建xml对应的view
        val view = inflater.inflate(R.layout.fragment_image, container, false)
        // On this path adapter stays uninitialised, so reading it afterwards would throw.
        if (stickers.isEmpty()) {
            val moreText = view.findViewById<View>(R.id.moreText)
            moreText.setVisibility(View.VISIBLE)
        } else {
            val stickerRecyclerView = view.findViewById<RecyclerView>(R.id.sticker_recycler_view)
            stickerRecyclerView.layoutManager =
                GridLayoutManager(view.context, 4)
            adapter = FrameAdapter(view.context, stickers, this)
            stickerRecyclerView.adapter = adapter
        }
        return view
    }

    override fun onStickerSelected(stickerUrl: String) {
        listener.onStickerSelected(stickerUrl)
    }

    fun clearCache() {
        // Does nothing while viewCache is null.
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
