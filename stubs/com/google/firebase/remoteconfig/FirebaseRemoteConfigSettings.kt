package com.google.firebase.remoteconfig

/** Stand-in for the Remote Config settings: nothing to set without a backend. */
class FirebaseRemoteConfigSettings private constructor() {
    class Builder {
        /**
         * The real Builder also has setters; this one has none.
         */
        fun build() = FirebaseRemoteConfigSettings()
    }
}
