/*
 * An exception whose only content is the message it is given.
 */
package com.github.kr328.clash.api

class APIException(message: String) : Exception(message)
