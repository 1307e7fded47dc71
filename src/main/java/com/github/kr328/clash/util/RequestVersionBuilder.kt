package com.github.kr328.clash.util

/** The library's builder with settable requestUrl and requestVersionListener. */
class RequestVersionBuilder : com.allenliu.versionchecklib.v2.builder.RequestVersionBuilder()
