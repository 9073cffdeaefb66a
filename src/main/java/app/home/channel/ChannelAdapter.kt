/*
 * Binds each home-page channel record to a card row: it fills the title and the data view, sets
 * the profit-mode icon, and wires buttons that open channel screens. Store management and
 * store-add open native activities, recycle profits and receiver info go through RnRouter with a
 * JSON params string, and default condition and query settings navigate by ARouter path with
 * ChannelId and ChannelName extras. The query-setting button's visibility is read again from
 * shared preferences on every bind.
 */
package app.home.channel

import android.view.View
import app.filter.adapter2.LayoutFilterAdapter
import app.rn.preload.RnRouter
import com.qualador.jdx.frame_core.base.ui.BaseActivity
import com.qualador.jdx.jdx_common.resp.HomePageChannelVo
import com.qualador.jdx.jdx_common.rn.RNRouterModel
import com.qualador.jdx.machineman.R
import com.qualador.jdx.machineman.ka.ui.ChannelStoreManageActivity
import com.qualador.jdx.machineman.ka.ui.KaStoreAddActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.blankj.utilcode.util.SPUtils
import kotlinx.android.synthetic.main.channel_item_recycler_content.view.*

class ChannelAdapter : LayoutFilterAdapter<HomePageChannelVo> (R.layout.channel_item_recycler_content){
    override fun convert(holder: BaseViewHolder, item: HomePageChannelVo) {

           holder.itemView.tv_my_configs_title.text = item.name
           holder.itemView.view_channel_data.bindData(item)
           // A tap inside the channel data view opens store management; the row's context must be
           // a BaseActivity or the cast throws.
           holder.itemView.view_channel_data.setClickListeners({
               ChannelStoreManageActivity.start(holder.itemView.context as BaseActivity, item.id, item.name)
           })
           holder.itemView.tv_item_store_manage.setOnClickListener {
               // Passes the shared commitSuccessCallback, which only shows a success toast and
               // ignores the code it receives.
               KaStoreAddActivity.start(holder.itemView.context as BaseActivity, item.id, commitSuccessCallback)
           }
           holder.itemView.tv_item_recycle_profits.setOnClickListener {
                // Params are built by string template, so type 2 and id 15 give
                // {"type":"2","channelId":"15"}; the channel name is not sent.
                RnRouter.open(RNRouterModel("recycleConfigPage", params = "{\"type\":\"${item.profitConfigType}\",\"channelId\":\"${item.id}\"}"))
           }
           holder.itemView.tv_item_receiver_infos.setOnClickListener {
                RnRouter.open(RNRouterModel("recycleGuestInfoPage", params = "{\"channelId\":\"${item.id}\"}"))
           }
           holder.itemView.tv_item_default_condition.setOnClickListener {
                // Both this route and the query-setting route send the id as a string extra, so
                // the receiving screen reads ChannelId as text.
                ARouter.getInstance().build("/phone_check/default_appearance_configure_activity")
                    .withString("ChannelId", item.id.toString())
                    .withString("ChannelName", item.name)
                    .navigation()

           }
           holder.itemView.tv_item_query_setting.setOnClickListener {
                ARouter.getInstance().build("/jdx_app/query_config_activity")
                    .withString("ChannelId", item.id.toString())
                    .withString("ChannelName", item.name)
                    .navigation()
           }

           // profitConfigType 1 picks the interval icon and 2 the custom icon; any other value
           // falls to the normal icon.
           holder.itemView.iv_recycle_profits_mode.setImageResource(when(item.profitConfigType){
               1 -> R.drawable.ic_profit_interval
               2 -> R.drawable.ic_profit_custom
               else -> R.drawable.ic_profit_normal
           })


        // The flag defaults to false when the key is absent, so the button stays hidden until the
        // preference is set to true.
        if (SPUtils.getInstance().getBoolean("sp_fund_is_show", false)){
            holder.itemView.tv_item_query_setting.visibility =View.VISIBLE
        }else{
            holder.itemView.tv_item_query_setting.visibility =View.GONE
        }


    }


}
