package com.norretix.waitdash.setting;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Listeners are kept in insertion order. A duplicate is fired once per entry.
 */
class ListenerList<L> {
    private List<L> listenerList = new ArrayList<L>();

    /**
     * Add the specified listener to this list. Duplicates are allowed.
     *
     * @param listener the listener to add.
     */
    public void add(L listener) {
        listenerList.add(listener);
    }


    /**
     * Fires an event to this listener list by calling
     * the given FireHandler's fireEvent method for
     * each listener in the list.
     * <p>
     * The listeners are iterated over a copy of the list,
     * so listeners may be added or removed while the event is fired.
     *
     * @param fireHandler the handler that passes the event to each listener
     */
    public void fireEvent(FireHandler<L> fireHandler) {
        Iterator<L> iterator = new ArrayList<L>(listenerList).iterator();
        while (iterator.hasNext()) {
            fireHandler.fireEvent(iterator.next());
        }
    }

    public void remove(L listener) {
        // Removes only the first matching entry, so a listener added twice stays registered once.
        listenerList.remove(listener);
    }


    public List<L> getListenerList() {
        // Returns the live list, not a copy. Changes made through it affect later events.
        return listenerList;
    }


    public interface FireHandler<L> {
        void fireEvent(L l);
    }
}
