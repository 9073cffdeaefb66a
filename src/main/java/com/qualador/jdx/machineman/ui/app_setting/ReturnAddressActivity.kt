/*
 * Shows, creates and edits a return address made of a contact name, a phone number, a
 * province/city/district choice and a detail line. When the "address_type" extra is "0" or
 * missing, it first loads the address methods: a stored province id fills the fields read-only,
 * and any other result unlocks the form. Either way the region tree then loads. On the other
 * branch it loads the regions and fills the fields from the JSON "address_data" extra. The region
 * tree feeds parallel lists that are indexed by picker position, and the picker writes ids and
 * names back into the fields that submitAddress sends. Text watchers on all four fields enable the
 * save button only while none of them is blank.
 */
package com.qualador.jdx.machineman.ui.app_setting

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.qualador.jdx.frame_core.base.ui.BaseActivity
import com.qualador.jdx.jdx_common.req.AddressReqParams
import com.qualador.jdx.jdx_common.resp.AddressMethod
import com.qualador.jdx.jdx_common.resp.ChildRegion
import com.qualador.jdx.jdx_common.resp.ReceiverAddressModel
import com.qualador.jdx.jdx_common.rn.ReactNativeEmitterEvent
import com.qualador.jdx.machineman.R
import com.qualador.jdx.jdx_common.R as BaseR
import com.alibaba.android.arouter.facade.annotation.Route
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.google.gson.Gson
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import app.jsbridge.JsBridgeRegisters
import app.data.user.handleResult
import app.common.text.showToast
import app.rn.preload.RnUtils
import app.ui.ActivityUtils
import app.viewmodel.AddressViewModel
import app.viewmodel.ViewModelFactory

/**
 *   退货地址
 * */
@Route(path = "/jdx_app/return_address_activity")
class ReturnAddressActivity : BaseActivity(), View.OnClickListener {

    /**
     * Parsed from the "address_data" extra. submitAddress updates this object in place, or builds
     * a fresh model when it is null because the extra was missing, blank or failed to parse.
     */
    private var receiverAddress: ReceiverAddressModel? = null

    /**
     * Built on the first tap that finds region data and reused after that. Its data and initial
     * selection are fixed when it is built, so later changes to the lists or selected indices do
     * not reach it.
     */
    private var optionsPicker: OptionsPickerView<Any>? = null

    //选项1
    private var selectedProvinceIndex: Int = 0
    //选项2
    private var selectedCityIndex: Int = 0
    //选项3
    private var selectedAreaIndex: Int = 0

    /**
     * 区县列表
     */
    private var addressList = ArrayList<List<List<ChildRegion>>>()

    /**
     * 地市列表
     */
    private var cityList = ArrayList<List<ChildRegion>>()

    /**
     * The full region tree as delivered. cityList and addressList are slices of it, and index i
     * here matches index i in provinceNames.
     */
    private var provinceList = ArrayList<ChildRegion>()
    /**
     * 省集合
     */
    private val provinceNames = ArrayList<String>()
    /**
     * 地市集合
     */
    private var cityNames = ArrayList<List<String>>()
    /**
     * 区县集合
     */
    private var areaNames = ArrayList<List<List<String>>>()

    /**
     * The view model is created through the shared factory and scoped to this activity.
     */
    private val viewModel: AddressViewModel by viewModels {
        ViewModelFactory.getInstance()
    }
    /**
     * One request object is reused across create submits, and each submit overwrites every field
     * it sets.
     */
    private val reqParams by lazy {
        AddressReqParams()
    }

    /**
     * When true, a successful create also calls the web bridge handler "returnAddressEdit" with
     * the string "true".
     */
    private val isFromWeb by lazy { intent.getBooleanExtra(EXTRA_IS_FROM_WEB, false) }

    /**
     * Falls back to create when the extra is absent. Only "0" and "1" match a branch in
     * submitAddress, and onCreate sends every value except "0" down the edit path.
     */
    private val addressType by lazy { intent.getStringExtra("address_type") ?: ADDRESS_TYPE_CREATE }

    /**
     * Reads the text fields at the time of the call. Region ids come from the prefill or from the
     * last picker choice, and -1 means nothing is chosen at that level.
     */
    private fun submitAddress() {
        when (this.addressType) {
            ReturnAddressActivity.ADDRESS_TYPE_CREATE -> {
                reqParams.contactsName = findViewById<EditText>(R.id.app_edit_return_address_shipper)?.text.toString()
                reqParams.contactsPhone = findViewById<EditText>(R.id.app_edit_return_address_phone)?.text.toString()
                reqParams.provinceRegionId = provinceId
                reqParams.cityRegionId = cityId
                reqParams.districtRegionId = areaId
                reqParams.logisticsAddress = findViewById<EditText>(R.id.app_edit_return_address_detail_address)?.text.toString()
                // Each save tap attaches another observer. Each one is tied to this activity's
                // lifecycle, and finish() runs only from onSuccess.
                viewModel.searchAddresses(reqParams).observe(this, Observer {
                    it.handleResult(this, loadingMsg = BaseR.string.loading, onSuccess = {
                        if (isFromWeb) {
                            JsBridgeRegisters.callHandler("returnAddressEdit", "true")
                        }
                        finish()
                    })
                })
            }
            // The edit model carries both ids and names, while the create request carries only the
            // three region ids.
            ReturnAddressActivity.ADDRESS_TYPE_EDIT -> {
                (this.receiverAddress ?: ReceiverAddressModel()).also { model ->
                    model.province = provinceId
                    // These names come from the picker if it was used, otherwise from
                    // fillAddressData. They stay "" on paths that set ids only.
                    model.provinceName = provinceName
                    model.area = areaId
                    model.areaName = areaName
                    model.city = cityId
                    model.cityName = cityName
                    model.detailAddress = findViewById<EditText>(R.id.app_edit_return_address_detail_address)?.text.toString()
                    model.name = findViewById<EditText>(R.id.app_edit_return_address_shipper)?.text.toString()
                    model.phone = findViewById<EditText>(R.id.app_edit_return_address_phone)?.text.toString()
                }.let {
                    // On success this emits the named event to React Native listeners and shows a
                    // toast before closing.
                    viewModel.saveAddress(it).observe(this, Observer {
                        it.handleResult(this, loadingMsg = BaseR.string.loading, onSuccess = {
                            RnUtils.emitEvent(ReactNativeEmitterEvent("ReactNativeRecyclerAddressChangedEmitter"))
                            showToast("保存成功")
                            finish()
                        })
                    })
                }
            }
        }
    }

    /**
     * Unlocks all four inputs, shows the save button and hides the menu's first item. It is called
     * when no address is stored, from the edit menu action, and after regions load in edit mode.
     */
    private fun enterEditMode() {
        findViewById<AppCompatButton>(R.id.app_edit_return_address_save).visibility = View.VISIBLE
        getOptionsMenu()?.getItem(0)?.isVisible = false
        findViewById<EditText>(R.id.app_edit_return_address_shipper).isEnabled = true
        findViewById<EditText>(R.id.app_edit_return_address_phone).isEnabled = true
        findViewById<TextView>(R.id.app_edit_return_address_district).isEnabled = true
        findViewById<EditText>(R.id.app_edit_return_address_detail_address).isEnabled = true
    }

    /**
     * All three ids use -1 as the "unset" value. They are filled from the parsed model or from the
     * address methods response, and each picker confirmation overwrites them.
     */
    private var cityId: Int = -1
    private var cityName = ""
    private var areaId: Int = -1
    private var areaName = ""
    private var provinceId: Int = -1
    private var provinceName = ""

    /**
     * Loads the region tree, rebuilds all six lists from it, then turns the current ids into the
     * picker's starting indices.
     */
    private fun observeRegions() {
        viewModel.getChildRegions().observe(this, Observer { result ->
            result.handleResult(this, loadingMsg = BaseR.string.loading, onSuccess = {
                it?.also { rs ->
                    provinceList.apply {
                        // Clearing before addAll keeps the lists from doubling if the observer
                        // delivers another result.
                        clear()
                        addAll(rs)
                    }
                    provinceNames.apply {
                        clear()
                        addAll(rs.map { p -> p.name })
                    }

                    // Every province is kept here, so a picker index points at the same province
                    // in cityNames and cityList as in provinceNames. A province with no cities
                    // has an empty inner list.
                    val cities = rs.map { it.childCity }
                    cityList.apply {
                        clear()
                        addAll(cities)
                    }
                    cityNames.apply {
                        clear()
                        addAll(cities.map { it.map { c -> c.name } })
                    }

                    // Like cities, areas are built from every province, so an empty inner list
                    // stands in for a province or city with no children. Indices here line up with
                    // provinceList.
                    val areas = rs.map { r -> r.childCity.map { c -> c.childCity } }
                    addressList.apply {
                        clear()
                        addAll(areas)
                    }
                    areaNames.apply {
                        clear()
                        addAll(areas.map { p -> p.map { q -> q.map { c -> c.name } } })
                    }

                    // handle select province, city, area
                    if (provinceId != -1) {
                        // Linear scan by id. If nothing matches, the index stays at 0, and with
                        // duplicate ids the last match wins.
                        for (i in provinceList.indices) {
                            provinceList[i].apply {
                                if (id == provinceId) {
                                    selectedProvinceIndex = i
                                }
                            }
                        }
                    }
                    // Example: provinceId 11 found at provinceList[3] gives selectedProvinceIndex
                    // 3, and then only the cities of that province are searched for cityId.
                    if (provinceId != -1 && cityId != -1) {
                        // If the province id was not found, this searches the cities of whichever
                        // province selectedProvinceIndex still points at.
                        for (i in provinceList[selectedProvinceIndex].childCity.indices) {
                            provinceList[selectedProvinceIndex].childCity[i].apply {
                                if (id == cityId) {
                                    selectedCityIndex = i
                                }
                            }
                        }
                    }
                    // District lookup works the same way, one level down, inside the chosen city.
                    if (provinceId != -1 && cityId != -1 && areaId != -1) {
                        for (i in provinceList[selectedProvinceIndex].childCity[selectedCityIndex].childCity.indices) {
                            provinceList[selectedProvinceIndex].childCity[selectedCityIndex].childCity[i].apply {
                                if (id == areaId) {
                                    selectedAreaIndex = i
                                }
                            }
                        }
                    }

                    // In edit mode the inputs unlock only once region data has been stored.
                    if (addressType == ADDRESS_TYPE_EDIT) {
                        enterEditMode()
                    }
                }
            })
        })
    }

    /**
     * Used only on the create path. It decides between a read-only prefill and an empty editable
     * form.
     */
    private fun observeAddressMethod() {
        viewModel.getAddressMethods().observe(this, Observer { result ->
            result.handleResult(this, loadingMsg = BaseR.string.loading, onSuccess = {
                it?.also { resp ->
                    if (resp.provinceRegionId != -1 && resp.provinceRegionId != 0) {
                        fillAddressFields(resp)
                    } else {
                        enterEditMode()
                    }
                    // Regions load after the prefill, so the ids set by fillAddressFields are
                    // already in place when the starting picker indices are computed.
                    observeRegions()
                }
            })
        })
    }

    /**
     * Ids and names are copied as well as shown, so saving without opening the picker sends the
     * original region unchanged.
     */
    private fun fillAddressData(addressData: ReceiverAddressModel?) {
        addressData?.let {
            provinceId = it.province
            provinceName = it.provinceName
            cityId = it.city
            cityName = it.cityName
            areaId = it.area
            areaName = it.areaName

            findViewById<EditText>(R.id.app_edit_return_address_shipper)?.setText(it.name)
            findViewById<EditText>(R.id.app_edit_return_address_phone)?.setText(it.phone)
            // Builds the district text as "province city district", with single spaces between the
            // names.
            findViewById<TextView>(R.id.app_edit_return_address_district)?.setText("${it.provinceName} ${it.cityName} ${it.areaName}")
            findViewById<EditText>(R.id.app_edit_return_address_detail_address)?.setText(it.detailAddress)
        }
    }


    /**
     * Shows a stored address read-only: the save button is removed and the first menu item is
     * shown. Only the ids are stored, and the district text comes from mergeName.
     */
    private fun fillAddressFields(resp: AddressMethod) {
        findViewById<EditText>(R.id.app_edit_return_address_shipper).setText(resp.contactsName)
        findViewById<EditText>(R.id.app_edit_return_address_phone).setText(resp.contactsPhone)
        findViewById<TextView>(R.id.app_edit_return_address_district).setText(resp.mergeName)
        findViewById<EditText>(R.id.app_edit_return_address_detail_address).setText(resp.logisticsAddress)
        findViewById<AppCompatButton>(R.id.app_edit_return_address_save).visibility = View.GONE
        getOptionsMenu()?.getItem(0)?.isVisible = true
        this.provinceId = resp.provinceRegionId
        this.cityId = resp.cityRegionId
        this.areaId = resp.districtRegionId
    }

    /**
     * Hides the keyboard first so it does not stay open while the picker is shown.
     */
    private fun showRegionPicker() {
        ActivityUtils.hideKeyboard(this)
        // The picker is built once, and the data and initial selection are captured at that
        // moment. If the regions have not arrived yet, the picker is discarded by the early
        // return below and built again on a later tap.
        if (optionsPicker == null) {
            optionsPicker = OptionsPickerBuilder(this,
                    OnOptionsSelectListener { options1, options2, options3, v ->
                        //返回的分别是三个级别的选中位置
                        provinceName = provinceNames[options1]

                        // Empty lists are checked so that a province without cities, or a city
                        // without districts, clears the name instead of throwing.
                        if (cityNames[options1].isNotEmpty()) {
                            cityName = cityNames[options1][options2]
                        } else {
                            cityName = ""
                        }

                        if (areaNames[options1].isNotEmpty() && areaNames[options1][options2].isNotEmpty()) {
                            areaName = areaNames[options1][options2][options3]
                        } else {
                            areaName = ""
                        }

                        // Setting this text fires the district watcher, which re-checks the save
                        // button.
                        findViewById<TextView>(R.id.app_edit_return_address_district)!!.text =
                                "${provinceName} ${cityName} ${areaName}"

                        // 选择后的 id
                        if (provinceList.isNotEmpty()) {
                            provinceId = provinceList[options1].id
                        }

                        // Example: a province with no cities gives cityId -1 and cityName "", and
                        // areaId then also falls to -1 below.
                        if (cityList.isNotEmpty() && cityList[options1].isNotEmpty()) {
                            cityId = cityList[options1][options2].id
                        } else {
                            cityId = -1
                        }

                        if (addressList.isNotEmpty() && addressList[options1].isNotEmpty() && addressList[options1][options2].isNotEmpty()) {
                            areaId = addressList[options1][options2][options3].id
                        } else {
                            areaId = -1
                        }
                    }).setSelectOptions(selectedProvinceIndex, selectedCityIndex, selectedAreaIndex)
                    .setSubCalSize(16)
                    .setSubmitColor(ContextCompat.getColor(this, R.color.colorPrimary))
                    .setCancelColor(ContextCompat.getColor(this, R.color.textColor6)).build()

            // When any level is empty the method returns before show(). optionsPicker is reset
            // to null, so a later tap builds it again and calls setPicker.
            if (provinceNames.isEmpty() || cityNames.isEmpty() || areaNames.isEmpty()) {
                optionsPicker = null
                return
            }
            // The name lists are passed to the picker, and selections map back through the same
            // indices into provinceList, cityList and addressList.
            optionsPicker?.setPicker(provinceNames as List<Any>?, cityNames as List<MutableList<Any>>?, areaNames as List<MutableList<MutableList<Any>>>?)
        }

        // 弹出选择器
        if (optionsPicker != null && !optionsPicker!!.isShowing) {
            // The isShowing check keeps a quick second tap from showing the picker again.
            optionsPicker!!.show()
        }
    }

    /**
     * Each length is measured after trim, so whitespace-only input counts as empty. Example: a
     * shipper of "  " gives length 0, and the button stays disabled.
     */
    private fun updateSaveButton() {
        val shipperLength =
                findViewById<EditText>(R.id.app_edit_return_address_shipper)?.text?.toString()?.trim()?.length ?: 0
        val phoneLength =
                findViewById<EditText>(R.id.app_edit_return_address_phone)?.text?.toString()?.trim()?.length ?: 0
        val districtLength =
                findViewById<TextView>(R.id.app_edit_return_address_district)?.text?.toString()?.trim()?.length ?: 0
        val detailLength =
                findViewById<EditText>(R.id.app_edit_return_address_detail_address)?.text?.toString()?.trim()?.length
                        ?: 0
        findViewById<AppCompatButton>(R.id.app_edit_return_address_save)?.isEnabled =
                shipperLength > 0 && phoneLength > 0 && districtLength > 0 && detailLength > 0
    }

    /**
     * Annotated for the analytics SDK's click instrumentation.
     */
    @SensorsDataInstrumented
    override fun onClick(v: View) {
        // Only the district field and the save button are routed here. Other ids fall through to
        // tracking only.
        when (v.id) {
            R.id.app_edit_return_address_district -> showRegionPicker()
            R.id.app_edit_return_address_save -> submitAddress()
        }
        // Tracking runs after the click is handled, for every view routed to this listener.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Supplies the layout for the base activity to inflate, which must happen before onCreate
     * looks up views.
     */
    override fun getContentLayoutId(): Int {
        return R.layout.activity_edit_return_address
    }

    /**
     * Supplies the menu with the edit action that onOptionsItemSelected and onPrepareOptionsMenu
     * act on.
     */
    override fun getMenuResId(): Int {
        return R.menu.menu_edit
    }

    /**
     * Click and text listeners are attached before any data loads, so later setText calls from the
     * prefill also update the save button state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<AppCompatButton>(R.id.app_edit_return_address_save).setOnClickListener(this)
        findViewById<TextView>(R.id.app_edit_return_address_district).setOnClickListener(this)
        // Only onTextChanged does work in each of these watchers. It re-runs the check that all
        // four fields are non-blank.
        findViewById<EditText>(R.id.app_edit_return_address_shipper).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateSaveButton()
            }
        })
        // Same check as the shipper watcher, triggered by the phone field.
        findViewById<EditText>(R.id.app_edit_return_address_phone).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateSaveButton()
            }
        })
        // Watching this TextView covers both picker choices and prefilled district text.
        findViewById<TextView>(R.id.app_edit_return_address_district).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateSaveButton()
            }
        })
        // Same check, triggered by the detail address field.
        findViewById<EditText>(R.id.app_edit_return_address_detail_address).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateSaveButton()
            }
        })

        // The create path gets region ids from the address methods response. Every other type
        // reads the passed-in model.
        if (addressType == ADDRESS_TYPE_CREATE) {
            // if add address, need addressMethods for mergeInfo
            observeAddressMethod()
        } else {
            observeRegions()
            // A blank extra leaves onCreate early. The listeners are already set and the region
            // load has already started.
            intent.getStringExtra("address_data")?.let { addressJson ->
                if (addressJson.isNullOrBlank()) {
                    return
                }
                try {
                    // On a parse failure the error is only logged, the fields stay blank and the
                    // ids stay -1.
                    receiverAddress = Gson().fromJson(addressJson, ReceiverAddressModel::class.java)
                    fillAddressData(receiverAddress)
                } catch (e: Exception) {
                    Log.e("ReturnAddressActivity", "parse json err: $e")
                }
            }
        }
    }

    @SensorsDataInstrumented
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The edit action unlocks the form in place, and both branches record the menu click for
        // analytics.
        if (item.itemId == R.id.action_edit) {
            enterEditMode()
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return true
        }
        val result = super.onOptionsItemSelected(item)
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return result
    }

    /**
     * In edit mode the edit action is hidden, because the form is unlocked there after the regions
     * load.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        if (addressType == ADDRESS_TYPE_EDIT) {
            menu?.findItem(R.id.action_edit)?.isVisible = false
        }
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * The type values are the strings "0" for create and "1" for edit, read from the
     * "address_type" extra.
     */
    companion object {
        private const val EXTRA_IS_FROM_WEB = "is_from_web"
        private const val ADDRESS_TYPE_CREATE = "0"
        private const val ADDRESS_TYPE_EDIT = "1"
    }
}
