package com.jalvetra.app.ui.livestock

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

// The blocking call runs on IO, so any coroutine may call this.
internal suspend fun OkHttpClient.deleteAnimal(delReq: Request): Response {
        return kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) { newCall(delReq).execute() }
}
