package com.qualador.jdx.phone_check.ui.report

import com.qualador.jdx.phone_check.ui.report.ReportDetailV2Activity.ReportDetailAdapterFactory

/**
 * Hands the report screen to [CustomerAuthUploader] when the customer's ID pictures are opened.
 */
class CustomerAuthReasonHandler(val factory: ReportDetailAdapterFactory)
