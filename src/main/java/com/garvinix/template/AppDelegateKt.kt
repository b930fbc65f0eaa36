@file:JvmName("AppDelegateKt")

package com.garvinix.template

val prefs: Preferences by lazy {
    AppDelegate.prefs!!
}
