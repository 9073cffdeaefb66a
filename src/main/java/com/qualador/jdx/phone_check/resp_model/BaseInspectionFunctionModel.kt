package com.qualador.jdx.phone_check.resp_model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.qualador.jdx.jdx_common.resp.Illustration

/** A row of the function check list: a group header or one of its values. */
abstract class BaseInspectionFunctionModel(private val modelType: FunctionModelType) : MultiItemEntity {
    /**
     * The adapter picks a row layout by this value; each subclass fixes it through the
     * constructor.
     */
    override val itemType: Int get() = modelType.type

    enum class FunctionModelType(val type: Int) {
        /**
         * These are the adapter's view types: they must stay distinct and match the layouts
         * registered for them.
         */
        TYPE_GROUP_ITEM(1), TYPE_GROUP_MULTI_ITEM(2), TYPE_CHILD_ITEM(3), TYPE_CHILD_MULTI_ITEM(4)
    }
}

/** A property (ppn) of the step, as a header. */
class InspectionFunctionGroupModel(val id: Int, val name: String, val illustration: Illustration?) :
    BaseInspectionFunctionModel(FunctionModelType.TYPE_GROUP_ITEM)

/** The header of the "other problems" group (groupId 999), whose values are chosen several at a time. */
class InspectionFunctionMultiGroupModel(val id: Int, val name: String) :
    BaseInspectionFunctionModel(FunctionModelType.TYPE_GROUP_MULTI_ITEM)

/** A value (ppv [id]) of the property [ppnId], in the group [groupId]. */
class InspectionFunctionItemModel(
    val groupId: Int,
    val ppnId: Int,
    val ppnName: String,
    val id: Int,
    val name: String,
    val isSkuProperty: Boolean,
    val illustration: Illustration?
) : BaseInspectionFunctionModel(FunctionModelType.TYPE_CHILD_ITEM)
