package com.inmobi.cmp.data.model

/**
 * Colors as ARGB numbers; an absent color leaves the screen's night-mode default.
 */
data class ChoiceStyleSheet(
    val tabBackgroundColor: Long? = null,
    val tabTextColor: Long? = null,
    val searchBarBackgroundColor: Long? = null,
    val searchBarForegroundColor: Long? = null,
)
