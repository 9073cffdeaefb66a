package com.qualador.jdx.phone_check.resp_model

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A section of the inspection report list; each kind answers its own item type.
 */
abstract class BaseReportDataModel : MultiItemEntity {
    /**
     * 0: the contents hold no file descriptors or other special objects.
     */
    open fun describeContents(): Int = 0
}
