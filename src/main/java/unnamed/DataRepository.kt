package unnamed

/** DataRepository is the app's settings store under another name. */
typealias DataRepository = AppSettings
