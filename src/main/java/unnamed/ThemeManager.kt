package unnamed

/** ThemeManager is the app's settings store under another name. */
typealias ThemeManager = AppSettings
