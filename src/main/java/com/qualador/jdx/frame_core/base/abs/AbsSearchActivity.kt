/*
 * Builds a search screen that puts a search Toolbar above a content fragment supplied by the
 * subclass and forwards keywords to that fragment's search method. Keywords arrive in two ways.
 * The keyboard's search action sends the trimmed text at once, and, when shouldSearchOnChange is
 * true, an RxJava stream started in onStart and disposed in onStop passes on the latest text after
 * 500 ms without changes. onCreate wires the lazily inflated toolbar's clear button and EditText
 * and keeps them in fields that the listeners and the stream read later.
 */
package com.qualador.jdx.frame_core.base.abs

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import app.ui.ActivityUtils
import com.qualador.jdx.frame_core.R
import com.qualador.jdx.frame_core.base.ui.BaseActivity
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * 通用搜索Activity，用来提供一个统一的搜索输入框和搜索触发机制。
 * 搜索触发机制可以通过debounce和rx机制来实现，也可以通过软键盘回车来触发。
 * 这里通过子类Fragment来实现真实的搜索逻辑，通过分离关注点来适配大部分场景。
 */
abstract class AbsSearchActivity : BaseActivity() {

    companion object {
        private const val FRAGMENT_TAG = "abs_search_content_fragment"
    }

    /**
     * Inflated against abs_search_root_container only for layout params; attachToRoot is false, so
     * the view is not added here. lazy makes getToolbar and onCreate share one instance.
     */
    private val toolbarLazy: Toolbar by lazy {
        LayoutInflater.from(this)
            .inflate(
                R.layout.common_search_toolbar,
                findViewById<ViewGroup>(R.id.abs_search_root_container),
                false
            ) as Toolbar
    }

    private var searchInput: EditText? = null
    private var clearButton: ImageView? = null
    /**
     * Holds the debounced subscription made in onStart so that onStop can end it.
     */
    private var disposable: Disposable? = null

    override fun getContentLayoutId(): Int {
        return 0
    }

    override fun getMenuResId(): Int {
        return R.menu.menu_cancel
    }

    override fun getToolbar(): Toolbar? {
        return toolbarLazy
    }

    override fun getToolbarTitle(): TextView? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // prepareDoSearch looks the fragment up by FRAGMENT_TAG, so both must use the same tag.
        showFragment(createContentFragment(), FRAGMENT_TAG)
        val clearContentView = toolbarLazy.findViewById<ImageView>(R.id.search_content_clear)
        clearContentView?.let {
            it.setOnClickListener {
                // Clearing the text fires onTextChanged, which hides the clear button and, with
                // search-on-change on, emits an empty keyword.
                searchInput?.setText("")
            }
        }
        clearButton = clearContentView
        val searchEdittext = toolbarLazy.findViewById<EditText>(R.id.search_content)
        searchEdittext?.let {
            it.hint = getString(getHintResId())
            it.inputType = getInputType()
            // Caps input at getMaxLength characters; assigning a new array replaces any filters
            // set before.
            it.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(getMaxLength()))
            it.addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                        // The clear button is shown only while the field has text.
                        clearButton?.isVisible = (s?.length ?: 0) > 0
                    }

                    override fun afterTextChanged(s: Editable?) {
                    }
                })
            // The search key hides the keyboard and searches the current trimmed text. Returning
            // false for other actions leaves them to default handling.
            it.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ActivityUtils.hideKeyboard(this)
                    prepareDoSearch()
                    return@OnEditorActionListener true
                }
                false
            })
            if (shouldAutoFocus()) {
                it.requestFocus()
                ActivityUtils.showKeyboard(this)
            }
        }
        searchInput = searchEdittext
    }

    override fun isToolbarEnabled(): Boolean = false

    abstract fun createContentFragment(): AbsSearchFragment

    abstract fun getInputType(): Int

    abstract fun getHintResId(): Int

    open fun shouldSearchOnChange(): Boolean = true

    open fun shouldAutoFocus(): Boolean = true

    /**
     * The cancel menu item closes the screen; every other item goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            item.itemId == R.id.action_cancel -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    abstract fun getMaxLength(): Int

    override fun isHomeAsUpEnabled(): Boolean = false

    override fun onStart() {
        super.onStart()
        Log.d("AbsSearchActivity", "subscriber ->onStart")
        // Paired with the dispose in onStop; each onStart builds a new Observable and
        // subscription.
        observeSearchInput()
    }

    private fun observeSearchInput() {
        if (shouldSearchOnChange()) {
            // On subscribe, a SearchTextWatcher is attached that emits every text change. debounce
            // passes a value only after 500 ms with no newer one, so typing "abc" quickly yields
            // just "abc". observeOn moves delivery to the main thread for prepareDoSearch.
            disposable = Observable.create(ObservableOnSubscribe<String> { emitter ->
                searchInput?.addTextChangedListener(
                    SearchTextWatcher(
                        emitter
                    )
                )
            })
                .debounce(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ s ->
                    Log.d("AbsSearchActivity", "subscriber ->onNext输入的关键字：$s")
                    // The debounced text goes through untrimmed, and an empty string is passed as
                    // "" rather than falling back to the input field.
                    prepareDoSearch(s)
                }, ErrorConsumer)
        }
    }

    override fun onStop() {
        super.onStop()
        Log.d("AbsSearchActivity", "subscriber ->onStop")
        // After this no keywords arrive until the next onStart subscribes again.
        disposable?.dispose()
    }

    /**
     * A null wordToSearch falls back to the trimmed input text, or "" with no input view. The
     * search runs only if the tagged fragment is an AbsSearchFragment.
     */
    private fun prepareDoSearch(wordToSearch: String? = null) {
        findFragmentByTag(FRAGMENT_TAG)?.let {
            if (it is AbsSearchFragment) {
                it.search(wordToSearch ?: searchInput?.text?.toString()?.trim() ?: "")
            }
        }
    }

    /**
     * Forwards the full current text on each change to the emitter of the debounced stream.
     */
    class SearchTextWatcher(private val emitter: ObservableEmitter<String>) : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            emitter.onNext(s.toString())
        }

        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

    }

    /**
     * Only logs. An error ends the subscription, so change-driven searches stop until the next
     * onStart.
     */
    object ErrorConsumer : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            Log.d("AbsSearchActivity", "subscriber ->onError" + e.message)
        }

    }
}
