/*
 * Uploads one image from a content URI to a fixed endpoint as a multipart/form-data POST on a new
 * background thread, and reports the result through the given UploadCallback. startUpload only
 * starts the thread. performUpload opens the URI, then writes a token field, a uuid field and the
 * file part using the two DataOutputStream extensions. It writes the closing boundary and reads
 * the reply; a 200 body is parsed as JSON and its "data" string goes to onUploadSuccess. Callbacks
 * run on the worker thread, not the main thread.
 */
package com.cydator.pip

import android.content.Context
import android.net.Uri
import android.util.Log
import com.cydator.auth.TokenStore
import com.cydator.device.DeviceIdUtils
import com.cydator.listener.UploadCallback
import org.json.JSONObject
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.StandardCharsets

// 工具类：处理与服务器的通信（如上传图片）
object ImageUploader {

    @JvmStatic
    fun startUpload(context: Context, imageUri: Uri, fileName: String,listener: UploadCallback) {
        // Each call starts its own thread with no queue or limit, so concurrent calls upload in
        // parallel.
        Thread {
            performUpload(context, imageUri, listener, fileName)
        }.start()
    }

    // 执行实际上传操作
    private fun performUpload(context: Context, imageUri: Uri, listener: UploadCallback, fileName: String) {
        // These are declared outside try so the finally block can close whatever was opened before
        // a failure.
        var conn: HttpURLConnection? = null
        var inputStream: InputStream? = null
        var outputStream: DataOutputStream? = null
        var reader: BufferedReader? = null
        var responseStream: InputStream? = null
        try {
            val url = URL("https://uploads.example/business/assistant/upload")
            inputStream = context.contentResolver.openInputStream(imageUri)
            // openInputStream may return null. The method then reports failure and returns before
            // any connection is made; the finally block still runs.
            if(inputStream == null){
                Log.e("uploader", "Input stream is null")
                listener.onUploadFailed("图片输入流为空！")
                return
            }
            Log.d("uploader", "" + imageUri.toString())
            conn = url.openConnection() as HttpURLConnection
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.useCaches = false

            // The same boundary string must appear in the Content-Type header and in every part
            // delimiter written below.
            val boundary = "*****"
            conn.setRequestProperty("Connection", "Keep-Alive")
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")

            // The request body starts here. Parts are written in a fixed order: token, uuid, then
            // file.
            outputStream = DataOutputStream(conn.outputStream)
            val token = TokenStore.getToken() // 获取token
            outputStream.writeFormField(boundary, "token", token)
            outputStream.writeFormField(boundary, "uuid", DeviceIdUtils.getUuid(context)) // 获取uuid

            outputStream.writeFormFile(boundary, "file", fileName, inputStream)

            // The closing delimiter is the boundary followed by "--" and must come after the last
            // part.
            outputStream.writeBytes("--$boundary--\r\n")

            // Reading responseCode sends the request and waits for the server's reply.
            val responseCode = conn.responseCode
            Log.d("uploader", "Response Code: $responseCode")
            if (responseCode == HttpURLConnection.HTTP_OK)
            {
                responseStream = conn.inputStream
                reader = BufferedReader(InputStreamReader(responseStream, StandardCharsets.UTF_8))

                val responseBuilder = StringBuilder()
                var line: String?
                while (reader.readLine().also { line = it } != null)
                {
                    // Each line is joined again with CRLF; the JSON parser ignores this
                    // whitespace.
                    responseBuilder.append(line).append("\r\n")
                }

                val responseString = responseBuilder.toString()
                try {
                    val json = JSONObject(responseString)
                    // Only a missing "data" key gives the null fallback and so onUploadFailed. Any
                    // present value is turned into a string and passed on as success.
                    val img: String? = json.optString("data", null)
                    Log.d("uploader", ">>>>>>>>>>>>>> getResponse imgUrl " + img)
                    if (img == null){
                        listener.onUploadFailed("上传失败！")
                    }else{
                        listener.onUploadSuccess(img)
                    }
                } catch (e: Exception) {
                    val errorMsg = "解析结果异常！${e.message}"
                    listener.onUploadFailed(errorMsg)
                    e.printStackTrace()
                }
            }
            else
            {
                    // Any status other than 200, including other 2xx codes, is reported as failure
                    // without reading the body.
                    listener.onUploadFailed("上传失败！")
                Log.e("uploader", "Upload failed, response code: $responseCode")
            }
        } catch (e: Exception) {
            listener.onUploadFailed("上传异常！${e.message}")
            Log.e("uploader", "Error uploading image", e)
        } finally {
            // The streams close in the order they were opened. If one close throws, the remaining
            // closes and disconnect are skipped, and the listener receives onUploadFailed.
            try {
                inputStream?.close()
                outputStream?.close()
                reader?.close()
                responseStream?.close()
                conn?.disconnect()
            } catch (e: Exception) {
                listener.onUploadFailed("流关闭异常！${e.message}")
                Log.e("uploader", "Error closing streams", e)
            }
        }
    }

    // 扩展函数：写入表单字段到输出流中
    private fun DataOutputStream.writeFormField(boundary: String, name: String, value: String) {
        // A text part is a delimiter line, a Content-Disposition header, a blank line, and then
        // the value ending in CRLF.
        writeBytes("--$boundary\r\n")
        writeBytes("Content-Disposition: form-data; name=\"$name\"\r\n")
        writeBytes("\r\n")
        writeBytes("$value\r\n")
    }

    // 扩展函数：写入文件字段到输出流中
    private fun DataOutputStream.writeFormFile(boundary: String, name: String, filename: String, inputStream: InputStream) {
        // Uses the same delimiter and header layout as writeFormField, but adds a filename
        // attribute and a raw-byte body.
        writeBytes("--$boundary\r\n")
        writeBytes("Content-Disposition: form-data; name=\"$name\"; filename=\"$filename\"\r\n")
        writeBytes("\r\n")

        val buffer = ByteArray(4096)
        var bytesRead: Int
        // Copies in 4096-byte chunks until read returns -1. For example, a 10,000-byte image is
        // written as 4096 + 4096 + 1808.
        while (inputStream.read(buffer).also { bytesRead = it } != -1) {
            write(buffer, 0, bytesRead)
        }

        // This CRLF ends the file body so the next delimiter, here the closing one, starts on its
        // own line.
        writeBytes("\r\n")
    }
}
