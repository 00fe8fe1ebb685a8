package com.drarafen.id.sdk.authentication;

/**
 * Presenter contract, bound to an AuthenticationView through Callback2.
 */
public interface AuthenticationPresenter extends Callback2<AuthenticationView> {
}
