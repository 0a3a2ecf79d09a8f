package unnamed

/** Marks the app's main screen. */
@Target(AnnotationTarget.CLASS)
annotation class AppActivity
