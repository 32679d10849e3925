/*
 * Checks the "set as" button on the first row. In the first test the button asks for
 * READ_MEDIA_AUDIO and, once that is granted, copies the song into a folder in Downloads. The
 * second test sets SDK_INT to 29, where the button asks in turn for the system-settings permission
 * and the storage permissions, then opens a menu that sets the alarm, notification or ring sound.
 * Each tap is followed by idling the looper so that dialogs, toasts and the menu are in place
 * before the asserts.
 */
package com.zalsatec.mezmuroffline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.yalantis.contextmenu.lib.ContextMenuDialogFragment;
import com.zalsatec.mezmuroffline.Activities.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

public class SetAsTest extends AppHost {

    @After
    public void restoreSdk() {
        // SDK_INT is a static field that outlives a test, so it is set back after each test;
        // otherwise a test that lowers it would change the ones run after it.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
    }

    private void tapSetAs() {
        // Row 0 is Morning Light, whose asset is song1.mp3.
        row(0).findViewById(R.id.imgSetAs).performClick();
        idle();
    }

    /** Confirms the dialog on screen and gives its message. */
    private String confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return message;
    }

    @Test
    public void fromAndroid13TheSongIsCopiedToDownloadsOnceAudioMayBeRead() throws Exception {
        tapSetAs();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Request code 21 is used for the audio permission, and 69 for the storage permissions
        // later on.
        assertEquals(21, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_AUDIO}, asked.requestedPermissions);

        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        // Downloads can't take the folder: the copy fails, and says so.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                app.getString(R.string.app_name));
        // mkdirs makes Downloads itself, so createNewFile can put a plain file where the app's
        // folder should go.
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        tapSetAs();
        assertEquals(app.getString(R.string.oops), ShadowToast.getTextOfLatestToast());

        assertTrue(folder.delete());
        tapSetAs();
        File copy = new File(folder, "song1.mp3");
        // The copy holds the whole asset, byte for byte in length.
        assertEquals(app.getAssets().openFd("song/song1.mp3").getLength(), copy.length());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("DOWNLOAD folder"));
    }

    @Test
    public void belowAndroid11TheMenuSetsEachSystemSoundOncePermitted() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        // With OP_WRITE_SETTINGS errored, Settings.System.canWrite gives false, so the button
        // first asks for that permission.
        shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ERRORED);
        tapSetAs();
        assertEquals(app.getString(R.string.permission_title), confirmDialog());
        // Confirming the dialog opens the system screen that grants this app write access to
        // settings.
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        tapSetAs();
        assertEquals(app.getString(R.string.read_write_permission), confirmDialog());
        assertEquals(69, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        String[] settingNames = {Settings.System.ALARM_ALERT, Settings.System.NOTIFICATION_SOUND, Settings.System.RINGTONE};
        int[] toasts = {R.string.succesAlarmTone, R.string.succesNotifyTone, R.string.succesRingTone};
        for (int row = 0; row < 3; row++) {
            tapSetAs();
            // The stub menu puts a divider after each row, so item n is child 2n: 0 is the alarm,
            // 2 the notification and 4 the ring sound.
            DialogFragment menu = (DialogFragment) MainActivity.fragmentManager.findFragmentByTag(ContextMenuDialogFragment.TAG);
            ViewGroup rows = (ViewGroup) menu.getView();
            rows.getChildAt(2 * row).performClick();
            idle();
            assertNotNull(Settings.System.getString(app.getContentResolver(), settingNames[row]));
            assertEquals("Morning Light " + app.getString(toasts[row]), ShadowToast.getTextOfLatestToast());
            // The menu has closed after the tap.
            assertEquals(null, MainActivity.fragmentManager.findFragmentByTag(ContextMenuDialogFragment.TAG));
        }
    }
}
