package com.selvevik.agesignals

// Amazon response status codes
enum class ResponseStatus {
    /**
     * Names must match the provider's responseStatus text exactly, so renaming one breaks the
     * lookup.
     */
    SUCCESS,
    APP_NOT_OWNED,
    INTERNAL_TRANSIENT_ERROR,
    INTERNAL_ERROR,
    FEATURE_NOT_SUPPORTED
}
