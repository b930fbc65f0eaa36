/*
 * Selects which initializer AppDependencies.Builder.start runs.
 */
package com.garvinix.template

enum class SDK {
    PUSHNOTS, ANALYTICS, ADS
}
