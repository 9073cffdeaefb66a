/*
 * Fills one guide page from the guideItems entry at the index passed through newInstance. On the
 * last page it shows a start button. The button marks the guide as shown, routes to login or the
 * main screen through ARouter, and finishes the hosting activity.
 */
package com.qualador.jdx.machineman.ui.guide

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.qualador.jdx.frame_core.base.ui.BaseFragment
import com.qualador.jdx.machineman.R
import com.alibaba.android.arouter.launcher.ARouter
import app.info.AppInfo
import f.c.d.e.viewmodel.InitialGuideViewModel

class InitialGuideFragment : BaseFragment() {

    companion object {
        private const val ARG_PAGE_INDEX = "guide_page_index"

        /**
         * The index goes into arguments rather than a field, so it is restored when the framework
         * recreates the fragment.
         */
        fun newInstance(index: Int): InitialGuideFragment {
            return InitialGuideFragment().apply {
                arguments = Bundle().apply { putInt(ARG_PAGE_INDEX, index) }
            }
        }
    }

    override fun getContentLayoutId(): Int = R.layout.fragment_initial_guide

    override fun isToolbarVisible() = false

    /**
     * The view model is fetched from the activity's store, so the fragment reads the same
     * guideItems that size the pager.
     */
    private val viewModel by lazy {
        ViewModelProvider(requireActivity()).get(InitialGuideViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If there are no arguments, this falls back to page 0.
        val index = arguments?.getInt(ARG_PAGE_INDEX, 0) ?: 0
        // An out-of-range index leaves the image and texts unset, but the button logic below still
        // runs.
        if (index >= 0 && index < viewModel.guideItems.size) {
            val item = viewModel.guideItems[index]
            requireView().findViewById<ImageView>(R.id.initial_guide_img)?.setImageResource(item.imgSrc)
            requireView().findViewById<TextView>(R.id.initial_guide_tip)?.text = getString(item.title)
            requireView().findViewById<TextView>(R.id.initial_guide_sub_tip)?.text = getString(item.subTitle)
        }
        requireView().findViewById<TextView>(R.id.initial_guide_start_enjoy)?.run {
            // With 4 items only index 3 shows the button. An empty list gives -1, which no page
            // matches.
            val isLastPage = index == viewModel.guideItems.size - 1
            visibility = if (isLastPage) View.VISIBLE else View.GONE
            setOnClickListener {
                viewModel.setGuideShown(true)
                val targetRoute =
                    if (viewModel.guideEnabled) "/jdx/login_activity" else AppInfo.mainActivityPath
                ARouter.getInstance().build(targetRoute).navigation()
                // Finishing here takes the guide off the back stack once the target screen opens.
                requireActivity().finish()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
