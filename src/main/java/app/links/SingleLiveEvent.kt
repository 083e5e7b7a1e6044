package app.links

import android.util.Log
import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A LiveData class that can be used for one-time events, such as navigation actions or toasts.
 * Unlike regular LiveData, it ensures that each event is only "consumed" once by a single observer,
 * preventing issues with repeated delivery of values during configuration changes (e.g., screen rotation)
 * or when multiple observers exist.
 *
 * @param T The type of the value held by this LiveData event.
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {
    /**
     * An atomic boolean flag to track whether the current event has been handled (consumed) by an observer.
     * The value is `true` if the event has been posted but not yet observed (consumed), and `false` otherwise.
     */
    private val pending = AtomicBoolean(false)

    /**
     * The warning only covers observers that are already active; each value still reaches just the
     * first wrapper that runs.
     */
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // If there are multiple observers, log a warning because only one will receive updates.
        if (hasActiveObservers()) {
            Log.w(TAG, "Multiple observers registered but only one will be notified of changes.")
        }

        // Observe the LiveData. The observer is wrapped to check the 'pending' flag.
        super.observe(owner, { t ->
            // Atomically check if the event is pending and set it to false if it was true.
            // This ensures that only one observer (the first one to get here for this event) will be notified.
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        })
    }

    /**
     * Sets the value and marks the event as pending.
     * This method is typically called from the main thread.
     *
     * @param t The new value to set.
     */
    @MainThread
    override fun setValue(t: T?) {
        // The flag must be set before super.setValue, which dispatches to active observers at
        // once; set afterwards, it would still be false during dispatch and the value would be
        // dropped.
        pending.set(true)
        super.setValue(t)
    }

    companion object {
        private const val TAG = "SingleLiveEvent"
    }
}
