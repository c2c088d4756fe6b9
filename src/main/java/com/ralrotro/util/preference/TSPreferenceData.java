/*
 * Extends option data so that every value set through setOption fires a preference change through
 * this data's own event manager, including the values a clone copies. getValue here sees only
 * values set in the data, not registry defaults.
 */
package com.ralrotro.util.preference;

import com.ralrotro.util.TSProperty;
import com.ralrotro.util.event.TSBaseEventManager;
import com.ralrotro.util.event.TSPreferenceChangeEvent;
import com.ralrotro.util.event.TSPreferenceChangeEventData;
import com.ralrotro.util.option.TSOptionData;

/**
 * The preferences of a canvas and the parts it draws with. Values not set here read as the
 * defaults of their {@link PreferenceOptionRegistry}. Each change of a value is fired as a
 * {@link TSPreferenceChangeEvent}, with this data as source, through this data's event
 * manager.
 */
public class TSPreferenceData extends TSOptionData {

    private TSBaseEventManager eventManager = new TSBaseEventManager();

    /**
     * Returns the event manager through which the changes of this data are fired.
     */
    public TSBaseEventManager getEventManager() {
        return eventManager;
    }

    /**
     * Sets the value of the option and, if it differs from the value before, fires the change.
     */
    public void setOption(Object owner, String key, Object value) {
        // The old value is the one set in the data, never a default, so setting a key to its
        // default for the first time still fires.
        Object oldValue = getValue(owner, key);
        super.setOption(owner, key, value);

        // Setting an equal value, or null where nothing was set, fires nothing.
        if (oldValue == null ? value != null : !oldValue.equals(value)) {
            TSProperty oldPreference = oldValue == null ? null : new TSProperty(key, oldValue);
            getEventManager().fireEvent(new TSPreferenceChangeEvent(
                new TSPreferenceChangeEventData(this, oldPreference, new TSProperty(key, value))));
        }
    }

    /**
     * Returns a copy holding the same values, with an event manager of its own.
     */
    public Object clone() {
        TSPreferenceData copy = new TSPreferenceData();
        // copyAllOptions goes through this class's setOption, so each copied value fires on the
        // copy's new event manager, not on this one.
        copy.copyAllOptions(this);
        return copy;
    }
}
