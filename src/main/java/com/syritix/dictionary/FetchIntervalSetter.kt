package com.syritix.dictionary

import com.google.firebase.remoteconfig.n

/**
 * Settings block for remote config; passes 3600L to its builder.
 */
internal object FetchIntervalSetter : (n.b_2) -> Unit {
    override fun invoke(configuration: n.b_2) {
        configuration.b(3600L)
    }
}
