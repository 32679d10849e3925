/*
 * Copies one bundled MP3 from assets/song/ into a folder named after the app under the public
 * Downloads directory. Below Android 11, it then inserts a MediaStore audio row for the copy,
 * which stores the row's Uri in the static newUri, and makes that Uri the default ringtone,
 * notification or alarm sound. On Android 11 and later it stops after the copy and tells the user
 * where the file went. If setting the default fails, it deletes the rows pointing at the same file
 * path, inserts a fresh row and tries once more.
 */
package com.zalsatec.mezmuroffline.Utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.Toast;

import com.zalsatec.mezmuroffline.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class RingtonesManager
{
    Activity activity;
    /**
     * Written by each RingtoneContentValues call and read right afterwards by the switch, so it
     * holds the Uri from the latest insert.
     */
    public static Uri newUri;
    /**
     * type 1 sets the ringtone, 2 the notification sound and 3 the alarm. Any other value still
     * copies and inserts the file but changes no default. The file name is fileName plus ".mp3",
     * both in assets/song/ and in the target folder. title is stored as the media title and
     * appears in the toasts.
     */
    public static void RingtoneManager(Context context, final String fileName, String title, int type)
    {
        // Creates Downloads/<app_name>/ if it is missing, along with any missing parent folders.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + context.getResources().getString(R.string.app_name) + "/");
        if (!file.exists()) {
            file.mkdirs();
        }
        String songDirectory = String.valueOf(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + context.getResources().getString(R.string.app_name) + "/"));
        // For fileName "abc", the source is assets/song/abc.mp3 and the copy is
        // Downloads/<app_name>/abc.mp3; an existing copy is overwritten.
        File songFile = new File(songDirectory+"/",fileName+".mp3");
        AssetManager assetManager = context.getAssets();
        InputStream in = null;
            try {
                in = assetManager.open("song/"+fileName+".mp3");
            } catch (IOException e) {
                e.printStackTrace();
            }
            ContentResolver musicResolver = context.getContentResolver();
            try {
                // Copies in 1 KB chunks until read returns -1 at the end of the stream. A short
                // read writes only length bytes, so the copy matches the asset byte for byte.
                byte[] buffer = new byte[1024];
                FileOutputStream fout = new FileOutputStream(songFile);
                int length = in.read(buffer);
                while (length != -1) {
                    fout.write(buffer, 0, length);
                    length = in.read(buffer);
                }
                fout.close();
                in.close();
            } catch (IOException e) {
                // The copy failed, so nothing is registered: the caller shows the error.
                throw new RuntimeException(e);
            }
            // Build.VERSION_CODES.R is Android 11; only older versions take the register-and-set
            // path.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
            {
                // Must run after the copy, because it records the file's current length as SIZE.
                RingtoneContentValues(songFile,title,musicResolver);
                // Each case sets the system default through RingtoneManager, also writes the
                // matching Settings.System key, then shows the title with a success string.
                switch (type) {
                    case 1:
                        // Any Throwable from these three calls falls through to the
                        // cleanup-and-retry below.
                        try
                        {
                            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
                            Settings.System.putString(musicResolver, Settings.System.RINGTONE, newUri.toString());
                            Toast.makeText(context, title + " " + context.getResources().getString(R.string.succesRingTone), Toast.LENGTH_SHORT).show();
                        }
                        catch (Throwable t) {
                            // Remove the existing media entry and retry
                            if (musicResolver.delete(
                                    MediaStore.Audio.Media.getContentUriForPath(songFile.getAbsolutePath()),
                                    MediaStore.MediaColumns.DATA + "=?",
                                    new String[]{songFile.getAbsolutePath()}) > 0) {
                                // Reached only when the delete removed at least one row whose DATA
                                // is this file's path; the fresh insert replaces newUri before the
                                // retry.
                                RingtoneContentValues(songFile,title,musicResolver);
                                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
                                Settings.System.putString(musicResolver, Settings.System.RINGTONE, newUri.toString());
                                Toast.makeText(context, title + " " + context.getResources().getString(R.string.succesRingTone), Toast.LENGTH_SHORT).show();
                            } else {
                                // Nothing was deleted, so no retry is made and only the error
                                // toast is shown.
                                Toast.makeText(context, title + " " + context.getResources().getString(R.string.errorRingTone), Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    // Same flow as case 1, for the notification sound, using TYPE_NOTIFICATION and
                    // Settings.System.NOTIFICATION_SOUND.
                    case 2:
                        try
                        {
                            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, newUri);
                            Settings.System.putString(musicResolver, Settings.System.NOTIFICATION_SOUND, newUri.toString());
                            Toast.makeText(context, title + " " +  context.getResources().getString(R.string.succesNotifyTone), Toast.LENGTH_SHORT).show();
                        }
                        catch (Throwable t) {
                            // Remove the existing media entry and retry
                            if (musicResolver.delete(
                                    MediaStore.Audio.Media.getContentUriForPath(songFile.getAbsolutePath()),
                                    MediaStore.MediaColumns.DATA + "=?",
                                    new String[]{songFile.getAbsolutePath()}) > 0) {
                                RingtoneContentValues(songFile,title,musicResolver);
                                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, newUri);
                                Settings.System.putString(musicResolver, Settings.System.NOTIFICATION_SOUND, newUri.toString());
                                Toast.makeText(context,title + " " + context.getResources().getString(R.string.succesNotifyTone), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, title + " " + context.getResources().getString(R.string.errorotifyTone), Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    // Same flow again, for the alarm, using TYPE_ALARM and
                    // Settings.System.ALARM_ALERT.
                    case 3:
                        try
                        {
                            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, newUri);
                            Settings.System.putString(musicResolver, Settings.System.ALARM_ALERT, newUri.toString());
                            Toast.makeText(context, title + " " + context.getResources().getString(R.string.succesAlarmTone), Toast.LENGTH_SHORT).show();
                        }
                        catch (Throwable t) {
                            // Remove the existing media entry and retry
                            if (musicResolver.delete(
                                    MediaStore.Audio.Media.getContentUriForPath(songFile.getAbsolutePath()),
                                    MediaStore.MediaColumns.DATA + "=?",
                                    new String[]{songFile.getAbsolutePath()}) > 0) {
                                RingtoneContentValues(songFile,title,musicResolver);
                                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, newUri);
                                Settings.System.putString(musicResolver, Settings.System.ALARM_ALERT, newUri.toString());
                                Toast.makeText(context, title + " " + context.getResources().getString(R.string.succesAlarmTone), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, title + " " + context.getResources().getString(R.string.errorAlarmTone), Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                }
            }
            else
            {
                // On Android 11 and later the copied file is the only result: no MediaStore row is
                // inserted and no default changes.
                Toast.makeText(context, "Your phone does not support direct ringtone change..\nRingtone downloaded to DOWNLOAD folder!",Toast.LENGTH_LONG).show();
            }
    }
    /**
     * Builds the MediaStore row for songFile and inserts it into the audio table that
     * getContentUriForPath picks for that path. It stores the returned Uri in newUri; callers here
     * use newUri rather than the returned values.
     */
    public static ContentValues RingtoneContentValues(File songFile,String title,ContentResolver musicResolver)
    {
        ContentValues values = new ContentValues();
        // DATA holds the absolute path, which is also the value the retry's delete matches on.
        values.put(MediaStore.MediaColumns.DATA, songFile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.MediaColumns.SIZE, songFile.length());
        values.put(MediaStore.Audio.AudioColumns.ARTIST, R.string.app_name);
        // Flagged as ringtone, notification and alarm, and not as music, so one row serves all
        // three types.
        values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
        values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, true);
        values.put(MediaStore.Audio.AudioColumns.IS_ALARM, true);
        values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
        newUri = musicResolver.insert(MediaStore.Audio.Media.getContentUriForPath(songFile.getAbsolutePath()), values);
        return values;
    }
}
