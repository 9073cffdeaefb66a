/*
 * Function object that ignores the given ProductModelSelectAdapter and always returns an empty
 * model list.
 */
package app.filter2

import app.filter.adapter2.ProductModelSelectAdapter
import com.qualador.jdx.ui_core.models.CommonFilterSelectableModel

object EmptyProductModelOptions : (ProductModelSelectAdapter) -> List<CommonFilterSelectableModel> {
    override fun invoke(adapter: ProductModelSelectAdapter) = emptyList<CommonFilterSelectableModel>()
}
