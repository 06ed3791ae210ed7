package com.lantatra.SharedPreference

/**
 * Every read and write here uses this file name. Renaming it orphans previously stored data.
 */
const val SHARED_PREF_GROUP = "group.dallador"
const val USER_DATA_SHARED_PREFERENCE_KEY = "userData"
