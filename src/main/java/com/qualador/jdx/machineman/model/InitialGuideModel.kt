/*
 * Groups an image resource id with title and subtitle string resource ids.
 */
package com.qualador.jdx.machineman.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class InitialGuideModel(@DrawableRes val imgSrc:Int,@StringRes val title:Int,@StringRes val subTitle:Int)
