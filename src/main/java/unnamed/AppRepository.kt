package unnamed

/** AppRepository is the app's settings store under another name. */
typealias AppRepository = AppSettings
