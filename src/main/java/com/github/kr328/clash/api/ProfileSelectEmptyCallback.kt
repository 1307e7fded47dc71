/*
 * Shared no-op default for the profile dialog's selection and cancel callbacks.
 */
package com.github.kr328.clash.api

internal object ProfileSelectEmptyCallback : () -> Unit

{
    override fun invoke()
    {
    }
}
