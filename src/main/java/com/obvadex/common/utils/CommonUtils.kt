/*
 * Keeps the user's page type in memory; only saveUserPageType can change it.
 */
package com.obvadex.common.utils

object CommonUtils {
    // the user's page type, kept for the app to read
    var userPageType: Int? = null
        private set

    fun saveUserPageType(type: Int) {
        userPageType = type
    }
}
