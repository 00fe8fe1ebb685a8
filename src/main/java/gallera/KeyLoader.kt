package gallera

/**
 * One step of bringing stored credentials up to date (migration of stored keys); it reports how
 * the step ended.
 */
interface KeyLoader {
    fun syncCredentials(): SyncResult

    enum class SyncResult {
        NOT_NEEDED,
        SUCCESS,
        FAILURE,
        NOT_PRESENT,
        FAILED,
        MIGRATED,
        NOT_MIGRATED,
        NOT_REQUIRED
    }
}
