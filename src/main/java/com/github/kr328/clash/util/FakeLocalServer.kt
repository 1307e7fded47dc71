/*
 * Serves one fixed string as a text/yaml HTTP body on the loopback address, and gives the same
 * content for every request path.
 */
package com.github.kr328.clash.util

import android.util.Log

import fi.iki.elonen.NanoHTTPD

class FakeLocalServer(servedData: String) {

    val localAddress = "127.0.0.1"
    val logTag = "FakeLocalServer"

    // Declared after localAddress so the dispatcher binds to the loopback address
    val server = LocalServerDispatcher(servedData)

    inner class LocalServerDispatcher(val servedData: String) :
        NanoHTTPD(localAddress, 0) {
        // Ignores the method and the path. Every request gets status OK with servedData, and only
        // its URI is logged.
        override fun serve(session: IHTTPSession): Response {
            Log.d(logTag, "Received request uri path ${session.uri}")
            return newFixedLengthResponse(
                Response.Status.OK, "text/yaml", servedData
            )
        }
    }
}
