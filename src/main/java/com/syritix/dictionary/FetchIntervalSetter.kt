/*
 * Sets a minimum remote config fetch interval of 3600 seconds on the given settings builder.
 */
package com.syritix.dictionary

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

internal object FetchIntervalSetter : (FirebaseRemoteConfigSettings.Builder) -> Unit {
    override fun invoke(configuration: FirebaseRemoteConfigSettings.Builder) {
        configuration.setMinimumFetchIntervalInSeconds(3600L)
    }
}
