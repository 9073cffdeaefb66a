package com.qualador.jdx.phone_check.resp_model

/** The box's properties converted into the app's property values. */
data class JdxConvertPropertyResp(
    val productId: Int? = null,
    val properties: List<Property> = emptyList()
) {
    /**
     * One converted value: the property name id and the value chosen for it.
     */
    data class Property(val propertyNameId: Int = 0, val propertyValueId: Int = 0, val propertyValueName: String = "")
}
