package com.valtemex.melody.api.restapi.requestbody

/**
 * Profile fields to change; fields left null are not changed. The registration flow also sends
 * registerStep and registered.
 */
class UpdateUserProfileBody(
    val timbreId: String? = null,
    val nickName: String? = null,
    val avatar: String? = null,
    val bgPic: String? = null,
    val resume: String? = null,
    val registerStep: Int? = null,
    val registered: Boolean? = null,
    val withId: String? = null,
)
