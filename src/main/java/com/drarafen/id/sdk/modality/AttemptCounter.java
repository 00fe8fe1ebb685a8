/*
 * Keeps an integer count per string key, such as a user UUID, in a Bundle, and converts it to and
 * from the text of a JSON object. A counter is built from stored JSON, changed through putCount,
 * removeKey or retainKeys, and written back with toJsonString. It holds no link to where the text
 * is stored, so callers must save the result themselves.
 */
package com.drarafen.id.sdk.modality;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class holds values for multiple keys.
 */
public class AttemptCounter {
    /**
     * Holds every count; the constructor fills it and it is never null after that.
     */
    Bundle bundle;

    public AttemptCounter(String json) {
        bundle = parseJson(json);
    }

    private Bundle parseJson(String json) {
        Bundle bundle = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();

            while (keys.hasNext()) {
                String key = keys.next();
                bundle.putInt(key, (Integer)jsonObject.get(key));
            }
        } catch (JSONException e) {
            // If the text is not a JSON object, the exception is printed and the counter starts
            // empty instead of failing.
            e.printStackTrace();
        }

        return bundle;
    }

    public void putCount(String user, Integer attemptCount) {
        bundle.putInt(user, attemptCount);
    }

    public void removeKey(String key) {
        bundle.remove(key);
    }

    public Integer getCount(String user) {
        // Bundle.getInt returns 0 for a key that is absent, so an unknown user reads as zero
        // attempts.
        return bundle.getInt(user);
    }

    public void retainKeys(List<String> keys) {
        // A null or empty list leaves every key in place rather than clearing the counter.
        if (keys == null || keys.isEmpty()) {
            return ;
        }

        // Iterate over a copy, since keys are removed from the bundle inside the loop
        for (String key : new ArrayList<>(bundle.keySet())) {
            if (keys.contains(key)) {
                continue ;
            }
            removeKey(key);
        }
    }

    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        for (String key : bundle.keySet()) {
            try {
                jsonObject.put(key, JSONObject.wrap(bundle.get(key)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonObject.toString();
    }
}
