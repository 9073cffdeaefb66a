/*
 * Lets DiffUtil compare list items by their equals method alone, using it both to match entries
 * and to detect changed contents.
 */
package app.filter.adapter2

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil

class FilterDiffCallback<T> : DiffUtil.ItemCallback<T>() {

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean {
        return oldItem == newItem
    }

    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean = oldItem == newItem


}
