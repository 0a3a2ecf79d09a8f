/*
 * Logs into the unified authentication page behind ApiClient and reports the result as a Status.
 * login loads the login page first. If that page already contains 办事大厅, the existing session
 * counts as logged in. Otherwise it reads the hidden lt, execution and salt fields, encrypts the
 * password with aesEncrypt and posts the form. On success it saves the credentials in UserPrefs
 * and copies HttpSession cookie values into the WebView CookieManager.
 */
package com.briletia.fzuhelper.tools.ui.ehall

import android.util.Base64
import android.webkit.CookieManager
import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.jsoup.Jsoup
import unnamed.ApiClient
import unnamed.HttpSession
import unnamed.Logger
import unnamed.SuspendUtils
import unnamed.UserPrefs

object EHallHelper {
    /**
     * The salt's bytes are the AES key, so init accepts only a 16, 24 or 32-byte salt. Any other
     * length throws, which is caught here and gives null. The result is the ciphertext alone, as
     * Base64 with no line breaks.
     */
    private fun aesEncrypt(data: String, key: String): String? {
        try {
            // 创建加密钥匙
            val aesKey = SecretKeySpec(key.toByteArray(), "AES")
            // 创建加密偏移
            val iv = randomString(16)
            // All characters come from an ASCII alphabet, so 16 of them give exactly the 16-byte
            // IV that CBC requires.
            val ivParameterSpec = IvParameterSpec(iv.toByteArray(Charset.forName("utf-8")))
            // 加密算法
            val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
            // 初始化算法
            cipher.init(Cipher.ENCRYPT_MODE, aesKey, ivParameterSpec)
            // A 64-character random prefix, which is 64 bytes or four AES blocks, goes in front of
            // the password.
            val realData = randomString(64) + data
            // 加密
            val en = cipher.doFinal(realData.toByteArray(Charset.forName("utf-8")))
            return Base64.encodeToString(en, Base64.NO_WRAP)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return null
    }

    /**
     * Math.random() is in [0,1), so the index over the 48-character alphabet stays in 0..47. For
     * example, 0.5 gives index 24, which is 'd'.
     */
    private fun randomString(length: Int): String {
        val baseString = "ABCDEFGHJKMNPQRSTWXYZabcdefhijkmnprstwxyz2345678"
        var result = ""
        for (i in 0 until length) {
            result += baseString[Math.floor(Math.random() * baseString.length).toInt()]
        }
        return result
    }

    /**
     * Runs on IO and returns LOGIN_ERROR for any unsuccessful HTTP response. If a hidden field is
     * missing, the [0] lookup throws, and that exception is not caught here.
     */
    suspend fun login(username: String, password: String): Status {
        return SuspendUtils.onIO {
            var status: Status = Status.LOGIN_ERROR
            val response = ApiClient.instance.service().loginPage()
            if(response.isSuccessful){
                val loginPage = response.body()!!.string()
                //如果获取到了办事大厅，则说明自动登录成功
                if(loginPage.contains("办事大厅")) {
                    UserPrefs.instance.saveUsername(username)
                    UserPrefs.instance.savePassword(password)

                    //保存cookie
                    val cookieManager = CookieManager.getInstance()
                    cookieManager.setAcceptCookie(true)
                    for ((key, value) in HttpSession.instance.cookies()) {
                        cookieManager.setCookie(ApiClient.baseUrl(ApiClient.EHALL_URL), value.toString())
                    }
                    status = Status.LOGIN_SUCCESS
                } else {
                    val document = Jsoup.parse(loginPage)
                    // 登录时需要提交lt，并用动态获取的salt加密用户密码，获取lt
                    val lt = document.getElementsByAttributeValue("name", "lt")[0].attr("value")
                    // 获取pwdDefaultEncryptSalt
                    val salt =
                        document.getElementsByAttributeValue("id", "pwdDefaultEncryptSalt")[0].attr(
                            "value"
                        )
                    val execution =
                        document.getElementsByAttributeValue("name", "execution")[0].attr("value")
                    //对密码进行AES加密
                    val encryptedPassword = aesEncrypt(password, salt) ?: ""
                    Logger.d("EHallHelper", "salt = ${salt}")
                    val loginResponse = ApiClient.instance.service().postLogin(
                        username,
                        encryptedPassword,
                        lt,
                        "userNamePasswordLogin",
                        execution,
                        "submit",
                        "1"
                    )
                    if (loginResponse.isSuccessful) {
                        //如果结果包含办事大厅，则说明登录成功
                        val result = loginResponse.body()!!.string()
                        if (result.contains("办事大厅")) {
                            UserPrefs.instance.saveUsername(username)
                            UserPrefs.instance.savePassword(password)

                            //保存cookie
                            val cookieManager = CookieManager.getInstance()
                            cookieManager.setAcceptCookie(true)
                            for ((key, value) in HttpSession.instance.cookies()) {
                                cookieManager.setCookie(
                                    ApiClient.baseUrl(ApiClient.EHALL_URL),
                                    value.toString()
                                )
                            }
                            status = Status.LOGIN_SUCCESS
                        } else {
                            val doc = Jsoup.parse(result)
                            val msg = doc.getElementById("msg")
                            // If there is no msg element, the status stays LOGIN_ERROR.
                            if (msg != null) {
                                Logger.log(EHallHelper, msg.text())
                                // Maps the message by substring: 密码 gives LOGIN_PASSWORD_ERROR,
                                // 验证码 gives LOGIN_TOO_MANY and anything else gives LOGIN_ERROR.
                                // When both appear, 密码 wins because it is checked first.
                                status = when{
                                    msg.text().contains("密码") -> {Status.LOGIN_PASSWORD_ERROR}
                                    msg.text().contains("验证码") -> {Status.LOGIN_TOO_MANY}
                                    else -> {Status.LOGIN_ERROR}
                                }
                            }
                        }
                    }
                }
            }
            return@onIO status
        }
    }

    enum class Status{
        LOGIN_SUCCESS,
        LOGIN_PASSWORD_ERROR,
        LOGIN_TOO_MANY,
        LOGIN_ERROR,
    }
}
