package gallera

/** Source of the NFC (HCE) connection events. */
class HceEventSource
