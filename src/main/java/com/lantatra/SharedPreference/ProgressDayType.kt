/*
 * Lists the status values a single day can show in the streak widget.
 */
package com.lantatra.SharedPreference

enum class ProgressDayType {
    EMPTY, CHECKED, TODAY, FROZEN, FREEZE_OPPORTUNITY, RECOVER
}
