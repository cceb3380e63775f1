/*
 * Holds the signed-in account in process memory; saving null signs out, and getUserInfo then gives
 * null.
 */
package zone.yusei.godvip.base

class UserInfo(val userId: String)

// The signed-in account: the app saves it at sign-in.
object AccountManager {
    private var userInfo: UserInfo? = null

    fun getUserInfo(): UserInfo? = userInfo

    fun saveUserInfo(userInfo: UserInfo?) {
        this.userInfo = userInfo
    }
}
