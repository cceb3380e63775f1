/*
 * Drives UserViewModel against a MockWebServer that serves queued JSON answers in order, so each
 * test queues its answers in the order its calls will send requests. settle waits for the view
 * model's coroutines to finish, then take checks each request's path and body in arrival order. A
 * request with no queued answer gets a dropped connection, which is how the tests reach the
 * failure paths.
 */
package com.obvadex.user.viewModel

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSON
import com.obvadex.common.utils.CommonUtils
import com.obvadex.user.bean.AppUserInfo
import com.obvadex.user.manager.WeChatLoginManager
import kotlinx.coroutines.Job
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.QueueDispatcher
import okhttp3.mockwebserver.SocketPolicy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import zone.yusei.godvip.base.AccountManager
import zone.yusei.godvip.base.AppInfo
import zone.yusei.godvip.base.DeviceInfo
import zone.yusei.godvip.base.UserInfo
import zone.yusei.godvip.base.bean.StatusBean
import zone.yusei.godvip.base.utils.AppConstants
import java.security.MessageDigest
import java.util.TreeMap
import java.util.concurrent.TimeUnit

// Turns the main looper until the view model's coroutines are done.
fun UserViewModel.settle() {
    // This is the scope's Job; each launched coroutine stays a child of it until it completes.
    val jobs = viewModelScope.coroutineContext[Job]!!
    // Up to 500 rounds of 10 ms, about five seconds, give the HTTP call on OkHttp's threads time
    // to finish.
    repeat(500) {
        // Runs the callbacks posted to the main looper, where viewModelScope resumes its
        // coroutines.
        shadowOf(Looper.getMainLooper()).idle()
        if (jobs.children.none()) return
        Thread.sleep(10)
    }
    fail("the view model's jobs did not finish")
}

@RunWith(RobolectricTestRunner::class)
class UserViewModelTest {
    companion object {
        // NetworkApi reads api.url once per JVM: every test shares this server.
        val server = MockWebServer().apply {
            start()
            // url("/") ends in a slash, as a Retrofit base URL must.
            System.setProperty("api.url", url("/").toString())
        }
    }

    private val viewModel = UserViewModel()

    @Before
    fun setUp() {
        // what no answer is queued for fails as a dropped connection
        server.dispatcher = QueueDispatcher().apply {
            // A new dispatcher for each test drops any answer that an earlier test queued but
            // never used.
            setFailFast(MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST))
        }
        // Drains the requests recorded by earlier tests, so take sees only this test's requests.
        while (server.takeRequest(0, TimeUnit.SECONDS) != null) Unit
        // AccountManager and WeChatLoginManager outlive the view model, so they are reset here.
        AccountManager.saveUserInfo(UserInfo("u1"))
        WeChatLoginManager.saveAppUserInfo(null)
    }

    private fun answer(json: String) = server.enqueue(MockResponse().setBody(json))

    private fun take(path: String): Map<String, Any?> {
        val request = server.takeRequest(5, TimeUnit.SECONDS) ?: throw AssertionError("no request to $path")
        assertEquals(path, request.path)
        // The body is parsed with fastjson, so numbers come back as numbers; orEmpty gives an
        // empty map when the parse yields null, as for a GET without a body.
        return JSON.parseObject(request.body.readUtf8()).orEmpty()
    }

    /**
     * A LiveData that has no value yet delivers nothing when it is subscribed, so an empty list
     * means nothing was set.
     */
    private fun <T> LiveData<T>.record() = mutableListOf<T>().also { values -> observeForever { values += it } }

    @Test
    fun testApi2GetsTestApi2AndPostsNoFailure() {
        val status = viewModel.status.record()
        answer("""{"code":200,"msg":"ok","data":{"served":1}}""")
        viewModel.testApi2()
        viewModel.settle()
        take("/test/api2")
        // On success status stays unset; only a failure posts to it, as
        // failedConnectionPostsNullStatus shows.
        assertEquals(emptyList<StatusBean?>(), status)
    }

    @Test
    fun requestUserPageTypeSavesThePageType() {
        answer("""{"code":200,"msg":"ok","data":{"userPageType":3}}""")
        viewModel.requestUserPageType()
        viewModel.settle()
        assertTrue(take("/user/pageType").containsValue(DeviceInfo.getDeviceId()))
        assertEquals(3, CommonUtils.userPageType)
    }

    @Test
    fun wechatLoginCachesAndHandsOnTheUser() {
        answer("""{"code":200,"msg":"ok","data":{"wzAccountId":"wx-1"}}""")
        var given: AppUserInfo? = null
        viewModel.wechatLogin("tok", "info") { given = it }
        viewModel.settle()
        assertTrue(take("/user/wechatLogin").values.containsAll(listOf("tok", "info", AppInfo.getChannel())))
        assertEquals("wx-1", given?.wzAccountId)
        assertEquals("wx-1", viewModel.appUserInfo.value?.wzAccountId)
        assertEquals("wx-1", WeChatLoginManager.getAppUserInfo()?.wzAccountId)
    }

    @Test
    fun getAppUserInfoCachesAndPostsTheUser() {
        answer("""{"code":200,"msg":"ok","data":{"wzAccountId":"wx-a1"}}""")
        viewModel.getAppUserInfo("a1")
        viewModel.settle()
        assertTrue(take("/user/info").containsValue("a1"))
        assertEquals("wx-a1", viewModel.appUserInfo.value?.wzAccountId)
        assertEquals("wx-a1", WeChatLoginManager.getAppUserInfo()?.wzAccountId)
    }

    @Test
    fun verifyAuthPostsTheUser() {
        answer("""{"code":200,"msg":"ok","data":{"wzAccountId":"wx-v"}}""")
        viewModel.verifyAuth("tok", "4321")
        viewModel.settle()
        // verifyAuth posts to the same /user/info path, with its code among the posted values.
        assertTrue(take("/user/info").containsValue("4321"))
        assertEquals("wx-v", viewModel.appUserInfo.value?.wzAccountId)
    }

    @Test
    fun wechatBindWithStatus201RefreshesTheUser() {
        WeChatLoginManager.saveAppUserInfo(AppUserInfo().apply { wzAccountId = "wx-0" })
        // The bind answer is read by status, not code; 201 counts as success and makes the view
        // model fetch the user next, which consumes the second answer.
        answer("""{"status":201,"msg":"created"}""")
        answer("""{"code":200,"msg":"ok","data":{"wzAccountId":"wx-a1"}}""")
        viewModel.wechatBind("c1", "a1")
        viewModel.settle()
        assertTrue(take("/user/wechatBind").values.containsAll(listOf("a1", "wx-0", "c1")))
        assertTrue(take("/user/info").containsValue("a1"))
        assertEquals("wx-a1", viewModel.appUserInfo.value?.wzAccountId)
    }

    @Test
    fun phoneBindRefreshesTheSignedInUser() {
        answer("""{"status":200,"msg":"ok"}""")
        answer("""{"code":200,"msg":"ok","data":{"wzAccountId":"wx-u1"}}""")
        viewModel.phoneBind("138", "1234")
        viewModel.settle()
        // This passes only if the code was sent as the JSON number 1234 and not as a string.
        assertTrue(take("/user/bindPhone").containsValue(1234))
        // The refresh uses u1, the account saved in setUp.
        assertTrue(take("/user/info").containsValue("u1"))
        assertEquals("wx-u1", viewModel.appUserInfo.value?.wzAccountId)
    }

    @Test
    fun phoneVerifyPostsTheAppUserId() {
        answer("""{"code":200,"msg":"ok","data":"app-7"}""")
        viewModel.phoneVerify("138", "66")
        viewModel.settle()
        assertTrue(take("/user/verifyPhone").containsValue("66"))
        assertEquals("app-7", viewModel.appUserId.value)
    }

    @Test
    fun bodyIsSignedOverItsOtherFieldsWithTheKey() {
        // No answer is queued, so the call fails, but its request is still recorded.
        viewModel.getAppUserInfo("a1")
        viewModel.settle()
        val body = TreeMap(take("/user/info"))
        val sign = body.remove("sign")
        // The timestamp is in seconds and must lie within a minute of now.
        assertEquals(System.currentTimeMillis() / 1000.0, (body["timestamp"] as Number).toDouble(), 60.0)
        // The sign is recomputed the same way over the remaining fields, timestamp included, with
        // the key appended.
        val text = body.entries.joinToString("&") { "${it.key}=${it.value}" } + AppConstants.signKey
        val md5 = MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
        assertEquals(md5, sign)
    }

    @Test
    fun answerOtherThan200OrWithoutDataIsAFailure() {
        // Code 500 fails despite its data; the next answer, code 200 without data, is taken by
        // phoneVerify and fails too.
        answer("""{"code":500,"msg":"down","data":{"wzAccountId":"wx-1"}}""")
        answer("""{"code":200,"msg":"ok"}""")
        val given = mutableListOf<AppUserInfo?>()
        val infos = viewModel.appUserInfo.record()
        viewModel.wechatLogin("tok", "info") { given += it }
        viewModel.settle()
        viewModel.phoneVerify("138", "66")
        viewModel.settle()
        // On failure the block still runs, once, with null.
        assertEquals(listOf(null), given)
        assertEquals(listOf(null), infos)
        assertEquals("", viewModel.appUserId.value)
    }

    @Test
    fun failedConnectionPostsNullStatus() {
        val status = viewModel.status.record()
        // Nothing is queued, so the connection drops and the call fails with an IOException.
        viewModel.testApi2()
        viewModel.settle()
        assertEquals(listOf<StatusBean?>(null), status)
    }

    @Test
    fun otherBindStatusToastsMsgAndRefreshesNothing() {
        answer("""{"status":400,"msg":"empty field"}""")
        answer("""{"status":409,"msg":"taken"}""")
        val toasts = viewModel.uiState.toastLiveData.record()
        val infos = viewModel.appUserInfo.record()
        viewModel.wechatBind("c1", "a1")
        viewModel.settle()
        viewModel.phoneBind("138", "1234")
        viewModel.settle()
        // Each failed bind toasts the msg from its own answer, in order.
        assertEquals(listOf("empty field", "taken"), toasts)
        assertEquals(emptyList<AppUserInfo?>(), infos)
    }
}
