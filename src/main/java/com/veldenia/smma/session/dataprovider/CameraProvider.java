/*
 * Streams front camera preview frames to listeners as type 2 data, doing camera work on a
 * background ManagedExecutor and preview attachment and release on a UI Executor. start() starts
 * the background executor and queues openCamera(), which opens the camera, registers one callback
 * buffer, starts preview and posts attachPreview() to report ready. stop() detaches the preview
 * and queues closeCamera(), which releases the camera and posts releaseThread() to stop the
 * background executor and report release. When the background executor runs tasks in order, as
 * ThreadExecutor does, a close queued after an open always runs after it.
 */
package com.veldenia.smma.session.dataprovider;

import android.content.Context;
import android.hardware.Camera;

import com.veldenia.smma.ImageContainer;
import com.veldenia.smma.ImageDescriptor;
import com.veldenia.smma.SmmaNativeLoader;
import com.veldenia.smma.config.RecognizerConfig;
import com.veldenia.smma.session.executor.ManagedExecutor;
import com.veldenia.video.CameraOpener;
import com.veldenia.video.CameraPreview;

import java.util.concurrent.Executor;

public class CameraProvider extends RecognizerDataProvider
    implements Camera.PreviewCallback, Camera.ErrorCallback {

  protected Context appContext;
  protected CameraOpener.CameraSession cameraHolder;
  protected CameraPreview preview;
  protected ImageDescriptor frameDescriptor;
  protected byte[] frameBuffer;
  protected Executor executor;
  protected ManagedExecutor threadExecutor;
  // set by stop(), so a preview attach still queued on the UI executor is skipped
  protected volatile boolean stopped;

  public CameraProvider(
      Context context,
      CameraPreview preview,
      Executor uiExecutor,
      ManagedExecutor backgroundExecutor) {
    appContext = context.getApplicationContext();
    this.preview = preview;
    this.executor = uiExecutor;
    this.threadExecutor = backgroundExecutor;
  }

  @Override
  public void start() {
    stopped = false;
    try {
      threadExecutor.start();
      threadExecutor.execute(
          new Runnable() {
            public void run() {
              openCamera();
            }
          });

    } catch (Exception e) {
      notifyError(DataProviderError.UNAVAILABLE);
    }
  }

  @Override
  public void stop() {
    stopped = true;
    if (cameraHolder == null) {
      // If camera isn't open yet, the close still runs after any pending open and stops the thread;
      // if the threaded executor is already stopped, report released at once
      try {
        threadExecutor.execute(
            new Runnable() {
              public void run() {
                closeCamera();
              }
            });
      } catch (Exception e) {
        notifyReleased();
      }
      return;
    }

    // The preview is detached on the caller's thread before the camera itself is closed on the
    // background executor.
    preview.attachCamera(null, null);
    threadExecutor.execute(
        new Runnable() {
          public void run() {
            closeCamera();
          }
        });
  }

  protected void openCamera() {
    try {
      cameraHolder = CameraOpener.openFrontCamera(appContext, 720, 480);
      frameDescriptor =
          RecognizerConfig.createImageDescriptor(
              cameraHolder.camera, cameraHolder.rotation);
      frameBuffer = CameraOpener.createPreviewBuffer(cameraHolder.camera);
      // Only one buffer is queued, so the camera delivers a new frame only after onPreviewFrame
      // hands this buffer back; frames arriving in the meantime are dropped.
      cameraHolder.camera.addCallbackBuffer(frameBuffer);
      cameraHolder.camera.setErrorCallback(this);
      cameraHolder.camera.setPreviewCallbackWithBuffer(this);
      cameraHolder.camera.startPreview();

      // Ready is reported only from the UI executor, after the preview has been attached there; a
      // stop() that lands first makes attachPreview() skip both.
      executor.execute(
          new Runnable() {
            public void run() {
              attachPreview();
            }
          });
    } catch (Exception e) {
      // The opened camera is released and the holder cleared, so a later close skips the camera.
      if (cameraHolder != null && cameraHolder.camera != null) cameraHolder.camera.release();
      cameraHolder = null;
      notifyError(DataProviderError.UNAVAILABLE);
    }
  }

  protected void attachPreview() {
    if (stopped) return;
    try {
      preview.attachCamera(cameraHolder.camera, cameraHolder.cameraInfo);
      notifyReady();
    } catch (Exception e) {
      notifyError(DataProviderError.UNAVAILABLE);
    }
  }

  protected void closeCamera() {
    if (cameraHolder != null) {
      // The preview callback is cleared before stopPreview and release, and the holder is nulled
      // afterwards so onPreviewFrame no longer returns its buffer to this camera.
      cameraHolder.camera.setPreviewCallbackWithBuffer(null);
      cameraHolder.camera.stopPreview();
      cameraHolder.camera.release();
      cameraHolder = null;
    }

    // closeCamera runs on the background thread, so stopping that thread is posted to the UI
    // executor; ThreadExecutor.stop also skips its join when called from its own thread.
    executor.execute(
        new Runnable() {
          public void run() {
            releaseThread();
          }
        });
  }

  protected void releaseThread() {
    threadExecutor.stop();
    notifyReleased();
  }

  @Override
  public void onError(int error, Camera camera) {
    // An asynchronous camera error tears the provider down and reports FAILED, unlike the
    // UNAVAILABLE used when opening or attaching fails.
    stop();
    notifyError(DataProviderError.FAILED);
  }

  @Override
  public void onPreviewFrame(byte[] frame, Camera camera) {
    ImageContainer container =
        SmmaNativeLoader.createImageContainer(System.currentTimeMillis(), frame, frameDescriptor);
    // 2 = image data
    notifyData(2, container);
    // The native container is deleted right after listeners return, so they must not keep it.
    container.delete();
    // Hand the buffer back unless the camera has been closed
    if (cameraHolder != null) cameraHolder.camera.addCallbackBuffer(frameBuffer);
  }

  @Override
  public int getType() {
    return 2;
  }
}
