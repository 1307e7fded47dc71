/*
 * Holds the Application passed to init; reading it before init throws.
 */
package com.github.kr328.clash.common

import android.app.Application

object Global {
    lateinit var application: Application

    fun init(application: Application) {
        this.application = application
    }
}
