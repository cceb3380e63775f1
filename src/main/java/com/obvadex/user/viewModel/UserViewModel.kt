/*
 * Runs the user account requests on background coroutines through the base class's launch helpers
 * and exposes their results as LiveData. Each public method makes one request, then either saves
 * and posts the result or posts null (or an empty string) on failure. The login, user-info and
 * auth calls all write to the same appUserInfo stream, so the latest finished request wins.
 * wechatBind and phoneBind reuse getAppUserInfo after success, so a successful bind is seen by
 * observers of appUserInfo.
 */
package com.obvadex.user.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSON

import com.darket.dexun.wifi.StringDecoder
import com.obvadex.common.utils.CommonUtils
import com.obvadex.user.bean.AppUserInfo
import com.obvadex.user.bean.UserPageTypeBean
import com.obvadex.user.manager.WeChatLoginManager

import java.util.TreeMap

import kotlinx.coroutines.Job

import zone.yusei.godvip.base.AccountManager
import zone.yusei.godvip.base.DeviceInfo
import zone.yusei.godvip.base.bean.StatusBean
import zone.yusei.godvip.base.ext.launch
import zone.yusei.godvip.base.ext.launchSimple
import zone.yusei.godvip.base.viewmodel.BaseViewModel
import zone.yusei.godvip.statics.AppLogger

/**
 * Holds no state besides its LiveData. All network calls are started through launch or
 * launchSimple, which take a request block, a success block and a failure block.
 */
class UserViewModel : BaseViewModel() {
    // Read next to messages that are built but never used
    private val tag = StringDecoder.decode(byteArrayOf(), byteArrayOf())

    /**
     * Written only by testApi2. It gets the parsed bean on a full success and null when the
     * request throws.
     */
    private val statusLiveData = MutableLiveData<StatusBean?>()
    val status: LiveData<StatusBean?> = statusLiveData

    /**
     * Shared by wechatLogin, getAppUserInfo and verifyAuth, and indirectly by both bind methods.
     * An observer cannot tell which call produced a value, and a failure in any of them posts
     * null.
     */
    private val appUserInfoLiveData = MutableLiveData<AppUserInfo?>()
    val appUserInfo: LiveData<AppUserInfo?> = appUserInfoLiveData

    /**
     * Set only by phoneVerify: a non-empty id on success and "" on failure.
     */
    private val appUserIdLiveData = MutableLiveData<String?>()
    val appUserId: LiveData<String?> = appUserIdLiveData

    /**
     * Receives the page-type bean from requestUserPageType, or null on failure. No public LiveData
     * is exposed for it here.
     */
    private val userPageTypeLiveData = MutableLiveData<UserPageTypeBean?>()

    //测试接口
    fun testApi2() {
        // launchSimple passes the raw HTTP response, so this block checks both the HTTP code and a
        // code field inside the JSON body.
        launchSimple({ testApiRequest() }, {
            if (it.code() == 200) {
                // A null body returns from the block without posting, so status keeps whatever
                // value it had before.
                val byteString = it.body()?.string() ?: return@launchSimple
                val jsonObject = JSON.parseObject(byteString)
                if (jsonObject[StringDecoder.decode(byteArrayOf(), byteArrayOf())] == 200) {
                    val dataObj = jsonObject.getJSONObject(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
                    // An absent or empty data object also posts nothing. Only a non-empty object
                    // reaches postValue.
                    if (dataObj != null && !dataObj.isEmpty()) {
                        val dataBean = JSON.parseObject(dataObj.toString(), StatusBean::class.java)
                        val value = dataObj[StringDecoder.decode(byteArrayOf(), byteArrayOf())]
                        StringDecoder.decode(byteArrayOf(), byteArrayOf())
                        StringDecoder.decode(byteArrayOf(), byteArrayOf()) + value
                        statusLiveData.postValue(dataBean)
                    }
                }
            }
            tag
            StringDecoder.decode(byteArrayOf(), byteArrayOf()) + it
        }, {
            // Reached only when the request fails. A 200 response with a bad body does not reach
            // here.
            statusLiveData.postValue(null)
            AppLogger.log(
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                StringDecoder.decode(byteArrayOf(), byteArrayOf())
            )
            tag
            StringDecoder.decode(byteArrayOf(), byteArrayOf())
        })
    }

    //请求用户信息基本类型
    fun requestUserPageType() {
        // A TreeMap iterates its keys in sorted order, whatever order they were put in.
        val params = TreeMap<String, Any>()
        // A missing logged-in user sends an empty string rather than leaving the key out.
        params[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = AccountManager.getUserInfo()?.userId ?: ""
        params[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = DeviceInfo.getDeviceId()

        launch({
            userPageTypeRequest(params)
        }, {
            tag
            StringDecoder.decode(byteArrayOf(), byteArrayOf()) + it.userPageType
            //保存用户类型
            CommonUtils.saveUserPageType(it.userPageType)
            userPageTypeLiveData.postValue(it)
        }, {
            userPageTypeLiveData.postValue(null)
            AppLogger.log(
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                StringDecoder.decode(byteArrayOf(), byteArrayOf())
            )
            tag
            StringDecoder.decode(byteArrayOf(), byteArrayOf())
        })
    }

    //微信登陆
    fun wechatLogin(
        token: String,
        wechatUserInfo: String,
        block: ((userInfo: AppUserInfo?) -> Unit)?
    ) {
        launch({ wechatLoginRequest(token, wechatUserInfo) }, {
            tag
            StringDecoder.decode(byteArrayOf(), byteArrayOf()) + it
            // Order matters: the info is stored first, then the callback runs, then the LiveData
            // is posted. Code in block can therefore read the saved info.
            WeChatLoginManager.saveAppUserInfo(it)
            block?.invoke(it)
            appUserInfoLiveData.postValue(it)
        }, {
            // On failure the callback still runs, with null, so callers must handle a null user.
            appUserInfoLiveData.postValue(null)
            block?.invoke(null)
            AppLogger.log(
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                StringDecoder.decode(byteArrayOf(), byteArrayOf())
            )
            tag
            StringDecoder.decode(byteArrayOf(), byteArrayOf())
        })
    }

    //获取用户信息
    fun getAppUserInfo(appUserID: String) {
        launch({ appUserInfoRequest(appUserID) }, {
            tag
            StringDecoder.decode(byteArrayOf(), byteArrayOf()) + it
            // Saves the fetched info like wechatLogin does, but with no callback.
            WeChatLoginManager.saveAppUserInfo(it)
            appUserInfoLiveData.postValue(it)
        }, {
            appUserInfoLiveData.postValue(null)
            AppLogger.log(
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                StringDecoder.decode(byteArrayOf(), byteArrayOf())
            )
            tag
            StringDecoder.decode(byteArrayOf(), byteArrayOf())
        })
    }

    /**
     * Returns the Job so the caller can cancel or wait on it. On success the result is posted
     * without being saved through WeChatLoginManager.
     */
    fun verifyAuth(authToken: String, authCode: String): Job =
        launch({ verifyAuthRequest(authToken, authCode) }, {
            tag
            StringDecoder.decode(byteArrayOf(), byteArrayOf()) + it
            appUserInfoLiveData.postValue(it)
        }, {
            appUserInfoLiveData.postValue(null)
            tag
            StringDecoder.decode(byteArrayOf(), byteArrayOf()) + it.message
        })

    //微信绑定手机
    fun wechatBind(
        code: String,
        appUserId: String
    ) = launchSimple({
        wechatBindRequest(appUserId, code)
    }, {
        tag
        StringDecoder.decode(byteArrayOf(), byteArrayOf()) + it.status
        // Both 200 and 201 count as success. For example, status 201 triggers
        // getAppUserInfo(appUserId), while 400 shows msg as a toast.
        if (it.status == 200 || it.status == 201) {
            getAppUserInfo(appUserId)
        } else {
            // This uses setValue, not postValue, which LiveData only accepts on the main thread.
            uiState.toastLiveData.value = it.msg
        }
    }, {
        tag
        StringDecoder.decode(byteArrayOf(), byteArrayOf()) + it.message
    })

    //手机号绑定微信
    fun phoneBind(
        phoneNumber: String,
        code: String,
    ) {
        val params = TreeMap<String, Any>()
        // Each id falls back to "" when no user info is stored.
        val wzAccountId = WeChatLoginManager.getAppUserInfo()?.wzAccountId ?: ""
        val appUserId = AccountManager.getUserInfo()?.userId ?: ""
        params[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = appUserId
        params[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = wzAccountId
        params[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = phoneNumber
        // toInt runs before the request starts, so a code such as "12a" throws
        // NumberFormatException here and no request is made.
        params[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = code.toInt()
        launchSimple({ phoneBindRequest(params) }, {
            tag
            StringDecoder.decode(byteArrayOf(), byteArrayOf()) + it.status
            // This refreshes the id read at the start of the call, not any id returned by the bind
            // response.
            if (it.status == 200 || it.status == 201) {
                getAppUserInfo(appUserId)
            } else {
                uiState.toastLiveData.value = it.msg
            }
        }, {
            tag
            StringDecoder.decode(byteArrayOf(), byteArrayOf()) + it.message
        })
    }


    //手机号校验
    fun phoneVerify(phoneNumber: String, code: String) =
        launch({ phoneVerifyRequest(phoneNumber, code) }, {
            // A null id from the response is replaced by a fixed default before posting.
            val apId = it ?: StringDecoder.decode(byteArrayOf(), byteArrayOf())
            //校验成功
            appUserIdLiveData.postValue(apId)
        }, {
            //校验失败
            appUserIdLiveData.postValue("")
            tag
            StringDecoder.decode(byteArrayOf(), byteArrayOf()) + it.message
        })


}
