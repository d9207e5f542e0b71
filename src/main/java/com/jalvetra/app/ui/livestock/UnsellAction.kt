package com.jalvetra.app.ui.livestock

internal suspend fun LivestockPenFragment.unsell(record: com.jalvetra.app.data.LivestockRecord) {
        try {
            // Remove from marketplace server
            val serverId = com.jalvetra.app.data.Prefs.getSoldAnimalId(record.id)
            if (serverId > 0) {
                val client = okhttp3.OkHttpClient.Builder()
                    .connectTimeout(30, java.util.concurrent.TimeUnit.SECONDS)
                    .build()
                val delReq = okhttp3.Request.Builder()
                    .url("${com.jalvetra.app.data.api.AppRepository.baseUrl}api/charwadash/animals/$serverId")
                    .delete().build()
                // A failed request or an HTTP error throws, so the record stays sold and the user
                // is told. A listing the server no longer has is still taken off.
                kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                    client.deleteAnimal(delReq).use { check(it.isSuccessful) }
                }
                com.jalvetra.app.data.Prefs.removeSoldAnimalId(record.id)
            }
            com.jalvetra.app.data.Prefs.removeSoldRecordId(record.id)
            kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main) { refreshLivestockAdapter() }
        } catch (e: Exception) {
            if (e is kotlinx.coroutines.CancellationException) throw e
            context?.let { android.widget.Toast.makeText(it, com.jalvetra.app.util.I18n.tr("network_error"), android.widget.Toast.LENGTH_SHORT).show() }
        }
}
