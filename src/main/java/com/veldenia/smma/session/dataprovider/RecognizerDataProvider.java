/*
 * Defines the lifecycle and listener plumbing shared by the audio and camera sources: subclasses
 * implement start, stop and getType, and report ready, data, error and release through the notify
 * methods. Listeners are held in a HashSet, so adding one twice registers it once. Each notify
 * method iterates over a copy of the set, so a listener may add or remove listeners during its
 * callback without a ConcurrentModificationException.
 */
package com.veldenia.smma.session.dataprovider;

import com.veldenia.smma.DataContainer;

import java.util.HashSet;

/** Base class for Recognizer data sources. */
public abstract class RecognizerDataProvider {

  public enum DataProviderError {
    FAILED,
    UNAVAILABLE,
    OTHER
  }

  public interface Listener {

    void onRecognitionData(int type, DataContainer container);

    void onDataProviderReleased(RecognizerDataProvider provider);

    void onDataProviderError(RecognizerDataProvider provider, DataProviderError error);

    void onDataProviderReady(RecognizerDataProvider provider);
  }

  protected final HashSet<Listener> listeners = new HashSet<>();

  public abstract void start();

  public abstract void stop();

  public abstract int getType();

  public void addListener(Listener listener) {
    synchronized (listeners) {
      listeners.add(listener);
    }
  }

  public void removeListener(Listener listener) {
    synchronized (listeners) {
      listeners.remove(listener);
    }
  }

  protected void notifyReleased() {
    synchronized (listeners) {
      // Callbacks run with the listeners lock held and on the caller's thread, so another thread
      // calling addListener or removeListener waits until dispatch finishes.
      for (Listener listener : new HashSet<>(listeners)) {
        listener.onDataProviderReleased(this);
      }
    }
  }

  protected void notifyError(DataProviderError error) {
    synchronized (listeners) {
      for (Listener listener : new HashSet<>(listeners)) {
        listener.onDataProviderError(this, error);
      }
    }
  }

  protected void notifyReady() {
    synchronized (listeners) {
      for (Listener listener : new HashSet<>(listeners)) {
        listener.onDataProviderReady(this);
      }
    }
  }

  protected void notifyData(int type, DataContainer container) {
    synchronized (listeners) {
      for (Listener listener : new HashSet<>(listeners)) {
        listener.onRecognitionData(type, container);
      }
    }
  }
}
