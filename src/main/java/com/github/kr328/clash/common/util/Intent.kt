/*
 * Builds an explicit Intent for a class using Global.application, so Global.init must run first.
 */
package com.github.kr328.clash.common.util

import android.content.Intent
import com.github.kr328.clash.common.Global
import kotlin.reflect.KClass

val KClass<*>.intent: Intent
    get() = Intent(Global.application, java)
