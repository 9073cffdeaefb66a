/*
 * Wraps the Sensors Data analytics SDK behind static calls. A start method stores five common
 * property values, configures and starts the SDK, registers those values as super properties and
 * turns on automatic tracking of app start, app end, screen views and clicks. Each track method
 * builds a flat JSONObject from an event type, the caller's pairs that pass isValidParam, and a
 * screen name that is either given or resolved from a view's fragment or activity. It sends that
 * object as a string under "$properties_ext" in a "CustomDefined" event. The companion fields are
 * shared state that setProperties and applyProperties change and registerCommonProperties
 * republishes.
 */
package app.sensors.tracking

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RatingBar
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.ToggleButton

import com.google.gson.Gson
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SALog
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.util.AopUtil
import com.sensorsdata.analytics.android.sdk.util.SensorsDataUtils

import app.common.property.CommonProperty

import kotlin.jvm.JvmStatic

import java.io.Serializable

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SensorsTracker {
    companion object {

        /**
         * These five values are shared by all callers and sent with every event once registered.
         * They start as empty strings and can become null through setProperties.
         */
        private var userKey: String? = ""
        private var appName: String? = ""
        private var appChannel: String? = ""
        private var platform: String? = ""
        private var utmAhs: String? = ""

        /**
         * The old super properties are cleared before the current set is registered, so a value
         * dropped since the last call does not linger. A null field is not stored, because
         * JSONObject.put with a null value removes the key, while an empty string is sent as is.
         */
        private fun registerCommonProperties() {
            try {
                //清除之前的公共属性
                SensorsDataAPI.sharedInstance().clearSuperProperties()
                val superProperties = JSONObject()
                superProperties.put("platform", platform)
                superProperties.put("user_key", userKey)
                superProperties.put("app_channel", appChannel)
                superProperties.put("app_name", appName)
                superProperties.put("utm_ahs", utmAhs)
                SensorsDataAPI.sharedInstance().registerSuperProperties(superProperties)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        /**
         * 重新设置神策公共属性
         */
        fun setProperties(properties: CommonProperty) {
            // Every field is overwritten, including with null or empty values; compare
            // applyProperties, which keeps the old value in those cases.
            this.platform = properties.platform
            this.userKey = properties.userKey
            this.appChannel = properties.appChannel
            this.appName = properties.appName
            this.utmAhs = properties.utmAhs
            registerCommonProperties()
        }


        /**
         * 修改公共属性
         */
        fun applyProperties(property: CommonProperty) {
            // This is a partial update: only non-empty fields replace stored values. For example,
            // a property with only userKey = "u1" changes userKey and re-registers the other four
            // unchanged.
            if (!property.platform.isNullOrEmpty()) {
                this.platform = property.platform
            }
            if (!property.userKey.isNullOrEmpty()) {
                this.userKey = property.userKey
            }
            if (!property.appChannel.isNullOrEmpty()) {
                this.appChannel = property.appChannel
            }
            if (!property.appName.isNullOrEmpty()) {
                this.appName = property.appName
            }
            if (!property.utmAhs.isNullOrEmpty()) {
                this.utmAhs = property.utmAhs
            }
            registerCommonProperties()
        }

        /**
         * 启动神策
         */
        @JvmStatic
        @Deprecated("使用 sensorInitV2")
        fun startSensors(
            application: Application,
            isDebug: Boolean,
            userKey: String,
            appName: String,
            utm_ahs: String,
            appChannel: String = "official",
            platform: String = "android",
            enableLog: Boolean = true,
            enableJavaScriptBridge: Boolean = true
        ) {
            // The arguments are stored before the SDK starts so that registerCommonProperties
            // below can publish them.
            this.userKey = userKey
            this.appName = appName
            this.appChannel = appChannel
            this.platform = platform
            this.utmAhs = utm_ahs
            // isDebug picks between the two fixed endpoints returned by the helpers below.
            val serverUrl = if (isDebug) getDebugUrl() else getProductionUrl()
            val options = SAConfigOptions(serverUrl)

            options.enableJavaScriptBridge(enableJavaScriptBridge)
            options.enableReactNativeAutoTrack(true)
            options.setFlushBulkSize(0)
            options.setFlushInterval(1)
            options.enableLog(enableLog)
            // trackFragmentAppViewScreen, registerCommonProperties and enableAutoTrackEvents all
            // act on the instance set up here, so they must come after this call.
            SensorsDataAPI.startWithConfigOptions(application, options)
            SensorsDataAPI.sharedInstance().trackFragmentAppViewScreen()
            registerCommonProperties()
            enableAutoTrackEvents()
        }

        /**
         * 初始化神策 V2版本，传 lambda 表达式来设置个性化埋点配置
         */
        fun startWithConfig(
            application: Application, isDebug: Boolean, userKey: String,
            appName: String,
            utm_ahs: String,
            appChannel: String = "official", platform: String = "android",
            enableLog: Boolean = true,
            enableJavaScriptBridge: Boolean = true,
            optionsConfigBlock: (SAConfigOptions) -> Unit = {}
        ) {
            // This does the same setup as startSensors, except that the caller's block can change
            // the options before the SDK starts.
            this.userKey = userKey
            this.appName = appName
            this.appChannel = appChannel
            this.platform = platform
            this.utmAhs = utm_ahs
            val serverUrl = if (isDebug) getDebugUrl() else getProductionUrl()
            // The defaults below are applied first, and optionsConfigBlock runs after them, so the
            // block can override any of them. With the default empty block, the result matches
            // startSensors.
            val options = SAConfigOptions(serverUrl)

            options.enableJavaScriptBridge(enableJavaScriptBridge)
            options.enableReactNativeAutoTrack(true)
            options.setFlushBulkSize(0)
            options.setFlushInterval(1)
            options.enableLog(enableLog)

            // 自定义配置
            optionsConfigBlock.invoke(options)

            // Options are handed over only here, so changes made to them after this call are not
            // part of the configuration passed at start.
            SensorsDataAPI.startWithConfigOptions(application, options)
            SensorsDataAPI.sharedInstance().trackFragmentAppViewScreen()
            registerCommonProperties()
            enableAutoTrackEvents()
        }

        /**
         * 神策配制是否开启自动采集
         *
         */
        private fun enableAutoTrackEvents() {
            // The four event types are enabled in one enableAutoTrack call. Any exception is
            // printed and swallowed, which leaves start-up otherwise complete.
            try {
                val eventList =
                    java.util.ArrayList<SensorsDataAPI.AutoTrackEventType>()

                // App 启动或激活
                eventList.add(SensorsDataAPI.AutoTrackEventType.APP_START)

                // App 退出或后台
                eventList.add(SensorsDataAPI.AutoTrackEventType.APP_END)

                // App内的页面浏览
                eventList.add(SensorsDataAPI.AutoTrackEventType.APP_VIEW_SCREEN)

                // App内控件被点击
                eventList.add(SensorsDataAPI.AutoTrackEventType.APP_CLICK)

                SensorsDataAPI.sharedInstance().enableAutoTrack(eventList)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private fun getDebugUrl(): String {
            return "https://bi-log.analytics.example/trace/log/debug"
        }

        private fun getProductionUrl(): String {
            return "https://bi-log.analytics.example/trace/log/pjt"
        }

        /**
         * This passes the list straight to the SDK so that those activities are skipped by
         * automatic tracking.
         */
        fun ignoreAutoTrackActivities2(Activities: List<Class<*>?>) {
            SensorsDataAPI.sharedInstance()
                .ignoreAutoTrackActivities(Activities)
        }

        fun ignoreAutoTrackFragments2(clazz: List<Class<*>?>) {
            SensorsDataAPI.sharedInstance().ignoreAutoTrackFragments(clazz)
        }

        /**
         * Automatic screen tracking is turned off for this activity's class, so the manual view
         * event below is the one recorded for it.
         */
        fun trackActivityScreen(activity: Activity, screenName: String) {
            SensorsDataAPI.sharedInstance().ignoreAutoTrackActivity(activity.javaClass)
            val properties = AopUtil.buildTitleAndScreenName(activity)
            // The SDK-built title and screen name are kept, and only "$screen_name" is replaced by
            // the caller's name. If no properties are built, the view is still tracked with null
            // properties.
            if (properties != null) {
                properties.put("\$screen_name", screenName)
            }
            SensorsDataAPI.sharedInstance().trackViewScreen(
                SensorsDataUtils.getScreenUrl(activity),
                properties
            )
        }

        fun enableDataCollection() {
            SensorsDataAPI.sharedInstance().enableDataCollect()
        }

        /**
         * This rejects blank strings and the literal text "null". For example, ("id", "null") and
         * ("id", "  ") are dropped, while ("id", "0") is kept.
         */
        private fun isValidParam(data: String): Boolean {
            return data.isNotBlank() && data != "null"
        }


        fun trackPageScreen(
            screenName: String,
            vararg params: Pair<String, String>
        ) {
            // "event_type" is written before the caller's pairs, so a pair with that key replaces
            // it. "sensors_screen_name" is written after them, so it always wins over a pair with
            // the same key.
            try {
                val property = JSONObject()
                property.put("event_type", "page")
                for (it in params) {
                    if (isValidParam(it.second)) {
                        property.put(it.first, it.second)
                    }
                }
                property.put("sensors_screen_name", screenName)

                val sensorsExtProperties = JSONObject()
                // The flat properties are nested as a JSON string, not as an object, under
                // "$properties_ext". Every track method below uses this same envelope.
                sensorsExtProperties.put("\$properties_ext", property.toString())
                SensorsDataAutoTrackHelper.track(
                    "CustomDefined",
                    sensorsExtProperties.toString()
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        //获取当前view的screen
        private fun getActivityScreenName(view: View): String {
            // This returns "" when the view has no resolvable activity or the activity's
            // properties lack "$screen_name".
            val activity =
                AopUtil.getActivityFromContext(view.context, view)
            var screenName = ""
            if (activity != null) {
                val properties = AopUtil.buildTitleAndScreenName(activity)
                if (properties.has("\$screen_name")) {
                    screenName = properties.optString("\$screen_name")
                }
            }
            return screenName
        }

        /**
         * A fragment's screen name takes priority. For example, a button inside a fragment whose
         * screen name is "Cart" yields "Cart"; if the name is blank or there is no fragment, the
         * containing activity's screen name is used.
         */
        private fun resolveScreenName(view: View): String {
            val properties = JSONObject()
            val fragment = AopUtil.getFragmentFromView(view)
            if (fragment != null) {
                AopUtil.getScreenNameAndTitleFromFragment(
                    properties,
                    fragment,
                    AopUtil.getActivityFromContext(view.context, view)
                )
            }
            val fragmentName = properties.optString("\$screen_name")
            return if (!fragmentName.isNullOrBlank()) fragmentName else getActivityScreenName(view)
        }

        fun trackClickWithScreen(
            view: View,
            vararg params: Pair<String, String>, clickName: String = ""
        ) {
            // The view is excluded from automatic click tracking, so this manual event stands in
            // for the automatic click.
            SensorsDataAPI.sharedInstance()
                .ignoreView(view)
            try {
                val property = JSONObject()
                property.put("event_type", "click")
                for (it in params) {
                    if (isValidParam(it.second)) {
                        property.put(it.first, it.second)
                    }
                }
                // An explicit click name wins; otherwise the label is derived from the view
                // itself, which may give "" for views without text or descriptions.
                if (clickName.isNotBlank()) {
                    property.put("sensors_click_name", clickName)
                } else {
                    property.put("sensors_click_name", resolveViewText((view)))
                }
                // The screen is resolved from the view here, while trackClick takes it from the
                // caller.
                property.put("sensors_screen_name", resolveScreenName(view))
                val sensorsExtProperties = JSONObject()
                sensorsExtProperties.put("\$properties_ext", property.toString())
                SensorsDataAutoTrackHelper.track(
                    "CustomDefined",
                    sensorsExtProperties.toString()
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun trackClick(
            view: View,
            screenName: String, vararg params: Pair<String, String>, clickName: String = ""
        ) {
            // This matches trackClickWithScreen except that the caller-supplied screenName is sent
            // unchanged, including when it is empty.
            SensorsDataAPI.sharedInstance()
                .ignoreView(view)
            try {
                val property = JSONObject()
                property.put("event_type", "click")
                for (it in params) {
                    if (isValidParam(it.second)) {
                        property.put(it.first, it.second)
                    }
                }
                if (clickName.isNotBlank()) {
                    property.put("sensors_click_name", clickName)
                } else {
                    property.put("sensors_click_name", resolveViewText((view)))
                }
                property.put("sensors_screen_name", screenName)
                val sensorsExtProperties = JSONObject()
                sensorsExtProperties.put("\$properties_ext", property.toString())
                SensorsDataAutoTrackHelper.track(
                    "CustomDefined",
                    sensorsExtProperties.toString()
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun trackPageEvent(
            view: View, isExit: Boolean,
            vararg params: Pair<String, String>
        ) {
            // When isExit is true, the resolved name gets an "-exit" suffix. For example, a view
            // under a "Home" screen sends "Home-exit", while entry sends "Home". Only one branch
            // evaluates resolveScreenName.
            try {
                val property = JSONObject()
                property.put("event_type", "page")
                for (it in params) {
                    if (isValidParam(it.second)) {
                        property.put(it.first, it.second)
                    }
                }
                property.put(
                    "sensors_screen_name",
                    if (isExit) resolveScreenName(view) + "-exit" else resolveScreenName(
                        view
                    )
                )
                val sensorsExtProperties = JSONObject()
                sensorsExtProperties.put("\$properties_ext", property.toString())
                SensorsDataAutoTrackHelper.track(
                    "CustomDefined",
                    sensorsExtProperties.toString()
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun trackViewEvent(
            view: View,
            eventName: String,
            vararg params: Pair<String, String>
        ) {
            // This sends an event of type "normal". Both sensors_screen_name and
            // sensors_event_name are written after the caller's pairs, so they override pairs with
            // those keys.
            try {
                val property = JSONObject()
                property.put("event_type", "normal")
                for (it in params) {
                    if (isValidParam(it.second)) {
                        property.put(it.first, it.second)
                    }
                }
                property.put("sensors_screen_name", resolveScreenName(view))
                property.put("sensors_event_name", eventName)
                val sensorsExtProperties = JSONObject()
                sensorsExtProperties.put("\$properties_ext", property.toString())
                SensorsDataAutoTrackHelper.track(
                    "CustomDefined",
                    sensorsExtProperties.toString()
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


        fun trackCustomEvent(
            screenName: String,
            eventName: String,
            vararg params: Pair<String, String>
        ) {
            // This is the same as trackViewEvent, except that the screen name is supplied directly
            // instead of resolved from a view.
            try {
                val property = JSONObject()
                property.put("event_type", "normal")
                for (it in params) {
                    if (isValidParam(it.second)) {
                        property.put(it.first, it.second)
                    }
                }
                property.put("sensors_screen_name", screenName)
                property.put("sensors_event_name", eventName)
                val sensorsExtProperties = JSONObject()
                sensorsExtProperties.put("\$properties_ext", property.toString())
                SensorsDataAutoTrackHelper.track(
                    "CustomDefined",
                    sensorsExtProperties.toString()
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * 构造 intent 的附加属性
         * @param intent Intent
         * @param ext Map<String, String>?
         */
        fun buildIntentProperties(
            intent: Intent,
            ext: Map<String, String>? = null
        ): JSONObject {
            // Each intent extra is converted to JSON by its runtime type. Conversion failures for
            // a single key are printed and only that key is left out. Any other failure returns an
            // empty JSONObject.
            try {
                val properties = JSONObject()
                intent.extras?.apply {
                    keySet()?.forEach {
                        val value: Any? = get(it)

                        // An ArrayList becomes a JSONArray. Basic types are stored directly, and
                        // other Serializable values become nested JSONObjects through Gson.
                        if (value is Serializable) {
                            when (value) {
                                is ArrayList<*> -> {
                                    try {
                                        val jsonStr = toJson<ArrayList<*>>(value)
                                        properties.put(it, JSONArray(jsonStr))
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                                else -> {
                                    if (JsonTypeChecker.isBasicType(value)) {
                                        properties.put(it, value)
                                    } else {
                                        try {
                                            val jsonStr = toJson<Any>(value)
                                            properties.put(it, JSONObject(jsonStr))
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    }
                                }
                            }
                        }

                        // A value that is both Serializable and Parcelable reaches this branch
                        // too, and the put here replaces the entry written above.
                        if (value is Parcelable) {
                            try {
                                val jsonStr = toJson<Any>(value)
                                properties.put(it, JSONObject(jsonStr))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }

                // Entries from ext are added after the extras, so an ext key equal to an extra's
                // key replaces the extra's value.
                ext?.entries?.forEach {
                    properties.put(it.key, it.value)
                }

                // The collected properties are returned as a string under "properties_ext", not as
                // a nested object.
                return JSONObject().apply {
                    put("properties_ext", properties.toString())
                }
            } catch (_: Exception) {
                return JSONObject()
            }
        }

        /**
         * parameters is sent exactly as given, with no isValidParam filtering or added event_type
         * and screen name.
         */
        fun trackRawProperties(parameters: String) {
            try {
                val sensorsExtProperties = JSONObject()
                sensorsExtProperties.put("\$properties_ext", parameters)
                SensorsDataAutoTrackHelper.track("CustomDefined", sensorsExtProperties.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * This returns "" for classes with no canonical name, such as anonymous or local classes.
         */
        fun getClassName(clazz: Class<Any?>) = clazz.canonicalName ?: ""

        /**
         * A StackOverflowError from Gson, such as on a deeply nested or cyclic object graph, and
         * any other exception both give null. Callers then fail when parsing null and skip that
         * key.
         */
        fun <T> toJson(data: T): String? {
            val gson = Gson()
            return try {
                gson.toJson(data)
            } catch (_: StackOverflowError) {
                return null
            } catch (_: Exception) {
                return null
            }
        }

        /**
         * view 控件名称提取
         */
        private fun resolveViewText(view: View): String {
            var viewText: CharSequence? = null
            // The switch classes are looked up by name at runtime, so a missing class gives null
            // and its isInstance branch below is skipped instead of failing.
            val switchClass: Class<*>? = try {
                Class.forName("android.widget.Switch")
            } catch (e: Exception) {
                null
            }
            var switchCompatClass: Class<*>? = try {
                Class.forName("androidx.appcompat.widget.SwitchCompat")
            } catch (e: Exception) {
                null
            }

            var dSwitchClass: Class<*>? = try {
                Class.forName("androidx.appcompat.widget.SwitchCompat")
            } catch (e: Exception) {
                null
            }
            if (switchCompatClass == null) {
                switchCompatClass = dSwitchClass
            }
            when {
                // Branch order matters because the first match wins. CheckBox, RadioButton,
                // ToggleButton and Switch are Button and TextView subclasses, so they are tested
                // before those. Spinner is a ViewGroup, so it is tested before the generic
                // ViewGroup case.
                view is CheckBox -> {
                    viewText = view.text
                }
                switchClass?.isInstance(view) == true -> {
                    viewText = AopUtil.getCompoundButtonText(view)
                }
                switchCompatClass?.isInstance(view) == true -> {
                    viewText = AopUtil.getCompoundButtonText(view)
                }
                view is RadioButton -> {
                    viewText = view.text
                }
                view is ToggleButton -> {
                    viewText = AopUtil.getCompoundButtonText(view)
                }
                view is Button -> {
                    viewText = view.text
                }
                view is CheckedTextView -> {
                    viewText = view.text
                }
                view is TextView -> {
                    viewText = view.text
                }
                // An ImageView contributes only a non-empty content description; otherwise
                // viewText stays null for the final fallback.
                view is ImageView -> {
                    if (!view.contentDescription.isNullOrEmpty()) {
                        viewText = view.contentDescription.toString()
                    }
                }
                // Rating and progress are reported as numbers in text. For example, a rating of
                // 3.5 gives "3.5" and a progress of 40 gives "40".
                view is RatingBar -> {
                    viewText = view.rating.toString()
                }
                view is SeekBar -> {
                    viewText = view.progress.toString()
                }
                view is Spinner -> {
                    viewText = traverseText(view)
                }
                // A container prefers its own content description and only then gathers its
                // children's text.
                view is ViewGroup -> {
                    viewText = view.contentDescription
                    if (viewText.isNullOrEmpty()) {
                        viewText = traverseText(view)
                    }
                }
            }
            // Any branch that yielded null or empty text falls back to the view's content
            // description, and then to "".
            if (viewText.isNullOrEmpty()) {
                viewText = view.contentDescription
            }
            return viewText?.toString() ?: ""
        }

        /**
         * The non-empty traversal result has its last character removed. Null or empty results are
         * returned unchanged, and an exception is logged through SALog and gives null.
         */
        private fun traverseText(viewGroup: ViewGroup): String? {
            return try {
                val viewText = AopUtil.traverseView(StringBuilder(), viewGroup)
                if (viewText.isNullOrEmpty()) viewText else viewText.substring(0, viewText.length - 1)
            } catch (e: java.lang.Exception) {
                SALog.printStackTrace(e)
                null
            }
        }
    }
}
