/*
 * A store label with its display name, sort order and app count.
 */
package com.android.component.bean

data class LabelInfo(
        val merchantAppstoreLabelId: String,
        val merchantAppstoreLabelName: String,
        val sortNum: Int,
        val appCount: Int
) {

}
