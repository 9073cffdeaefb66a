/*
 * Payment methods, each with a numeric id, a drawable icon and a display name; ids run 1 to 5.
 */
package app.jsbridge

import com.qualador.jdx.jdx_common.R

enum class PayType(val id: Int, val icon: Int, val payName: String) {
    ALI_PAY(1, R.drawable.ic_pay_ali, "支付宝"),
    WX_PAY(2, R.drawable.ic_pay_wx, "微信"),
    CASH_PAY(3, R.drawable.ic_pay_cash, "现金"),
    BANK_CARD_PAY(4, R.drawable.ic_pay_bank_card, "银行卡"),
    OTHER_PAY(5, R.drawable.ic_pay_other, "其他")
}
