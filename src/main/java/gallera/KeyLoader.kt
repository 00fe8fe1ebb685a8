package gallera

/**
 * One step of bringing stored credentials up to date (migration of stored keys); it reports how
 * the step ended.
 */
interface KeyLoader {
    /**
     * The result getter calls this again on every read, so each read redoes the step.
     */
    fun syncCredentials(): SyncResult

    /** How the step ended, as the migration run counts it (null: nothing was to be done). */
    val result: Status? get() = syncCredentials().status

    enum class Status { PENDING, COMPLETE, FAILED }

    /**
     * A null status means nothing to count; several results share each status.
     */
    enum class SyncResult(val status: Status?) {
        NOT_NEEDED(null),
        SUCCESS(Status.COMPLETE),
        FAILURE(Status.FAILED),
        NOT_PRESENT(null),
        FAILED(Status.FAILED),
        MIGRATED(Status.COMPLETE),
        NOT_MIGRATED(Status.FAILED),
        NOT_REQUIRED(null)
    }
}
