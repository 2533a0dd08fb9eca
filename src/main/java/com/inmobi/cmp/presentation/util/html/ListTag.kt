/*
 * Base handling for HTML list items while text is built into an Editable. openItem starts a new
 * line and leaves the tag object itself as a zero-length mark at the cursor. closeItem finds a
 * ListTag mark, removes it, and spans the item text with the subclass's replacement styles.
 */
package com.inmobi.cmp.presentation.util.html

import android.text.Editable
import android.text.Spanned
import android.text.style.BulletSpan

abstract class ListTag {
    protected val indentPx = 10
    /**
     * With indentPx at 10, each nesting level is 20 px wide.
     */
    protected val listItemIndentPx = 2 * indentPx
    protected val bulletSpan = BulletSpan(indentPx)
    protected abstract fun getReplaces(
        listItem: Editable,
        depth: Int
    ): Array<Any>

    private fun addBreakLine(editable: Editable) {
        // Makes sure an item starts and ends on its own line, without adding a blank line when the
        // text is empty or already ends in a newline.
        if (editable.isNotEmpty() && editable[editable.length - 1] != '\n') {
            editable.append("\n")
        }
    }

    private fun getLast(out: Spanned): ListTag? {
        val listTags = out.getSpans(0, out.length, ListTag::class.java)
        // Takes the last element of the array returned by getSpans, or null if there are no
        // ListTag spans.
        return if (listTags.isEmpty()) null else listTags[listTags.size - 1]
    }

    open fun openItem(out: Editable) {
        addBreakLine(out)
        out.setSpan(this, out.length, out.length, Spanned.SPAN_MARK_MARK)
    }

    fun closeItem(out: Editable, depth: Int) {
        addBreakLine(out)
        val mark = getLast(out)
        val where = out.getSpanStart(mark)
        out.removeSpan(mark)
        // An item with no text gets no styling spans.
        if (where != out.length) {
            val replaces = getReplaces(out, depth)
            for (replace in replaces) {
                out.setSpan(replace, where, out.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }
}
