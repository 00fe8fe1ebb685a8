/*
 * Result callbacks: onSuccess reports success with a fallback flag, and onFinished signals the
 * end.
 */
package com.zaldedor.fphiwidgetcore;

public interface WidgetCallback {
    void onSuccess(boolean fallback);
    void onFinished();
}
