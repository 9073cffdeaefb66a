/*
 * Exposes three report-filter network calls (delete a report, fetch state filters, fetch time
 * filters) as LiveData of Result, each creating a ReportFilterApi service from NetClient.instance
 * and wrapping it in getResult inside networkOnlyLiveData.
 */
package app.inspection.data

import androidx.lifecycle.LiveData
import app.crypto.getResult
import app.crypto.networkOnlyLiveData
import app.inspection.api.ReportFilterApi
import app.lazy.SafeLazy
import app.net.client2.NetClient
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.ui_core.models.CommonFilterSelectableModel

class HistoryInspectionFilterRepository private constructor() {

    /**
     * With the constructor private, only this companion, which passes the constructor reference to
     * SafeLazy, creates an instance.
     */
    companion object : SafeLazy<HistoryInspectionFilterRepository>(::HistoryInspectionFilterRepository)

    /**
     * reportNo goes to deleteReport unchanged, with no check for an empty value.
     */
    fun filterDelete(reportNo: String): LiveData<Result<Boolean>> {
        return networkOnlyLiveData {
            getResult {
                NetClient.instance.createService(ReportFilterApi::class.java).deleteReport(reportNo)
            }
        }
    }

    fun filterStatus(): LiveData<Result<List<CommonFilterSelectableModel>>> {
        return networkOnlyLiveData {
            getResult {
                NetClient.instance.createService(ReportFilterApi::class.java).fetchStateFilters()
            }
        }
    }


    fun filterTime(): LiveData<Result<List<CommonFilterSelectableModel>>> {
        return networkOnlyLiveData {
            getResult {
                NetClient.instance.createService(ReportFilterApi::class.java).fetchTimeFilters()
            }
        }
    }
}
