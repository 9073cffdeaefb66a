// Stand-in endpoints of channel management: a recycler's channels listed, added, renamed and deleted,
// and each channel's accounts (phone and status) added, edited and deleted.
package standin.backend

/** A channel account of the channel [channelId]; [status] 1 enabled, 0 stopped. Its phone is in the channel's accounts too. */
internal class ChannelAccount(val id: Int, val channelId: Int, var phone: String, var status: Int)

/** The channel management endpoints: a recycler's channels and their channel accounts. */
internal fun Backend.channelEndpoints() {
    authed("GET", "jdx-qa-service/app/ka/channel/selectChannelList") { _, user ->
        ok(channels.filter { it.ownerId == user.userId }.map { c ->
            mapOf("id" to c.id, "name" to c.name, "number" to c.number, "channelAccountList" to accountsOf(c).map { a ->
                mapOf("channelId" to c.id, "id" to a.id, "phone" to a.phone, "status" to a.status, "userId" to byMobile[a.phone])
            })
        })
    }
    authed("POST", "jdx-qa-service/app/ka/channel/addOrUpdate") { req, user ->
        val name = req.str("name")?.trim()?.takeIf { it.isNotEmpty() } ?: throw Fail(Backend.BAD_PARAM, "参数错误")
        val id = req.int("id")
        if (id == null) newChannel(user, name) else ownChannel(user, id).name = name
        ok(true)
    }
    authed("POST", "jdx-qa-service/app/ka/channel/delete") { req, user ->
        val channel = ownChannel(user, req.int("id"))
        channels.remove(channel)
        channelAccounts.removeIf { it.channelId == channel.id }
        stores.filter { it.channelId == channel.id }.forEach { it.channelId = null }
        ok(true)
    }
    authed("POST", "jdx-qa-service/app/ka/channel/account/addOrUpdate") { req, user ->
        val phone = req.str("phone")?.trim()
        if (phone == null || !Backend.MOBILE.matches(phone)) throw Fail(Backend.BAD_MOBILE, "手机号格式不正确")
        val status = req.int("status") ?: 1
        val id = req.int("id")
        if (id == null) {
            val channel = ownChannel(user, req.int("channelId"))
            if (phone in channel.accounts) throw Fail(Backend.BAD_PARAM, "该账号已存在")
            channel.accounts.add(phone)
            channelAccounts.add(ChannelAccount(nextId++, channel.id, phone, status))
        } else {
            val account = ownAccount(id, user)
            val channel = channels.first { it.id == account.channelId }
            if (phone != account.phone && phone in channel.accounts) throw Fail(Backend.BAD_PARAM, "该账号已存在")
            channel.accounts[channel.accounts.indexOf(account.phone)] = phone
            account.phone = phone
            account.status = status
        }
        ok(true)
    }
    authed("POST", "jdx-qa-service/app/ka/channel/account/delete") { req, user ->
        val account = ownAccount(req.int("id"), user)
        channels.first { it.id == account.channelId }.accounts.remove(account.phone)
        channelAccounts.remove(account)
        ok(true)
    }
}

private fun Backend.ownAccount(id: Int?, user: User): ChannelAccount =
    channels.filter { it.ownerId == user.userId }.flatMap { accountsOf(it) }.firstOrNull { it.id == id }
        ?: throw Fail(Backend.NOT_FOUND, "账号不存在")

/** The accounts of [channel], one for each phone in its accounts; a phone seeded with the channel is an enabled account. */
private fun Backend.accountsOf(channel: Channel): List<ChannelAccount> {
    channelAccounts.removeIf { it.channelId == channel.id && it.phone !in channel.accounts }
    channel.accounts.filter { p -> channelAccounts.none { it.channelId == channel.id && it.phone == p } }
        .forEach { channelAccounts.add(ChannelAccount(nextId++, channel.id, it, 1)) }
    return channel.accounts.map { p -> channelAccounts.first { it.channelId == channel.id && it.phone == p } }
}

/** The channel accounts of [channelId] as (phone, status), in their order. */
fun Backend.channelAccountsOf(channelId: Int): List<Pair<String, Int>> = synchronized(lock) {
    accountsOf(channels.first { it.id == channelId }).map { it.phone to it.status }
}

/** The names of the channels of the recycler [ownerMobile], in their order. */
fun Backend.channelNamesOf(ownerMobile: String): List<String> = synchronized(lock) {
    channels.filter { it.ownerId == byMobile[ownerMobile] }.map { it.name }
}
