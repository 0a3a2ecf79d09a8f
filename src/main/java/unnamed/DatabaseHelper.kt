package unnamed

/** DatabaseHelper is the app's settings store under another name. */
typealias DatabaseHelper = AppSettings
