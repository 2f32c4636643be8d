/*
 * Toolbar extension that finds the child TextView showing the toolbar title and sets its typeface
 * from an asset font. Because it is declared as a member, it can only be called with a
 * FontFunction receiver in scope.
 */
package com.mitetra.android.dailyexpenses.utils

import android.graphics.Typeface
import android.support.v7.widget.Toolbar
import android.widget.TextView

class FontFunction {

    // Applies the custom font to the toolbar's title view
    fun Toolbar.changeToolbarFont() {
        (0 until childCount)
                .map { getChildAt(it) }
                .filter { it is TextView }
                .forEach {
                    val textView = it as TextView
                    if (textView.text == title) {
                        textView.typeface = Typeface.createFromAsset(textView.context.assets,"fonts/customFont")
                        // This non-local return from the inline forEach ends the function after
                        // the first matching view.
                        return
                    }
                }
    }
}
