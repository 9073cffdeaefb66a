/*
 * Holds an ordered list of photo slots for a guided capture flow: four necessary slots first, then
 * optional detail slots, up to maxPhotoCount in total. initPhotos seeds the list from JdxPhotoItem
 * input, and updateCapturedPhoto, deletePhoto and findNextCapturePosition then change that same
 * list in place and republish it. Each change also posts a current position and a ScanPageState,
 * which tells the UI whether to show a guide, the camera, or a preview. A slot counts as captured
 * when its url or path is non-blank. All publishing goes through postValue, so reading .value
 * straight after a call can still return the earlier value.
 */
package camera.photo

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.scanner.pic.state.ScanPageState
import me.garririx.barcode_scanner.R
import me.garririx.barcode_scanner.camera.model.CameraPicModel
import me.garririx.barcode_scanner.camera.model.JdxPhotoItem
import kotlin.math.min

// 拍照viewmodel
class PhotoCaptureViewModel : ViewModel() {

    /**
     * Set through updateState, which skips repeated states, and also written directly by
     * deletePhoto.
     */
    val stateLiveData = MutableLiveData<ScanPageState>()

    // 存放默认的拍摄张数和要求
    private val defaultPicModels: ArrayList<CameraPicModel>
            by lazy {
                // Five entries: four necessary slots that have guide images, then one empty
                // optional slot with guideResId 0 and an empty name, which serves as the
                // add-a-detail entry.
                val arrayList = arrayListOf<CameraPicModel>()
                arrayList.add(
                    CameraPicModel(
                        url = null
                        , path = null
                        , guideResId = R.drawable.img_photo_pm
                        , resId = R.drawable.icon_photo_pm_on
                        , resIdHighlight = R.drawable.icon_photo_pm_on
                        , necessary = true
                        , name = "屏幕"
                        , title = "1/4 屏幕照片"
                    )
                )
                arrayList.add(
                    CameraPicModel(
                        url = null
                        , path = null
                        , guideResId = R.drawable.image_photo_db
                        , resId = R.drawable.icon_photo_db_off
                        , resIdHighlight = R.drawable.icon_photo_db_on
                        , necessary = true
                        , name = "底部"
                        , title = "2/4 充电口/螺丝孔"
                    )
                )
                arrayList.add(
                    CameraPicModel(
                        url = null
                        , path = null
                        , guideResId = R.drawable.image_photo_bm
                        , resId = R.drawable.icon_photo_bm_off
                        , resIdHighlight = R.drawable.icon_photo_bm_on
                        , necessary = true
                        , name = "背面"
                        , title = "3/4 机身背面"
                    )
                )
                arrayList.add(
                    CameraPicModel(
                        url = null
                        , path = null
                        , guideResId = R.drawable.image_photo_cm
                        , resId = R.drawable.icon_photo_cm_off
                        , resIdHighlight = R.drawable.icon_photo_cm_on
                        , necessary = true
                        , name = "侧面"
                        , title = "4/4 机身侧面"
                    )
                )
                arrayList.add(
                    CameraPicModel(
                        url = null
                        , path = null
                        , guideResId = 0
                        , resId = R.drawable.icon_photo_more_off
                        , resIdHighlight = R.drawable.icon_photo_more_on
                        , necessary = false
                        , name = ""
                        , title = "细节补充(非必拍)"
                    )
                )
                arrayList
            }

    // 默认的，其实启动的时候就会被最大张数覆盖
    var maxPhotoCount = 9
    /**
     * Detail names are computed as i - indexOffset + 1, so with 4 the slot at index 4 is 细节1.
     * initPhotos uses a fixed i - 3 instead, which gives the same result while this stays 4.
     */
    var indexOffset = 4
    // 已拍摄的照片存放（和可能存在的必拍照）
    val photoListLiveData = MutableLiveData<ArrayList<CameraPicModel>>()

    // LiveData of list position
    val currentPositionLiveData = MutableLiveData<Int>().apply { value = 0 }
    /**
     * Returns 0 when nothing has been delivered yet.
     */
    fun getCurrentPositionValue() = currentPositionLiveData.value ?: 0

    // 如果编辑过则为true
    var edited = false
    // 编辑位置的索引，需要与edit一起使用
    var changedPosition = 0

    /**
     * 获取拍摄的照片列表，如果还没有列表，就返回默认的照片模型
     */
    fun getPhotoList() : ArrayList<CameraPicModel> {
        // Until a posted list is delivered, this returns the shared lazy defaults, so callers that
        // mutate the result are mutating defaultPicModels itself.
        return photoListLiveData.value ?: defaultPicModels
    }

    /**
     * 传入指定的照片列表并初始化
     */
    fun initPhotos(photos: ArrayList<JdxPhotoItem>
                   , startPosition: Int
                   , maxPhotoCount: Int
                   , canEdit: Boolean) {
        // Overwrites the field so that padPhotos and findNextCapturePosition use the caller's
        // limit.
        this.maxPhotoCount = maxPhotoCount
        // This is the live list, or the defaults, and it is changed in place below.
        var existedPhotos = getPhotoList()
        Log.d("Scanner", "init photo existed photo = " + existedPhotos)
        Log.d("Scanner", "init photo existed photo size = " + existedPhotos.size)
        // Example: 6 items with max 9 gives length 6. Indexes 0..4 overwrite the existing slots,
        // including the optional placeholder at 4, and index 5 is inserted as 细节2.
        val length = min(photos.size, maxPhotoCount)
        // 已有照片覆盖原始照片数据
        (0 until length).forEach { i ->
            if (i < existedPhotos.size) {
                // Only name, url and path are copied, and a null name becomes "". Each slot's
                // necessary flag, guide image and icons stay as they were.
                existedPhotos[i].name = photos[i].name ?: ""
                existedPhotos[i].url = photos[i].url
                existedPhotos[i].path = photos[i].path
            } else {
                // 超出的部分作为细节补充照片添加
                existedPhotos.add(i,
                    CameraPicModel(url = photos[i].url,
                        path = photos[i].path,
                        guideResId = 0,
                        resId = R.drawable.icon_photo_more_off,
                        resIdHighlight = R.drawable.icon_photo_more_on,
                        necessary = false,
                        name = "细节${i - 3}",
                        title = "细节补充${i - 3}"
                    ))
            }
        }

        // When editable, padding may add a trailing empty slot for more details. Otherwise the
        // list is cut to the number of supplied photos: 2 photos leave only the first two
        // necessary slots, and 0 photos leave an empty list.
        if (canEdit) {
            // 补充所有照片数
            existedPhotos = padPhotos(existedPhotos)
        } else {
            if (existedPhotos.size > photos.size) {
                existedPhotos = ArrayList(existedPhotos.subList(0, photos.size))
            }

        }
        // 处理传入的启动位置，如果启动位置超出了合法范围，则设为第一个
        val start = when {
            // A start position outside the list falls back to 0.
            startPosition >= 0 && startPosition < existedPhotos.size -> {
                startPosition
            }
            else -> {
                0
            }
        }
        Log.d("Scanner", "init photo start position = " + start)
        Log.d("Scanner", "init photo final photos = " + existedPhotos)
        photoListLiveData.postValue(existedPhotos)
        currentPositionLiveData.postValue(start)
        // An empty list posts position 0 and leaves the page state unchanged.
        val activeModel = existedPhotos.getOrNull(start) ?: return
        // An empty slot shows its guide if it has one, and otherwise goes straight to capture. A
        // filled slot shows the preview that matches its kind.
        when {
            (activeModel.url.isNullOrBlank() && activeModel.path.isNullOrBlank()) -> {
                when {
                    (activeModel.guideResId != 0) -> {
                        updateState(ScanPageState.STATE_GUIDE)
                    }
                    else -> {
                        updateState(ScanPageState.STATE_CAPTURE)
                    }
                }
            }
            else -> {
                updateState(if (activeModel.necessary) ScanPageState.STATE_PREVIEW_NECESSARY else ScanPageState.STATE_PREVIEW_DETAIL)
            }
        }
    }

    /**
     * 删除指定位置的照片，并通知UI展示位置
     */
    fun deletePhoto(position: Int) {
        val photos = getPhotoList()
        Log.d("Scanner", "delete pic position = " + position)
        Log.d("Scanner", "delete pic original size = " + photos.size)
        // An out-of-range position is only logged.
        if (position in 0 until photos.size) {
            val posModel = photos[position]
            when {
                // Necessary slots keep their place and are only cleared, so the first four
                // positions stay fixed.
                posModel.necessary -> {
                    // 必拍照片仅仅清空路径和URL
                    posModel.url = null
                    posModel.path = null
                }
                else -> {
                    // 可补充照片则删除，并重命名后面的照片
                    photos.remove(posModel)
                    Log.d("Scanner", "delete pic existed photos size after delete = " + photos.size)
                    val offset = indexOffset
                    // Re-numbers the shifted filled slots from their new index. Example with
                    // offset 4: deleting at 5 moves the old index 6 to 5, which becomes 细节2. Empty
                    // slots, such as the trailing placeholder, keep their names.
                    for (i in position until photos.size) {
                        Log.d("Scanner", "delete pic rename i = " + i)
                        val posModel = photos[i]
                        Log.d("Scanner", "delete pic rename = " + posModel)
                        Log.d("Scanner", "delete pic rename pos = " + (i - offset + 1))
                        if (!(posModel.path.isNullOrBlank() && posModel.url.isNullOrBlank())){
                            posModel.name = "细节${i - offset + 1}"
                            posModel.title = "细节补充${i - offset + 1}"
                        }
                        Log.d("Scanner", "delete pic after rename = " + posModel)
                    }
                }
            }
            Log.d("Scanner", "delete pic size after delete = " + photos.size)
            Log.d("Scanner", "delete pic photos after delete = " + photos)
            // If the new last slot is filled, this may append a fresh empty slot; if the list is
            // over maxPhotoCount, it truncates it.
            val finalPhotos = padPhotos(photos)
            Log.d("Scanner", "delete pic size final = " + finalPhotos.size)
            Log.d("Scanner", "delete pic final photos = " + finalPhotos)
            // Records that the list changed and where, for callers that read these fields.
            edited = true
            changedPosition = position
            // 变更，删除数据
            photoListLiveData.postValue(finalPhotos)
            // 通知变更界面
            val shownPosition = min(position, finalPhotos.size - 1).coerceAtLeast(0)
            currentPositionLiveData.postValue(shownPosition)
            val model = finalPhotos.getOrNull(shownPosition) ?: return
            // Posts directly, without updateState's duplicate check. A necessary slot always gets
            // the guide state; since it was just cleared, its content is not checked.
            when {
                model.necessary -> {
                    stateLiveData.postValue(ScanPageState.STATE_GUIDE)
                }
                (model.url.isNullOrBlank() && model.path.isNullOrBlank()) -> {
                    stateLiveData.postValue(ScanPageState.STATE_CAPTURE)
                }
                else -> {
                    stateLiveData.postValue(ScanPageState.STATE_PREVIEW_DETAIL)
                }
            }
        } else {
            Log.e("Scanner", "error position $position")
        }
    }

    /**
     * 找到列表中第一个没有拍摄的位置
     */
    fun findFirstEmptyPosition(): Int {
        // Returns -1 when every slot is filled.
        return getPhotoList().indexOfFirst {
            it.path.isNullOrBlank()
                    && it.url.isNullOrBlank()
        }
    }

    /**
     * 设置指定打开的位置
     */
    fun selectPosition(position: Int) {
        // Checks only the posted list, so before initPhotos's list is delivered the size is 0 and
        // no position is accepted. An unchanged position is not reposted.
        if (position >= 0 && position < (photoListLiveData.value?.size ?: 0)) {
            if (currentPositionLiveData.value == null || currentPositionLiveData.value != position) {
                currentPositionLiveData.postValue(position)
            }
        }
    }

    /**
     * Count = 照片数组个数，根据这个个数，可以获取到下一个应该拍照的位置，如果到了最大限制，则说明不用再
     * 往后面打开一张拍摄界面了。这与删除这张照片应当重新打开拍照界面不一样
     */
    fun findNextCapturePosition() {
        val model: CameraPicModel?
        val count = countCapturedPhotos()
        val photoList = getPhotoList()
        Log.d("Scanner", "findNextCapturePosition -> existed photo size = $count")
        // When the captured count reaches maxPhotoCount, the last slot decides the outcome. last()
        // needs a non-empty list.
        when {
            (count >= maxPhotoCount) -> {
                // 说明照片已经齐全了
                val spareAddModel = photoList.last()
                Log.d("Scanner", "findNextCapturePosition -> last = $spareAddModel")
                if (spareAddModel.url.isNullOrBlank() && spareAddModel.path.isNullOrBlank()) {
                    // =最后一个是空的
                    model = photoList.firstOrNull {
                        it.path.isNullOrBlank()
                                && it.url.isNullOrBlank()
                    }
                } else {
                    // 说明最后一个是满的
                    updateState(if (spareAddModel.necessary) ScanPageState.STATE_PREVIEW_NECESSARY else ScanPageState.STATE_PREVIEW_DETAIL)
                    currentPositionLiveData.postValue(photoList.size - 1)
                    return
                }
            }
            else -> {
                // 否则，寻找从前面数第一个未拍摄照片的位置，与删除照片不一样
                model = photoList.firstOrNull {
                    it.path.isNullOrBlank()
                            && it.url.isNullOrBlank()
                }
            }
        }
        Log.d("Scanner", "findNextCapturePosition -> model = $model")
        if (model != null) {
            // 模型不为空
            val indexOf = photoList.indexOf(model)
            Log.d("Scanner", "next capture position = " + indexOf)
            currentPositionLiveData.postValue(indexOf)
            // Necessary slots show their guide first; optional slots open the camera directly.
            if (model.necessary) {
                // 需要显示引导UI
                updateState(ScanPageState.STATE_GUIDE)
            } else {
                updateState(ScanPageState.STATE_CAPTURE)
            }
        } else {
            // 没有未拍摄的位置，回到第一个位置并显示引导
            currentPositionLiveData.postValue(0)
            updateState(ScanPageState.STATE_GUIDE)
        }
    }

    /**
     * 计算当前照片张数，就是路径或者URL不为空的 -> 表示拍摄一张
     */
    fun countCapturedPhotos(): Int {
        // Counts only the posted list, so it returns 0 before one is delivered, even though
        // getPhotoList would return the defaults.
        val count = photoListLiveData.value?.count {
            !(it.url.isNullOrBlank() && it.path.isNullOrBlank())
        } ?: 0
        Log.d("Scanner", "captured photos count = $count")
        return count
    }

    /**
     * 获取指定的位置照片对象
     */
    fun getPhotoAt(position: Int): CameraPicModel? {
        return try {
            // An invalid index returns null instead of throwing.
            getPhotoList()[position]
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 拍摄完一张后，更新当前位置的图片，并切换到下一个拍摄位置
     */
    fun updateCapturedPhoto(path: String) {
        // Reads the last delivered position, which may not include a pending postValue.
        val currentPosition = getCurrentPositionValue()
        val originalPhotos = photoListLiveData.value
        originalPhotos?.let {
            // currentPosition must be inside the list, or this indexing throws.
            val currentModel = originalPhotos[currentPosition]
            Log.d("Scanner", "update photo position = " + currentPosition)
            Log.d("Scanner", "update photo current = " + currentModel)
            // A necessary slot takes the new file path, and its url is cleared.
            if (currentModel.necessary) {
                currentModel.url = null
                currentModel.path = path
            } else {
                when {
                    // The size check counts the empty placeholder too. Example: max 9, size 5,
                    // position 4 inserts 细节1 at 4 and pushes the placeholder to 5.
                    originalPhotos.size < maxPhotoCount -> {
                        // 说明还有空间，就直接插入
                        originalPhotos.add(currentPosition,
                            CameraPicModel(url = null
                                , path = path
                                , guideResId = 0 // 补充细节照片就没有预览图片
                                , resId = currentModel.resId
                                , resIdHighlight = currentModel.resIdHighlight
                                , necessary = false
                                , name = "细节${currentPosition - indexOffset + 1}"
                                , title = "细节补充${currentPosition - indexOffset + 1}"
                                ))
                    }
                    else -> {
                        // 说明已经满了，替换当前的照片
                        currentModel.url = null
                        currentModel.path = path
                        currentModel.name = "细节${currentPosition - indexOffset + 1}"
                        currentModel.title = "细节补充${currentPosition - indexOffset + 1}"
                    }
                }
            }
        }

        // A missing list is posted as an empty list.
        val currentPhotos = originalPhotos ?: arrayListOf()
        Log.d("Scanner", "update photo new size = " + currentPhotos.size)
        Log.d("Scanner", "update photo new photos = " + currentPhotos)
        edited = true
        changedPosition = currentPosition
        photoListLiveData.postValue(currentPhotos)
        // The list was changed in place and is the same object that .value holds, so
        // findNextCapturePosition sees the new photo before the posted value arrives.
        findNextCapturePosition()
    }

    /**
     * 更新页面状态，状态没有变化时不通知
     */
    fun updateState(state: ScanPageState) {
        // Compares against the last delivered value only, so a state that is posted but not yet
        // delivered is not treated as current.
        if (stateLiveData.value == state) {
            return
        }
        stateLiveData.postValue(state)
    }

    /**
     * 补充照片张数直到字段要求的个数
     */
    private fun padPhotos(existedPhotos: ArrayList<CameraPicModel>): ArrayList<CameraPicModel> {
        // If the size equals maxPhotoCount, the list is returned as is. If it is larger, it is cut
        // to the limit. If it is smaller, one empty detail slot may be added.
        val size = existedPhotos.size
        when {
            size == maxPhotoCount -> {
                // 限制张数相同
                return existedPhotos
            }
            size > maxPhotoCount -> {
                // 张数超出张数要求，直接截断
                val subPhotos = ArrayList(existedPhotos.subList(0, maxPhotoCount))
                return subPhotos
            }
            else -> {
                // 张数小于张数要求，需要看最后一张图是否有空间要求
                val lastModel = existedPhotos.last()
                Log.d("Scanner", "size check last = " + lastModel)
                if (lastModel.url.isNullOrBlank() && lastModel.path.isNullOrBlank()) {
                    // 如果最后一个是空的，就不补充
                    return existedPhotos
                }

                // Only a filled optional last slot gets a new empty slot after it. A filled
                // necessary last slot, such as four captured necessary slots with max 9, gets
                // nothing appended.
                if (!lastModel.necessary) {
                    existedPhotos.add(CameraPicModel(name = "",
                        title = "细节补充(非必拍)",
                        path = null,
                        url = null,
                        guideResId = 0,
                        resId = R.drawable.icon_photo_more_off,
                        necessary = false,
                        resIdHighlight = R.drawable.icon_photo_more_on))
                    return existedPhotos
                }
            }
        }
        return existedPhotos
    }

    /**
     * Counts over the posted list, or over the defaults when none has been delivered yet.
     */
    fun necessaryCount(): Int = getPhotoList().count { it.necessary }

    /**
     * Adding a detail uses the same search as after a capture.
     */
    fun addDetailPhoto() = findNextCapturePosition()

    /**
     * 计算已拍摄的必拍照片张数，就是路径或者URL不为空的 -> 表示拍摄一张
     */
    fun countNecessaryCaptured(): Int {
        // Like countCapturedPhotos, this returns 0 until a list is delivered.
        val count = photoListLiveData.value?.count {
            it.necessary && !(it.url.isNullOrBlank() && it.path.isNullOrBlank())
        } ?: 0
        return count
    }

    /**
     * 计算已拍摄的非必拍照片张数，就是路径或者URL不为空的 -> 表示拍摄一张
     */
    fun countOptionalCaptured(): Int {
        // Counts filled optional slots only; empty placeholders are skipped.
        val count = photoListLiveData.value?.count {
            (!it.necessary)
                    && !(it.url.isNullOrBlank() && it.path.isNullOrBlank())
        } ?: 0
        return count
    }
}
