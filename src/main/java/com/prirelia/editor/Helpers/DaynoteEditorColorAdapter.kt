/*
 * Shows colorArray as a RecyclerView list of color swatches and passes a tapped swatch to the
 * DaynoteSpannableHandler. Each item's view is inflated from ToolbarColorItemLayoutBinding, and
 * there is one item per array entry.
 */
package com.prirelia.editor.Helpers

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.prirelia.editor.databinding.ToolbarColorItemLayoutBinding

class DaynoteEditorColorAdapter(
    val spannableHandler: DaynoteSpannableHandler,
    val context: Context,
    val colorArray: Array<Int>
) :
    RecyclerView.Adapter<DaynoteEditorColorAdapter.ColorItemViewHolder>() {

    inner class ColorItemViewHolder(val binding: ToolbarColorItemLayoutBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorItemViewHolder {
        return ColorItemViewHolder(
            ToolbarColorItemLayoutBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ColorItemViewHolder, position: Int) {
        holder.binding.apply {
            colorIv.setBackgroundColor(colorArray[position])
            colorMaterialCard.setOnClickListener {
                // Sends the chosen color and a flag that is true only for position 0. For example,
                // tapping index 2 sends colorArray[2] and false.
                spannableHandler.colorSpannableSelected(
                    colorArray[position],
                    (position == 0)
                )
            }
        }

    }

    override fun getItemCount(): Int {
        return colorArray.size
    }


}
