/*
 * Pairs an optional iOS crash log response with a success flag.
 */
package app.phonecheck.crashlog

import com.qualador.jdx.phone_check.resp_model.IosCrashLogResp

class CrashLogResult(val report: IosCrashLogResp?, val success: Boolean)
