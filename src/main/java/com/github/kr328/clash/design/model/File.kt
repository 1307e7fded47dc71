/*
 * File-entry record; isDirectory tells folders apart from ordinary files.
 */
package com.github.kr328.clash.design.model

data class File(
    val id: String,
    val name: String,
    val size: Long,
    val lastModified: Long,
    val isDirectory: Boolean
)
