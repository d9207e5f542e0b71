package com.jalvetra.app.data.api

import com.jalvetra.app.data.Prefs
import java.io.IOException
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app's calls to its server. A failed call comes back with a non-zero code (the HTTP status,
 * or -1 when the server could not be reached) and a msg. Two calls throw instead: publishProduct
 * when the server can't be reached, and deleteProduct whenever the delete fails.
 */
class AppRepository {

    private val api: ApiService = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(OkHttpClient())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)

    suspend fun getProducts(city: String? = null) = call { api.getProducts(city) }

    suspend fun publishProduct(request: PublishProductRequest) =
        api.publishProduct(request).let { it.body() ?: ApiResponse(it.code(), it.message()) }

    suspend fun updateProduct(id: Long, request: UpdateProductRequest) = simpleCall { api.updateProduct(id, request) }

    suspend fun deleteProduct(id: Long) = simpleCall { api.deleteProduct(id) }
        .also { if (it.code != 0) throw IOException(it.msg) }

    suspend fun likeAnimal(animalId: Long) = call { api.likeAnimal(animalId, LikeRequest(Prefs.deviceId)) }

    suspend fun getComments(animalId: Long) = call { api.getComments(animalId) }

    suspend fun postComment(request: CommentRequest) = call { api.postComment(request) }

    private suspend fun <T> call(block: suspend () -> Response<ApiResponse<T>>): ApiResponse<T> =
        send(block) { code, msg -> ApiResponse(code, msg) }

    private suspend fun simpleCall(block: suspend () -> Response<SimpleResponse>): SimpleResponse =
        send(block) { code, msg -> SimpleResponse(code, msg) }

    private suspend fun <R> send(block: suspend () -> Response<R>, failure: (Int, String) -> R): R =
        try {
            val resp = block()
            resp.body() ?: failure(resp.code(), resp.message())
        } catch (e: Exception) {
            failure(-1, e.message ?: e.toString())
        }

    companion object {
        /**
         * The server every call goes to, also the one the screens that use OkHttp directly build
         * their URLs on. The system property charwadash.base_url points it elsewhere.
         */
        val baseUrl: String
            get() = System.getProperty("charwadash.base_url") ?: "https://api.market.example/"
    }
}
