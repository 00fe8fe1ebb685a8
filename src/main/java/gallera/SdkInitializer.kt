/*
 * Declares a single start-up call, initSdk, which takes and returns nothing.
 */
package gallera

interface SdkInitializer {
    fun initSdk()
}
