/*
 * Keeps the signed-in WeChat user in process memory; saving null clears it.
 */
package com.obvadex.user.manager

import com.obvadex.user.bean.AppUserInfo

// The app user info of the last WeChat sign-in.
object WeChatLoginManager {
    private var appUserInfo: AppUserInfo? = null

    fun saveAppUserInfo(info: AppUserInfo?) {
        appUserInfo = info
    }

    fun getAppUserInfo(): AppUserInfo? = appUserInfo
}
