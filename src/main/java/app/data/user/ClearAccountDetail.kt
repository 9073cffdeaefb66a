/*
 * Delegates clearing of the given account to AccountManager.clearAccount.
 */
package app.data.user

import app.account.Account
import app.account.AccountManager

suspend fun ClearAccountDetail(account: Account) {
    AccountManager.clearAccount(account)
}
