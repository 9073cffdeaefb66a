/*
 * Function object that ignores the given MultiLayoutSelectAdapter and always returns an empty
 * model list.
 */
package app.filter2

import app.filter.adapter2.MultiLayoutSelectAdapter
import com.qualador.jdx.ui_core.models.CommonFilterSelectableModel

object EmptyFilterOptions : (MultiLayoutSelectAdapter) -> List<CommonFilterSelectableModel> {
    override fun invoke(adapter: MultiLayoutSelectAdapter) = emptyList<CommonFilterSelectableModel>()
}
