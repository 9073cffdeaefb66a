/*
 * Adds a typed data payload to the shared status, message and paging fields.
 */
package com.qualador.opt.net.models

open class BaseModel<T>(val data: T) : SuperBaseModel()
