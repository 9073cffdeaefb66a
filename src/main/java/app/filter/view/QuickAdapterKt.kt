/*
 * Kotlin extension helpers on BaseQuickAdapter and BaseViewHolder, each forwarding straight to one
 * library call or property so callers use these names.
 */
package app.filter.view

import android.view.View
import android.widget.Checkable
import androidx.annotation.IdRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

fun <T, VH : BaseViewHolder> BaseQuickAdapter<T, VH>.addOnClickListener(@IdRes id: Int) {
    addChildClickViewIds(id)
}

fun <T, VH : BaseViewHolder> BaseQuickAdapter<T, VH>.isUseEmpty(useEmpty: Boolean) {
    isUseEmpty = useEmpty
}

/**
 * Views that do not implement Checkable are left unchanged.
 */
fun BaseViewHolder.setChecked(@IdRes id: Int, checked: Boolean) {
    val view = getView<View>(id)
    if (view is Checkable) {
        view.isChecked = checked
    }
}

fun <T, VH : BaseViewHolder> BaseQuickAdapter<T, VH>.setNewData(
    data: List<T>?
) {
    // toMutableList makes a copy, so later edits to the caller's list do not reach the adapter.
    setNewInstance(data?.toMutableList())
}

fun BaseViewHolder.setSelected(@IdRes id: Int, selected: Boolean) {
    getView<View>(id).isSelected = selected
}
