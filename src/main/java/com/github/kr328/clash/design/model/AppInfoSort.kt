/*
 * Each constant is a Comparator over AppInfo that delegates to the lambda it was built with, so it
 * can be passed straight to sortedWith.
 */
package com.github.kr328.clash.design.model

enum class AppInfoSort(comparator: Comparator<AppInfo>) : Comparator<AppInfo> by comparator {
    /**
     * compareValues on strings is case-sensitive, so "Zoo" sorts before "apple".
     */
    Label(Comparator { o1, o2 ->
        compareValues(o1.label, o2.label)
    }),
    PackageName(Comparator { o1, o2 ->
        compareValues(o1.packageName, o2.packageName)
    }),
    InstallTime(Comparator { o1, o2 ->
        compareValues(o1.installTime, o2.installTime)
    }),
    UpdateTime(Comparator { o1, o2 ->
        compareValues(o1.updateDate, o2.updateDate)
    })
}
