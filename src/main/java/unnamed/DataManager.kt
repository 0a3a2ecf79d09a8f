package unnamed

/** DataManager is the app's settings store under another name. */
typealias DataManager = AppSettings
