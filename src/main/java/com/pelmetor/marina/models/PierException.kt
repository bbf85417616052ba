package com.pelmetor.marina.models

class PierException : Exception {
    var errorData: ErrorData? = null

    /**
     * Only this constructor sets errorData, taking its message from it; others leave it null.
     */
    constructor(data: ErrorData) : super(data.message) {
        this.errorData = data
    }

    constructor() : super()
    constructor(message: String) : super(message)

    constructor(message: String, cause: Throwable) : super(message, cause)

    constructor(cause: Throwable) : super(cause)
}
