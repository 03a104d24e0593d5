package com.cydator.sdk.feature.http

import android.os.Handler
import android.os.Looper
import com.cydator.sdk.feature.model.GmSimulateClickRemotePlanOperateModel
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * The game helper server's requests.
 */
object HttpApi {
    private const val BASE_URL = "https://uploads.example/business/assistant/"

    /** A request's answer, on the main thread. */
    interface Callback {
        fun onSuccess(data: JSONObject)

        fun onFailure(msg: String)
    }

    /** Votes on a plan; answers the plan's new state. */
    fun doSimulateClickRemotePlanOperate(model: GmSimulateClickRemotePlanOperateModel, callback: Callback) {
        post("plan/vote", mapOf("token" to model.token, "uuid" to model.uuid, "id" to (model.id ?: ""), "type" to model.type.toString()), callback)
    }

    private fun post(path: String, form: Map<String, String>, callback: Callback) {
        val main = Handler(Looper.getMainLooper())
        Thread {
            val reply = try {
                val connection = URL(BASE_URL + path).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.outputStream.use { out ->
                    out.write(form.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }.toByteArray())
                }
                JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
            } catch (e: Exception) {
                JSONObject().put("code", 0).put("msg", "网络异常")
            }
            main.post {
                val data = reply.optJSONObject("data")
                if (reply.optInt("code") == 1 && data != null) callback.onSuccess(data) else callback.onFailure(reply.optString("msg"))
            }
        }.start()
    }
}
