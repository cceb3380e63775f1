/*
 * Signs in an account, then makes four view model calls in turn, waiting for each to settle before
 * printing the value it left behind.
 */
package com.obvadex.user.viewModel

import com.obvadex.common.utils.CommonUtils
import com.obvadex.user.bean.AppUserInfo
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import zone.yusei.godvip.base.AccountManager
import zone.yusei.godvip.base.UserInfo

// The module's start: does the app's part against the back end at api.url (by default the stand-in
// java stubs/UserApiServer.java) and prints what comes back. Surefire's default names leave it out:
// mvn -q test -Dtest=UserViewModelExample
@RunWith(RobolectricTestRunner::class)
class UserViewModelExample {
    @Test
    fun run() {
        // The account is saved before the view model exists, so AccountManager holds user-100 for
        // every call below.
        AccountManager.saveUserInfo(UserInfo("user-100"))
        println("account: ${AccountManager.getUserInfo()?.userId}")
        val viewModel = UserViewModel()

        var signedIn: AppUserInfo? = null
        // The block's argument is kept so it can be compared with what appUserInfo holds.
        viewModel.wechatLogin("token-1", "wechat-user") { signedIn = it }
        // settle runs the main-thread callbacks; printing without it could show values from before
        // the answer arrived.
        viewModel.settle()
        println("wechatLogin block: ${signedIn?.wzAccountId}, appUserInfo: ${viewModel.appUserInfo.value?.wzAccountId}")

        viewModel.getAppUserInfo("app-1")
        viewModel.settle()
        println("getAppUserInfo appUserInfo: ${viewModel.appUserInfo.value?.wzAccountId}")

        viewModel.requestUserPageType()
        viewModel.settle()
        println("requestUserPageType page type: ${CommonUtils.userPageType}")

        viewModel.phoneVerify("13800000000", "2468")
        viewModel.settle()
        println("phoneVerify appUserId: ${viewModel.appUserId.value}")
    }
}
