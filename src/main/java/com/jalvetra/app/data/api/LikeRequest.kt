package com.jalvetra.app.data.api

/** The device whose like is toggled. */
data class LikeRequest(
    val device_id: String
)
