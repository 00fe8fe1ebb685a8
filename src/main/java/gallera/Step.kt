package gallera

import com.assaabloy.mobilekeys.api.MobileKeysCallback

/** One step of the library's start-up work; it runs when its result is asked for. */
interface Step {
    /**
     * The step's work happens inside this call, on the caller's thread.
     */
    fun toResult(): StepResult
}

/** What a [Step] ended with. */
interface StepResult

/** The step is done and its outcome goes to [callback]. */
class CallbackStepResult(val callback: MobileKeysCallback) : StepResult

/** The step is done; [completed] tells whether it did its work. */
class CompletedStepResult(val completed: Boolean) : StepResult
