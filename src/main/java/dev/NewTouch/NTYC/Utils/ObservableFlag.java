package dev.NewTouch.NTYC.Utils;

/**
 * Flag that notifies its listener whenever it is set.
 */

public final class ObservableFlag {
    public boolean changed = false;
    public Listener listener;

    /**
     * The listener fires on every call, even when the value does not change.
     */
    public final void setChanged(boolean flag) {
        changed = flag;
        if (listener != null) listener.onChanged();
    }

    public interface Listener {
        void onChanged();
    }
}
