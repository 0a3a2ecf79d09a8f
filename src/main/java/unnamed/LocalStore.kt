package unnamed

/** LocalStore is the app's settings store under another name. */
typealias LocalStore = AppSettings
