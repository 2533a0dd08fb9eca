/*
 * Generic mapper from a JSON string to a T; the contract says nothing about malformed input.
 */
package com.inmobi.cmp.data.resolver;

public interface JsonResolver<T> {
    T map(String json);
}
