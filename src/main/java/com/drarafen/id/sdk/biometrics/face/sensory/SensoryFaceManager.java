/*
 * Keeps the sensory face enrollment templates usable across library upgrades by holding a copy of
 * them in a "face_enroll" directory under the app files directory. regenerateTemplates ties the
 * pieces together. It compares the version saved in preferences with the library build, rebuilds
 * the live template directory from the backup, asks the encrypted enroller to regenerate the
 * files, records the new build and refreshes the backup. Backup and restore share one naming rule:
 * files whose names contain "enroll" pass through the engine's decrypt on the way out and its
 * encrypt on the way in, while other files are copied byte for byte. The class can also delete
 * both directories and turn a session exit reason into a localized message.
 */
package com.drarafen.id.sdk.biometrics.face.sensory;

import android.content.Context;
import android.util.Log;

import com.drarafen.id.sdk.R;
import com.drarafen.id.sdk.prefs.SdkPreferenceManager;
import com.veldenia.smma.config.EnrollConfig;
import com.veldenia.smma.config.RecognizerConfig;
import com.veldenia.smma.crypto.EncryptedEnroller;
import com.veldenia.smma.session.ExitReason;
import app.crypto.Encryptor;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public class SensoryFaceManager
{
	/**
	 * Checks whether the stored face templates were generated with a different version of the sensory face sdk.
	 *
	 * @param sdkPreferences preferences holding the sdk version the templates were generated with
	 * @return true if the stored version differs from the current one
	 */
	public static boolean isTemplateOutdated(Context context, SdkPreferenceManager sdkPreferences)
	{
		final String currentVersion = sdkPreferences.getFaceSensorySdkVersion();
		// The comparison ignores case, so a stored "1.4.0B" and a library build of "1.4.0b" count
		// as the same version and nothing is regenerated.
		return !currentVersion.equalsIgnoreCase(new EnrollConfig(context).getLibraryBuild());
	}

	public static void regenerateTemplates(Context context, SdkPreferenceManager sdkPreferences)
	{
		// A missing backup directory is taken to mean that no enrollment has been backed up yet,
		// so there is nothing to regenerate from.
		File backUpDir = new File(context.getFilesDir(), "face_enroll");
		//skip if no face enroll backup directory exists
		if (!backUpDir.exists())
		{
			//sensory enrollment not done at all yet.
			Log.d("BCSdkSensoryFaceManager", "Skipping sensory face regeneration, enrollment is not done yet.");
			return;
		}
		//only regenerate when the stored version differs from the current sdk version
		if (!isTemplateOutdated(context, sdkPreferences))
		{
			Log.d("BCSdkSensoryFaceManager", "Skipping sensory face regeneration, there is no version update");
			return;
		}
		// The live directory is rebuilt from the backup first, with enroll files encrypted again
		// after createKey, so the enroller below works on files that match the backup.
		restoreTemplates(context, new EnrollConfig(context), backUpDir);
		EnrollConfig config = new EnrollConfig(context);
		EncryptedEnroller enroller = new EncryptedEnroller(config.getEngine());
		// This is read before setFaceSensorySdkVersion below, so the log lines still show the
		// version being upgraded from.
		final String currentVersion = sdkPreferences.getFaceSensorySdkVersion();
		try
		{
			enroller.regenerateFiles(config.getModelAssets(), config.getEnrollmentStore().toString(), config.getMediaStore().toString(), config.getAuthStatePath().toString()
			);
		}
		catch (Exception e)
		{
			// On failure the stored version is left unchanged, so isTemplateOutdated stays true
			// and the next call repeats the whole restore and regeneration.
			Log.d("BCSdkSensoryFaceManager", "Cannot regenerate from " + currentVersion + "to" + config.getLibraryBuild());
			return;
		}
		// The version is recorded only after a successful regeneration, and the backup written
		// next then holds templates produced by this build.
		sdkPreferences.setFaceSensorySdkVersion(config.getLibraryBuild());
		Log.d(
				"BCSdkSensoryFaceManager",
				"Regenerated Sensory face template from : " + currentVersion + " to " + config.getLibraryBuild()
		);
		backupTemplates(context, config, backUpDir);
	}

	public static void backupTemplates(Context context, EnrollConfig enrollConfig, File backUpDir)
	{
		try
		{
			// The old backup is removed as a whole, so files that are no longer in the live
			// directory do not linger in the new copy.
			FileUtils.deleteQuietly(backUpDir);
			File enrollDir = RecognizerConfig.getStorageDir(context);
			File backupEnrollDir = new File(backUpDir, enrollDir.getName());
			final Encryptor encryptor = enrollConfig.getEngine();
			// Files with the "key" extension are left out of the backup, and restoreTemplates
			// calls createKey instead of copying a key back.
			for (File file : enrollDir.listFiles())
			{
				if (!FilenameUtils.getExtension(file.toString()).equals("key"))
				{
					File backupFile = new File(backupEnrollDir, file.getName());
					byte[] encrypted = FileUtils.readFileToByteArray(file);
					// Enroll files are written to the backup after passing through decrypt.
					// restoreTemplates applies encrypt under the same name test to reverse this.
					if (file.getName().contains("enroll"))
					{
						FileUtils.writeByteArrayToFile(backupFile, encryptor.decrypt(encrypted));
					}
					else
					{
						FileUtils.writeByteArrayToFile(backupFile, encrypted);
					}
				}
			}
		}
		catch (Exception e)
		{
			// Any I/O or engine error is rethrown unchecked, and because the old backup was
			// deleted first, only the files written so far remain.
			throw new RuntimeException(e);
		}
	}

	public static void deleteTemplates(Context context)
	{
		EnrollConfig config = new EnrollConfig(context);
		File enrollDir = RecognizerConfig.getStorageDir(context);
		File backupEnrollDir = new File(context.getFilesDir(), "face_enroll");
		try
		{
			// The backup is deleted first. Once it is gone, regenerateTemplates treats the user as
			// not enrolled, even if deleting the live directory then fails.
			FileUtils.deleteDirectory(backupEnrollDir);
			FileUtils.deleteDirectory(enrollDir);
			Log.d("BCSdkSensoryFaceManager", "Deleted Sensory Face Template Directory");
		}
		catch (Exception e)
		{
			Log.d("BCSdkSensoryFaceManager", "Unable to Delete Sensory Face Template Directory");
			throw new RuntimeException(e);
		}
	}

	public static void restoreTemplates(Context context, EnrollConfig enrollConfig, File backUpDir)
	{
		try
		{
			File enrollDir = RecognizerConfig.getStorageDir(context);
			// The existing live templates are discarded so that no stale file survives next to the
			// restored ones.
			FileUtils.deleteQuietly(enrollDir);
			//create enrollment directory
			enrollDir.mkdirs();
			File backupEnrollDir = new File(backUpDir, enrollDir.getName());
			final Encryptor encryptor = enrollConfig.getEngine();
			// The key is created before the loop because every enroll file written below goes
			// through encrypt.
			encryptor.createKey(context);
			for (File file : backupEnrollDir.listFiles())
			{
				File enrollFile = new File(enrollDir, file.getName());
				byte[] encrypted = FileUtils.readFileToByteArray(file);
				if (file.getName().contains("enroll"))
				{
					FileUtils.writeByteArrayToFile(enrollFile, encryptor.encrypt(encrypted));
				}
				else
				{
					FileUtils.writeByteArrayToFile(enrollFile, encrypted);
				}
			}
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}

	}

	public static String getExitReasonMessage(Context context, ExitReason reason)
	{
		String HUMAN_READABLE_EXIT_REASON;
		// Each listed reason maps to its own string resource, and any reason not listed here falls
		// to the generic failure text.
		switch (reason)
		{
		case Completed:
			HUMAN_READABLE_EXIT_REASON = context.getResources().getString(R.string.sensory_exit_completed);
			break;
		case NoEnrollments:
			HUMAN_READABLE_EXIT_REASON = context.getResources().getString(R.string.sensory_exit_no_enrollments);
			break;
		case TimedOut:
			HUMAN_READABLE_EXIT_REASON = context.getResources().getString(R.string.sensory_exit_timed_out);
			break;
		case SilenceTimedOut:
			HUMAN_READABLE_EXIT_REASON = context.getResources().getString(R.string.sensory_exit_silence_timed_out);
			break;
		case ExternalAuth:
			HUMAN_READABLE_EXIT_REASON = context.getResources().getString(R.string.sensory_exit_external_auth);
			break;
		case Aborted:
			HUMAN_READABLE_EXIT_REASON = context.getResources().getString(R.string.sensory_exit_aborted);
			break;
		case Perms:
			HUMAN_READABLE_EXIT_REASON = context.getResources().getString(R.string.sensory_exit_perms);
			break;
		case MediaUnavailable:
			HUMAN_READABLE_EXIT_REASON = context.getResources().getString(R.string.sensory_exit_media_unavailable);
			break;
		case DiskSpace:
			HUMAN_READABLE_EXIT_REASON = context.getResources().getString(R.string.sensory_exit_disk_space);
			break;
		case ChallengeFail:
			HUMAN_READABLE_EXIT_REASON = context.getResources().getString(R.string.sensory_exit_challenge_fail);
			break;
		default:
			HUMAN_READABLE_EXIT_REASON = context.getResources().getString(R.string.sensory_exit_failed);
		}
		return HUMAN_READABLE_EXIT_REASON;
	}
}
