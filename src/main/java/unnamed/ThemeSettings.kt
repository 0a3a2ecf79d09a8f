package unnamed

/** ThemeSettings is the app's settings store under another name. */
typealias ThemeSettings = AppSettings
