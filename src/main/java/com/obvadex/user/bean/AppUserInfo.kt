/*
 * Holds the account id that the user endpoints return, or null when it is absent.
 */
package com.obvadex.user.bean

class AppUserInfo {
    var wzAccountId: String? = null
}
