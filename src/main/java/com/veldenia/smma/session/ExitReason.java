package com.veldenia.smma.session;

/**
 * Why a recognition session (or one of its stages) ended. None must stay first: the parallel
 * branches of a session are merged by taking the highest ordinal.
 */
public enum ExitReason {
    None,
    Completed,
    Error,
    Aborted,
    Perms,
    TimedOut,
    SilenceTimedOut,
    MediaUnavailable,
    DiskSpace,
    NoEnrollments,
    ExternalAuth,
    /**
     * Position is rank: a reason declared later wins when parallel branches are merged.
     */
    ChallengeFail
}
