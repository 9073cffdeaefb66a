/*
 * Channel record whose account list may be null and defaults to empty.
 */
package com.qualador.jdx.machineman.model

data class ChannelVo(
val id:Int,
val name:String,
val number:String,
val channelAccountList:List<ChannelAccountVo>?=emptyList()
)
