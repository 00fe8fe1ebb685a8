/*
 * Single-method test that decides whether a given string is accepted.
 */
package com.zaldedor.fphiwidgetcore;

public interface StringPredicate {
    public boolean accepts(String string);
}
