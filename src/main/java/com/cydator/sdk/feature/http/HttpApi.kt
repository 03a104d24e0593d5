package com.cydator.sdk.feature.http

import android.os.Handler
import android.os.Looper
import com.cydator.sdk.feature.model.GmSimulateClickRemotePlanOperateModel
import com.valtevik.sdk.utils.http.STSSAggHttpUtils
import org.json.JSONException
import org.json.JSONObject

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
        // A missing plan id is sent as "".
        post("plan/vote", mapOf("token" to model.token, "uuid" to model.uuid, "id" to (model.id ?: ""), "type" to model.type.toString()), callback)
    }

    private fun post(path: String, form: Map<String, String>, callback: Callback) {
        // Taken on the calling thread but tied to the main looper, so callbacks always run on the
        // main thread.
        val main = Handler(Looper.getMainLooper())
        Thread {
            val reply = try {
                // a failed request answers "", which is no JSON
                JSONObject(STSSAggHttpUtils.httpPost(BASE_URL + path, form))
            } catch (e: JSONException) {
                // Code 0 marks failure, and this message goes to onFailure as it stands.
                JSONObject().put("code", 0).put("msg", "网络异常")
            }
            main.post {
                val data = reply.optJSONObject("data")
                // Success needs code 1 and a data object; anything else reports msg, which may be
                // "".
                if (reply.optInt("code") == 1 && data != null) callback.onSuccess(data) else callback.onFailure(reply.optString("msg"))
            }
        }.start()
    }
}
