package com.jalvetra.app.data.api

// Types that ApiService names for endpoints this app never calls, in their plainest form.
class WorkerResponse
class PublishWorkerRequest
class UpdateStatusRequest
class UpdateStatusByPhoneRequest
class UserListResponse
class JobCardResponse
class PublishJobRequest
class UpdateJobRequest
class GlobalStatsResponse
class VisitRequest
class VisitTotalResponse
class VisitStatsItem
class RegisterRequest
class LoginRequest
class UserResponse
class CityResponse
