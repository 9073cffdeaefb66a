package app.core.module.common.event

import com.qualador.jdx.jdx_common.req.InspectionPutStockModel
import com.qualador.jdx.jdx_common.resp.InspectionCreateRespModel

/** A manual inspection's report is done: the screens of the inspection close. */
class ManualInspectionSucceedEvent

/** A re-inspection created its report. */
class ReinspectEvent

/** An inspection report was created, with the report link or number the relevance call returned. */
class InspectionCreatedEvent(
    val stockModel: InspectionPutStockModel,
    val createModel: InspectionCreateRespModel,
    val reportUrl: String?
)
