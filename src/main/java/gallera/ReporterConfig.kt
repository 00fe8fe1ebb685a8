package gallera

/** Whether the app lets the library's analytics track. */
class ReporterConfig(val trackingEnabled: Boolean)
