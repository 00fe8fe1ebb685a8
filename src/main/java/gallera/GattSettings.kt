package gallera

/** Settings of a GATT connection to a reader. */
class GattSettings
