package unnamed

/** AccountManager is the app's settings store under another name. */
typealias AccountManager = AppSettings
