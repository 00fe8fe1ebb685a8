/*
 * Callback with one method that reports completion through a single boolean named errors.
 */
package com.drarafen.app.activation;

public interface ActivationListener {
    void onCompletion(boolean errors);
}
