package com.inmobi.cmp.core.util

import java.security.MessageDigest

/**
 * @return the MD5 digest of [value]'s UTF-8 bytes as lowercase hex
 */
fun getMd5(value: String): String =
    MessageDigest.getInstance("MD5").digest(value.toByteArray())
        .joinToString("") { "%02x".format(it) }
