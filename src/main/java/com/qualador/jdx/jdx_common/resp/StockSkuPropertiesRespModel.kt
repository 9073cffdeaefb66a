/*
 * A stock SKU property: a property name id with its selectable values.
 */
package com.qualador.jdx.jdx_common.resp

data class StockSkuPropertiesRespModel(
        val propertyName: String = "",
        val propertyNameId: Int = -1,
        val propertyValues: List<PropertyValues> = emptyList()

) {


    /**
     * Unlike the outer class, this keeps the data-class equality, which compares both fields.
     */
    data class PropertyValues(
            val propertyValueId: Int = 0,
            val propertyValueName: String = ""
    )

    // Equality depends only on the property name id
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as StockSkuPropertiesRespModel

        if (propertyNameId != other.propertyNameId) return false

        return true
    }

    override fun hashCode(): Int {
        // Models left at the default id of -1 all hash and compare as equal, whatever their names
        // or values.
        return propertyNameId
    }
}
