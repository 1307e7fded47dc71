/*
 * A single read-write autoRestart flag for an implementation to hold.
 */
package com.github.kr328.clash.design.model

interface Behavior {
    var autoRestart: Boolean
}
