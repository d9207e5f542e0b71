/*
 * Runs an OkHttp request synchronously on the calling thread and returns its response.
 */
package com.jalvetra.app.ui.livestock

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

private fun executeLoadRequest(client: OkHttpClient, request: Request): Response {
    return client.newCall(request).execute()
}
