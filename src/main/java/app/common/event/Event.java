package app.common.event;

import androidx.fragment.app.Fragment;

/**
 * Fragment that ends by telling its host: finish() hands it to the hosting Activity when that
 * Activity is a ResultListener.
 */
public abstract class Event extends Fragment {

    /** Host of an Event, told when the Event is done. */
    public interface ResultListener {
        void onSessionClosed(Event event);
    }

    public void finish() {
        if (getActivity() instanceof ResultListener) {
            ((ResultListener) getActivity()).onSessionClosed(this);
        }
    }
}
