/*
 * Claims disk space for an enrollment by growing a fixed-size file in the app cache, so a lack of
 * space ends the stage with ExitReason.DiskSpace instead of the incoming reason. The file is
 * opened in "rws" mode, so content and metadata are written synchronously; EnrollmentFinishSession
 * deletes the same file.
 */
package com.veldenia.smma.session.stage;

import android.content.Context;

import com.veldenia.smma.MultiEnroller;
import com.veldenia.smma.config.EnrollConfig;
import com.veldenia.smma.session.EnrollmentSession;
import com.veldenia.smma.session.ExitReason;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/** Reserves disk space for the enrollment by placing a reserve file into the app cache. */
public class DiskReserveSession extends BaseSession<MultiEnroller, EnrollConfig, EnrollmentSession> {

    public DiskReserveSession(EnrollmentSession session) {
        super(session);
    }

    public static File getReserveFile(Context ctx) {
        return new File(ctx.getCacheDir(), "enrollment_reserve.dat");
    }

    public long getReserveSize() {
        // 25 * 1024 * 1024 rounds to 26214400 bytes.
        return Math.round(25.0f * 1024 * 1024);
    }

    @Override
    public void enter() {
        if (exitReason != ExitReason.None) {
            exit(exitReason);
        } else {
            try {
                RandomAccessFile raf = new RandomAccessFile(getReserveFile(session.getActivity()), "rws");
                // An IOException from the resize, the one-byte write or the close routes the stage
                // to DiskSpace.
                raf.setLength(getReserveSize());
                raf.write(0);
                raf.close();
                exit(exitReason);
            } catch (IOException e) {
                log.error("{}", e);
                exit(ExitReason.DiskSpace);
            }
        }
    }

}
