/*
 * Maps each id to one of three states: true, false or absent. Entries keep the order in which
 * their ids were first added, and forEach follows that order.
 */
package com.inmobi.cmp.core.model

/**
 * Holds a boolean for each id. An id that was never set or unset is not contained, so its value
 * reads as null.
 */
class Vector {
    private val items: MutableMap<Int, Boolean> = linkedMapOf()

    fun set(id: Int) {
        items[id] = true
    }

    fun unset(id: Int) {
        items[id] = false
    }

    fun contains(id: Int): Boolean = items.containsKey(id)

    operator fun get(id: Int): Boolean? = items[id]

    fun forEach(action: (id: Int, value: Boolean) -> Unit) {
        items.forEach { (id, value) -> action(id, value) }
    }

    fun clear() {
        items.clear()
    }

    // Only ids already held change; no new id is added.
    fun setAllOwnedItems() {
        // Writing to an existing key is not a structural change of a LinkedHashMap, so doing it
        // while iterating the keys is allowed.
        items.keys.forEach { items[it] = true }
    }

    fun unsetAllOwnedItems() {
        items.keys.forEach { items[it] = false }
    }
}
