package com.valtemex.melody.api.restapi.requestbody

/**
 * Request body naming one union (association).
 */
class AssociationIdBody(val associationId: Long)
