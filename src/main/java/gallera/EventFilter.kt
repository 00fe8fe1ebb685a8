package gallera

/** Passes on the events to record, possibly fewer, held back or combined. */
interface EventFilter {
    /**
     * The output may differ from the input in size and order; callers cannot count on one result
     * per event.
     */
    fun filter(events: Iterable<ApduResponse>): Iterable<ApduResponse>
}
