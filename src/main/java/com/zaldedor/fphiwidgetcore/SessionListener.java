package com.zaldedor.fphiwidgetcore;

/**
 * A result handed to the running Session when the widget finishes.
 */
public interface SessionListener {
}
