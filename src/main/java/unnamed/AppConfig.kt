package unnamed

/** AppConfig is the app's settings store under another name. */
typealias AppConfig = AppSettings
