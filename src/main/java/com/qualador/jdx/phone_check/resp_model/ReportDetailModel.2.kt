package com.qualador.jdx.phone_check.resp_model

/**
 * Sku type codes: 0 marks the base sku, 1 any other sku.
 */
const val REPORT_SKU_TYPE_BASE = 0
const val REPORT_SKU_TYPE_OTHER = 1

/**
 * Copies the prop's key and fields into a new PpvItem, keeping isBaseSku.
 */
fun ReportSkuPropModel.generatePpvItemFromSkuPropModel() = PpvItem(
    this.key,
    isBaseSku = this.isBaseSku,
    itemValueId = this.itemValueId,
    parentId = this.parentId,
    itemValueName = this.itemValueName,
    itemGroup = this.itemGroup
)
