/*
 * Numbered-list tag whose instance counts its own items and indents each item by nesting depth.
 */
package com.inmobi.cmp.presentation.util.html

import android.text.Editable
import android.text.style.LeadingMarginSpan

class OlTag : ListTag() {
    /**
     * Per instance, so each ordered list numbers its items from 1.
     */
    private var nextIdx = 1
    override fun getReplaces(listItem: Editable, depth: Int): Array<Any> {
        val indent = listItemIndentPx * (depth - 1)
        // Depth 1 gives 0, and every depth from 2 up gives 20 px: depth 3 is 40 − 20, and depth 4
        // is 60 − 40.
        val bulletIndent = if (depth > 2) indent - (depth - 2) * listItemIndentPx else indent
        return arrayOf(
            LeadingMarginSpan.Standard(bulletIndent)
        )
    }

    override fun openItem(out: Editable) {
        super.openItem(out)
        // Writes the number after the line break and the mark, so the first item reads "1. " and
        // the next reads "2. ".
        out.append("${nextIdx++}. ")
    }

}
