/*
 * Fetches red packet reward info from RewardApi and turns the raw amount into a formatted display
 * string, paired with the original BigDecimal in a RedPacketInfoModel. The service call runs as
 * the first lambda of getHandledResult, and its second lambda maps the response.
 * networkOnlyLiveData wraps that block into the returned LiveData of Result. One shared instance
 * is exposed through the SafeLazy companion.
 */
package app.inspection.data

import androidx.lifecycle.LiveData
import app.crypto.getHandledResult
import app.crypto.networkOnlyLiveData
import app.filter.view.formatRmb
import app.inspection.api.RewardApi
import app.lazy.SafeLazy
import app.net.client2.NetClient
import com.qualador.jdx.frame_core.base.BaseApplication
import com.qualador.jdx.jdx_httpcore.Result
import com.qualador.jdx.phone_check.model.RedPacketInfoModel
import com.qualador.jdx.phone_check.req.RedPacketReq
import java.math.BigDecimal
import java.math.RoundingMode

class RedPacketRepository private constructor() {

    fun getRedPacketInfo(req: RedPacketReq): LiveData<Result<RedPacketInfoModel>> = networkOnlyLiveData {
        getHandledResult({
            NetClient
                .createService(RewardApi::class.java)
                .getRewardInfo(req)
        }, { resp ->
            val amount = resp?.amount ?: 0.toBigDecimal()
            // Smaller amounts get a larger value: 0.5 gives 2, 5 gives 1 and 25 gives 0, while
            // exactly 1 gives 1 and exactly 10 gives 0.
            val integerLength = when {
                amount < 1.toBigDecimal() -> 2
                amount < 10.toBigDecimal() -> 1
                else -> 0
            }
            // integerLength is passed as both rmbIntLength and decimalLength. Only the below-one
            // case gets the smaller 16/10 sizes instead of 18/12, and FLOOR never rounds the shown
            // amount up.
            val amountStr = formatRmb(
                value = amount,
                context = BaseApplication.context,
                rmbIntLength = integerLength,
                decimalLength = integerLength,
                roundingMode = RoundingMode.FLOOR,
                rmbBigSize = (if (integerLength == 2) 16.0f else 18.0f),
                rmbSmallSize = (if (integerLength == 2) 10.0f else 12.0f),
            )
            RedPacketInfoModel(amountStr, amount)
        })
    }

    companion object : SafeLazy<RedPacketRepository>({ RedPacketRepository() })
}
