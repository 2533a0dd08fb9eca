/*
 * Builds the spans for an unordered list item: an outer leading margin that grows with nesting
 * depth, plus a bullet whose gap shrinks as the depth increases.
 */
package com.inmobi.cmp.presentation.util.html;

import android.text.Editable;
import android.text.style.BulletSpan;
import android.text.style.LeadingMarginSpan;

public final class UlTag extends ListTag {
    /**
     * At depth 1 the margin is 0 and the bullet gap is the full indent. With an indent of 40, a
     * bullet margin of 10 and an item indent of 20, depth 3 gives a gap of 40-10-20=10 and a
     * margin of 40.
     */
    @Override
    protected Object[] getReplaces(Editable listItem, int depth) {
        int indentPx = getIndentPx();
        if (depth > 1) {
            indentPx = getIndentPx() - getBulletSpan().getLeadingMargin(true);
            if (depth > 2) {
                indentPx -= (depth - 2) * getListItemIndentPx();
            }
        }
        // The leading margin uses depth-1, so top-level items get no extra margin.
        return new Object[]{new LeadingMarginSpan.Standard(getListItemIndentPx() * (depth - 1)), new BulletSpan(indentPx)};
    }
}
