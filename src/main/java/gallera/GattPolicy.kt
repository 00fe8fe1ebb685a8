package gallera

/** How a GATT connection to a reader is handled when it drops or fails. */
class GattPolicy
