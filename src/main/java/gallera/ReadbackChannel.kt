package gallera

/** A channel whose credential changes are read back after the session. */
interface ReadbackChannel
