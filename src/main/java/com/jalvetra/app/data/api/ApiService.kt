/*
 * Declares the Retrofit endpoints the app calls, grouped by the resource each path names: workers,
 * jobs, users, stats and visits, plus the charwadash accounts, cities, livestock records, animals,
 * likes and comments. Retrofit builds the implementation, and each suspend call runs one HTTP
 * request against the configured base URL, since no path starts with a slash. Results come back as
 * Response, so a non-2xx status gives a Response with a null body instead of an exception, while
 * network failures still throw. Callers must check isSuccessful before reading ApiResponse or
 * SimpleResponse.
 */
package com.jalvetra.app.data.api

import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Optional query arguments default to null, and Retrofit leaves a null query parameter out of the
 * URL, so calling a list method with no argument sends no filter at all.
 */
interface ApiService {

    // ===== 工人相关 =====
    @GET("api/workers")
    suspend fun getWorkers(@Query("city") city: String? = null): Response<ApiResponse<List<WorkerResponse>>>

    @POST("api/workers")
    suspend fun publishWorker(@Body request: PublishWorkerRequest): Response<ApiResponse<WorkerResponse>>

    /**
     * The id fills the {id} segment, so an id of 42 becomes api/workers/42/today-status.
     */
    @PUT("api/workers/{id}/today-status")
    suspend fun updateWorkerStatus(@Path("id") id: Long, @Body request: UpdateStatusRequest): Response<SimpleResponse>

    /**
     * Targets workers by the phone in the body rather than by id; the same request type also
     * drives deleteWorkersByPhone.
     */
    @PUT("api/workers/status-by-phone")
    suspend fun updateWorkerStatusByPhone(@Body request: UpdateStatusByPhoneRequest): Response<SimpleResponse>

    @DELETE("api/workers/{id}")
    suspend fun deleteWorker(@Path("id") id: Long): Response<SimpleResponse>

    @HTTP(method = "DELETE", path = "api/workers/by-phone", hasBody = true)
    suspend fun deleteWorkersByPhone(@Body request: UpdateStatusByPhoneRequest): Response<SimpleResponse>

    // ===== 用户列表 =====
    @GET("api/charwadash/users")
    suspend fun getUsers(): Response<ApiResponse<List<UserListResponse>>>

    // ===== 岗位相关 =====
    @GET("api/jobs")
    suspend fun getJobs(@Query("city") city: String? = null): Response<ApiResponse<List<JobCardResponse>>>

    @POST("api/jobs")
    suspend fun publishJob(@Body request: PublishJobRequest): Response<ApiResponse<JobCardResponse>>

    @PUT("api/jobs/{id}")
    suspend fun updateJob(@Path("id") id: Long, @Body request: UpdateJobRequest): Response<SimpleResponse>

    @DELETE("api/jobs/{id}")
    suspend fun deleteJob(@Path("id") id: Long): Response<SimpleResponse>

    @POST("api/admin/notify")
    suspend fun notifyAdmin(): Response<SimpleResponse>

    // ===== 全局统计 =====
    @GET("api/charwadash/stats/global")
    suspend fun getGlobalStats(): Response<ApiResponse<GlobalStatsResponse>>

    // ===== 访问统计 =====
    @POST("api/charwadash/visit")
    suspend fun trackVisit(@Body request: VisitRequest): Response<SimpleResponse>

    @GET("api/charwadash/visit/total")
    suspend fun getVisitTotal(): Response<ApiResponse<VisitTotalResponse>>

    @GET("api/charwadash/visit/stats")
    suspend fun getVisitStats(@Query("type") type: String? = null): Response<ApiResponse<List<VisitStatsItem>>>

    // ===== 畜牧用户注册/登录 =====
    @POST("api/charwadash/register")
    suspend fun register(@Body request: RegisterRequest): Response<ApiResponse<UserResponse>>

    @POST("api/charwadash/login")
    suspend fun login(@Body request: LoginRequest): Response<ApiResponse<UserResponse>>

    // ===== 畜牧城市相关 =====
    @GET("api/charwadash/cities")
    suspend fun getCities(): Response<ApiResponse<List<CityResponse>>>

    // ===== 畜牧档案记录相关 =====
    @GET("api/charwadash/livestock-records")
    suspend fun getLivestockRecords(@Query("device_id") deviceId: String): Response<ApiResponse<List<LivestockRecordResponse>>>

    @POST("api/charwadash/livestock-records")
    suspend fun saveLivestockRecord(@Body request: LivestockRecordRequest): Response<ApiResponse<LivestockRecordResponse>>

    @DELETE("api/charwadash/livestock-records/{id}")
    suspend fun deleteLivestockRecord(@Path("id") id: Long): Response<SimpleResponse>

    /**
     * The caller must build the whole RequestBody, including its content type, because Retrofit
     * sends it unchanged; the response carries a list of strings.
     */
    @POST("api/charwadash/livestock-upload")
    suspend fun uploadLivestockImages(@Body body: RequestBody): Response<ApiResponse<List<String>>>

    // ===== 畜牧商品相关 =====
    @GET("api/charwadash/animals")
    suspend fun getProducts(@Query("city") city: String? = null): Response<ApiResponse<List<ProductResponse>>>

    @POST("api/charwadash/animals")
    suspend fun publishProduct(@Body request: PublishProductRequest): Response<ApiResponse<ProductResponse>>

    @PUT("api/charwadash/animals/{id}")
    suspend fun updateProduct(@Path("id") id: Long, @Body request: UpdateProductRequest): Response<SimpleResponse>

    @DELETE("api/charwadash/animals/{id}")
    suspend fun deleteProduct(@Path("id") id: Long): Response<SimpleResponse>

    // ===== 点赞相关 =====
    @POST("api/charwadash/like/{animalId}")
    suspend fun likeAnimal(@Path("animalId") animalId: Long, @Body body: LikeRequest): Response<ApiResponse<LikeResponse>>

    // ===== 评论相关 =====
    @GET("api/charwadash/comments/{animalId}")
    suspend fun getComments(@Path("animalId") animalId: Long): Response<ApiResponse<List<CommentResponse>>>

    /**
     * Unlike getComments, the animal id travels in the CommentRequest body, not in the path.
     */
    @POST("api/charwadash/comment")
    suspend fun postComment(@Body request: CommentRequest): Response<ApiResponse<CommentResponse>>
}
