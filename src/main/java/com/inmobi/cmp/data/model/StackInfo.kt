package com.inmobi.cmp.data.model

/**
 * A stack row: its id, name and the label of its combined consent state.
 */
data class StackInfo(val id: Int, val name: String, val state: String)
