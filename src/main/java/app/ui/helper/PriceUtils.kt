/*
 * Helpers for price input and display: formatPrice renders a numeric string in the default
 * locale's number format, and two attach functions add TextWatchers that rewrite an EditText as
 * the user types. Each watcher acts in onTextChanged, calls setText on the same field and moves
 * the cursor to the end. That setText runs the watcher again on the new text, so each rewrite must
 * yield text the next pass leaves unchanged.
 */
package app.ui.helper

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.EditText
import java.text.NumberFormat

fun formatPrice(num: String): String {
    return NumberFormat.getInstance().format(num.toDouble())
}

/**
 * 过滤输入金额价格 格式 保证 正确的格式.两位整数 ，一位小数
 */
fun attachPricePointFilter(editText: EditText) {
    editText.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Reads the field itself rather than s, and trims surrounding spaces before every
            // check.
            var text: CharSequence = editText.text.trim()
            Log.d("setPricePoint", "text = $text")
            if (text.contains(".")) {
                var index = text.indexOf('.')
                Log.d("setPricePoint", "index of . = $index")
                //整数位>2位
                if (index > 2) {
                    text = text.subSequence(index - 2, text.length)
                    Log.d("setPricePoint", "final text = $text")
                    editText.setText(text)
                    editText.setSelection(editText.text.length)
                    // Returns because setText already reran this watcher on the shortened text.
                    return
                }
                //小数位>1位
                if (text.length - 1 - index > 1) {
                    text = text.subSequence(0, index + 2)
                    Log.d("setPricePoint", "final text = $text")
                    editText.setText(text)
                    editText.setSelection(editText.text.length)
                }
            } else { //整数位>2位
                // Without a point only the first two digits stay: "456" becomes "45".
                if (text.length > 2) {
                    text = text.subSequence(0, 2)
                    Log.d("setPricePoint", "final text = $text")
                    editText.setText(text)
                    editText.setSelection(editText.text.length)
                }
            }
            // A leading point gets a zero in front: ".5" becomes "0.5".
            if (text.startsWith(".")) {
                text = "0$text"
                Log.d("setPricePoint", "final text = $text")
                editText.setText(text)
                editText.setSelection(text.length)
            }
            if (text.startsWith("0")) {
                if (text.length > 1) {
                    // first_0 ends as the index of the first non-zero character, or -1 when every
                    // character is a zero.
                    var first_0 = -1
                    for (i in text.indices) {
                        if (text[i] != '0') {
                            first_0 = i
                            break
                        }
                    }
                    Log.d("setPricePoint", "index of first none 0 = $first_0")
                    if (text.contains(".")) {
                        var point = text.indexOf(".")
                        Log.d("setPricePoint", "index of . = $point")
                        if (point != 1) {
                            // When the first non-zero character is the point, one zero is kept
                            // before it: "00.5" becomes "0.5".
                            if (first_0 >= point) {
                                text = text.subSequence(point - 1, text.length)
                            } else {
                                if (first_0 < 0) {
                                    first_0 = 0
                                }
                                // Otherwise leading zeros are dropped: "05.5" has its first
                                // non-zero at 1 and becomes "5.5".
                                text = text.subSequence(first_0, text.length)
                            }
                            Log.d("setPricePoint", "final text = $text")
                            editText.setText(text)
                            editText.setSelection(text.length)
                        }
                    } else {
                        // All zeros collapse to one, "00" to "0"; otherwise "05" becomes "5".
                        if (first_0 == -1) {
                            text = text.subSequence(0, 1)
                            Log.d("setPricePoint", "final text = $text")
                            editText.setText(text)
                            editText.setSelection(text.length)
                            return
                        }
                        text = text.subSequence(first_0, text.length)
                        Log.d("setPricePoint", "final text = $text")
                        editText.setText(text)
                        editText.setSelection(text.length)
                        return
                    }
                }
            }
        }

        override fun afterTextChanged(s: Editable?) {}
    })
}

/**
 * 不允许以 0 开头，输入 0 开头时改为 1
 */
fun attachZeroGuard(editText: EditText) {
    editText.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Any leading zero replaces the whole text with "1", so typing "0" shows "1"; the new
            // text no longer starts with zero, so the rerun stops there.
            if (s.toString().startsWith("0")) {
                editText.setText("1")
                editText.setSelection(1)
            }
        }

        override fun afterTextChanged(s: Editable) {}
    })
}
