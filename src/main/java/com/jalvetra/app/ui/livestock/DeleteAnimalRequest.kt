package com.jalvetra.app.ui.livestock

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

internal suspend fun OkHttpClient.deleteAnimal(delReq: Request): Response {
        return this.newCall(delReq).execute()
}
