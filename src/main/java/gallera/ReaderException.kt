package gallera

import java.io.IOException

/** A reader channel could not be opened or used. */
class ReaderException(message: String?) : IOException(message)
