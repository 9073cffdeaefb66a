/*
 * Predicate that is true only for models whose id equals -1.
 */
package app.filter2

import com.qualador.jdx.ui_core.models.CommonFilterSelectableModel

object NoneItemPredicate : (CommonFilterSelectableModel) -> Boolean {
    override fun invoke(model: CommonFilterSelectableModel) = model.id == -1
}
