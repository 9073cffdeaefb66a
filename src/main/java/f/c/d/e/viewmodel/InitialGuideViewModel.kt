/*
 * Supplies the first-launch guide screen with four image, title and subtitle entries. It also says
 * whether this guide version was already shown and whether the guide applies given the stored
 * login state. The shown flag is read once from InitialGuidePrefs and written back through
 * setGuideShown.
 */
package f.c.d.e.viewmodel

import androidx.lifecycle.ViewModel
import app.data.user.UserSession
import app.data.user.UserTokenStore
import app.machine.repo.InitialGuidePrefs
import com.qualador.jdx.machineman.R
import com.qualador.jdx.machineman.model.InitialGuideModel

class InitialGuideViewModel : ViewModel() {

    /**
     * Reads and writes both use this key, so changing it changes which stored flag both see.
     */
    private val guideVersion = 1

    /**
     * Read once at construction, so setGuideShown does not update it on the same instance.
     */
    val isGuideShown: Boolean = InitialGuidePrefs.isShowed(guideVersion)

    val guideItems = listOf(
        InitialGuideModel(R.drawable.ic_guide_image_1, R.string.app_initial_guide_tip_1, R.string.app_initial_guide_sub_tip_1),
        InitialGuideModel(R.drawable.ic_guide_image_2, R.string.app_initial_guide_tip_2, R.string.app_initial_guide_sub_tip_2),
        InitialGuideModel(R.drawable.ic_guide_image_3, R.string.app_initial_guide_tip_3, R.string.app_initial_guide_sub_tip_3),
        InitialGuideModel(R.drawable.ic_guide_image_4, R.string.app_initial_guide_tip_4, R.string.app_initial_guide_sub_tip_4)
    )

    /**
     * True when no token is stored or when no user info is cached, so the guide ends on login;
     * evaluated once at construction.
     */
    val guideEnabled: Boolean = (UserTokenStore.isTokenBlank() || UserSession.isEmpty())

    fun setGuideShown(showed: Boolean) {
        InitialGuidePrefs.setShowed(showed, guideVersion)
    }

}
