/*
 * Fills a RecyclerView with one row per song from the parallel DataModel lists, which are all read
 * at the same position: songPathName, songName, songArtist and songImagePathName. Binding points
 * the adapter's shared view fields at the row's views, then setdata fills them, reading each
 * song's length and picture from the app assets. Tapping a row stops and releases any
 * MusicPlayService player, records the song, restarts the service and updates the player views in
 * MainFragment. The set-as icon, depending on the API level, either calls RingtonesManager
 * directly or first checks write-settings and storage permissions and then shows a context menu of
 * three choices. getItemViewType returns the position, so each holder's songPosition stays tied to
 * a single row.
 */
package com.zalsatec.mezmuroffline.Adapter;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.zalsatec.mezmuroffline.Activities.MainActivity;
import com.zalsatec.mezmuroffline.Fragments.MainFragment;
import com.zalsatec.mezmuroffline.Models.DataModel;
import com.zalsatec.mezmuroffline.R;
import com.zalsatec.mezmuroffline.Services.MusicPlayService;
import com.zalsatec.mezmuroffline.Utils.PermissionUtils;
import com.zalsatec.mezmuroffline.Utils.RingtonesManager;
import com.yalantis.contextmenu.lib.ContextMenuDialogFragment;
import com.yalantis.contextmenu.lib.MenuObject;
import com.yalantis.contextmenu.lib.MenuParams;
import com.yalantis.contextmenu.lib.interfaces.OnMenuItemClickListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SongAdapter extends RecyclerView.Adapter<SongAdapter.SongHolder> {

    /**
     * Shared by all holders. Each SongHolder constructor and each bind reassign them to that
     * row's views, and setdata writes through them.
     */
    TextView tvTitleSong, tvSongArtist,tvSongDuration;
    CircularImageView img_circle;
    ImageView imgSetAs;
    LayoutInflater layoutInflater;
    Activity context;
    /**
     * Click counter: each row tap adds one and it is reset to zero on reaching 3, so it cycles 1,
     * 2, 0.
     */
    byte adCount;
    /**
     * Static, so it keeps its value across adapter instances. Holds the asset file name with
     * ".mp3" added for the last tapped row, and is set before MusicPlayService is started.
     */
    public static String songPath="";

    /**
     * The entries are added in the order alarm, notify, ringtone. The click listener in SongHolder
     * relies on this order, so its indexes 0, 1 and 2 map to those three entries.
     */
    private List<MenuObject> getMenuObjects()  {
        List<MenuObject> menuObjects = new ArrayList<>();

        MenuObject ringtone = new MenuObject(context.getResources().getString(R.string.set_ringtone));
        ringtone.setResource(R.drawable.vec_ring);
        ringtone.setBgColor(context.getResources().getColor(R.color.colorPrimary));

        ringtone.setDividerColor(R.color.white);

        MenuObject notify = new MenuObject(context.getResources().getString(R.string.set_as_notif));
        notify.setBgColor(context.getResources().getColor(R.color.colorPrimary));
        notify.setResource(R.drawable.vec_notify);
        notify.setDividerColor(R.color.white);

        MenuObject alarm = new MenuObject(context.getResources().getString(R.string.set_alarm));
        alarm.setBgColor(context.getResources().getColor(R.color.colorPrimary));
        alarm.setResource(R.drawable.vec_alarm);

        alarm.setDividerColor(R.color.white);


        menuObjects.add(alarm);
        menuObjects.add(notify);
        menuObjects.add(ringtone);
        return menuObjects;
    }



    /**
     * Asks the system whether this app may modify system settings. In the pre-R branch, the set-as
     * menu is shown only when this returns true.
     */
    public static boolean WriteSettingsCheck(Activity activity) {
        return Settings.System.canWrite(activity);
    }


    /**
     * Keeps the activity because the adapter uses it to open assets, start and stop the service,
     * check permissions and build dialogs.
     */
    public SongAdapter(Activity activity) {
        layoutInflater = LayoutInflater.from(activity);
        context = activity;

    }


    @NonNull
    @Override
    public SongHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the row position (see getItemViewType), and it is handed to the holder as
        // the song index for its set-as button.
        View view = layoutInflater.inflate(R.layout.recyview_design, parent, false);
        return new SongHolder(view,viewType);
    }

    /**
     * From API 33 (TIRAMISU) only READ_MEDIA_AUDIO is checked and requested. Below that, if any
     * one of the three older permissions is missing, the whole four-entry array goes to
     * PermissionUtils.PermissionCheck. Both paths use request code 21.
     */
    public void CheckAudioPermission(){
        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.READ_MEDIA_AUDIO
        };

        String[] audioPermission = {
                Manifest.permission.READ_MEDIA_AUDIO
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_AUDIO) !=
                    PackageManager.PERMISSION_GRANTED) {
                PermissionUtils.PermissionCheck(context, audioPermission, 21);
            }
        }else{
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_SETTINGS) !=
                            PackageManager.PERMISSION_GRANTED
            ) {
                PermissionUtils.PermissionCheck(context, permissions, 21);

            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull SongHolder holder, int position) {

        // A holder from the pool was not the last one built, so the shared fields are pointed at
        // its own views before setdata writes through them.
        tvTitleSong = holder.itemView.findViewById(R.id.tvTitleSong);
        tvSongArtist = holder.itemView.findViewById(R.id.tvSongArtist);
        tvSongDuration = holder.itemView.findViewById(R.id.tvSongDuration);
        img_circle = holder.itemView.findViewById(R.id.img_circle);
        setdata(position);
        // The listener captures position at bind time. That stays correct here because a holder is
        // only rebound to positions with the same view type, and each type here is a single
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SongAdapter.this.adCount++;
                if (adCount>=3) {
                    SongAdapter.this.adCount=0;
                }

                // The old player is stopped if it is playing, then always released, so two players
                // never play at once.
                if(MusicPlayService.player!=null) {
                    if (MusicPlayService.player.isPlaying()) {
                        MusicPlayService.player.stop();
                        MainFragment.PauseAnimation();

                    }
                    MusicPlayService.player.release();
                }

                // songPath and RESUME_PATH must be set before the service starts, because the
                // service is started right after them. Example: songPathName "abc" at position 4
                // gives songPath "abc.mp3" and RESUME_PATH 4.
                songPath=DataModel.songPathName.get(position)+".mp3";
                MusicPlayService.RESUME_PATH = position;
                Intent serviceIntent = new Intent(SongAdapter.this.context, MusicPlayService.class);
                // Stopping the service before starting it makes each tap begin a fresh service
                // run. From API 26 (O), startForegroundService is used in place of startService.
                context.stopService(serviceIntent);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ContextCompat.startForegroundService(context, serviceIntent);
                } else {
                    context.startService(serviceIntent);
                }

                // Copies the tapped song's artist, title and picture into MainFragment's static
                // player views, then starts the play animation.
                MainFragment.tvSongArtistPlayer.setText(DataModel.songArtist.get(position));
                MainFragment.tvTitleSongPlayer.setText(DataModel.songName.get(position));
                SetPlayerImage(position);
                MainFragment.PlayAnimation();

            }
        });
    }

    /**
     * The row count follows songPathName alone, so the other DataModel lists need at least as many
     * entries.
     */
    @Override
    public int getItemCount() {
        Log.i("TAGSIZE", String.valueOf(DataModel.songPathName.size()));
        return DataModel.songPathName.size();
    }

    /**
     * Inner class, so it can write the adapter's shared fields and use context. songPosition is
     * captured once per holder and only the set-as listener reads it.
     */
    class SongHolder extends RecyclerView.ViewHolder {
        public SongHolder(@NonNull View itemView, int songPosition) {
            super(itemView);
            tvSongDuration = itemView.findViewById(R.id.tvSongDuration);
            tvSongArtist = itemView.findViewById(R.id.tvSongArtist);
            tvTitleSong = itemView.findViewById(R.id.tvTitleSong);
            imgSetAs = itemView.findViewById(R.id.imgSetAs);
            img_circle = itemView.findViewById(R.id.img_circle);



            // Three paths, by API level. From R (30) up, no menu is shown and RingtonesManager is
            // called with type 3; from 33, READ_MEDIA_AUDIO is checked first. Below R,
            // write-settings access is needed, then both storage permissions, and only then the
            // menu of three choices appears.
            imgSetAs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {



                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED) {

                                try {

                                    RingtonesManager.RingtoneManager(context,
                                            DataModel.songPathName.get(songPosition), DataModel.songName.get(songPosition), 3);
                                } catch (Exception e) {
                                    Toast.makeText(context, context.getResources().getString(R.string.oops), Toast.LENGTH_LONG).show();

                                }

                            } else {
                                // With READ_MEDIA_AUDIO missing, the permission request takes the
                                // place of the ringtone call, so the user must tap again once it
                                // is granted.
                                CheckAudioPermission();

                            }

                        }else{
                            try {

                                RingtonesManager.RingtoneManager(context,
                                        DataModel.songPathName.get(songPosition), DataModel.songName.get(songPosition), 3);
                            } catch (Exception e) {
                                Toast.makeText(context, context.getResources().getString(R.string.oops), Toast.LENGTH_LONG).show();

                            }

                        }
                    } else {
                        // Write-settings access is checked before the storage permissions, so a
                        // user without it sees the settings dialog and not the permission dialog.
                        if (WriteSettingsCheck(context)) {

                            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                    &&
                                    ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                                MenuParams menuParams = new MenuParams();
                                menuParams.setActionBarSize(180);
                                menuParams.setMenuObjects(getMenuObjects());
                                menuParams.setClosableOutside(true);
                                // The click listener is attached after show(). It is read only
                                // when an item is tapped, which happens after show() returns.
                                ContextMenuDialogFragment mMenuDialogFragment = ContextMenuDialogFragment.newInstance(menuParams);
                                mMenuDialogFragment.show(MainActivity.fragmentManager, ContextMenuDialogFragment.TAG);
                                mMenuDialogFragment.setItemClickListener(new OnMenuItemClickListener() {
                                    @Override
                                    public void onMenuItemClick(View clickedView, int position) {
                                        // The index follows getMenuObjects: 0 is the alarm entry
                                        // and passes 3, 1 is notify and passes 2, 2 is ringtone
                                        // and passes 1. Each failure only shows a toast.
                                        if (position == 0) {
                                            try {

                                                RingtonesManager.RingtoneManager(context,
                                                        DataModel.songPathName.get(songPosition), DataModel.songName.get(songPosition), 3);
                                            } catch (Exception e) {
                                                Toast.makeText(context, context.getResources().getString(R.string.oops), Toast.LENGTH_LONG).show();
                                                Log.i("HATAA", String.valueOf(e.getMessage()));

                                            }
                                        } else if (position == 1) {
                                            try {
                                                RingtonesManager.RingtoneManager(context,
                                                        DataModel.songPathName.get(songPosition), DataModel.songName.get(songPosition), 2);
                                            } catch (Exception e) {
                                                Toast.makeText(context, context.getResources().getString(R.string.oops), Toast.LENGTH_LONG).show();

                                            }

                                        } else if (position == 2) {
                                            try {

                                                RingtonesManager.RingtoneManager(context,
                                                        DataModel.songPathName.get(songPosition), DataModel.songName.get(songPosition), 1);
                                            } catch (Exception e) {
                                                Toast.makeText(context, mMenuDialogFragment.getResources().getString(R.string.oops), Toast.LENGTH_LONG).show();

                                            }

                                        }


                                    }
                                });

                            } else {
                                // Only asks for the permissions, so the menu does not open on this
                                // tap.
                                CheckPermission(context);

                            }
                        } else {
                            // Has no negative button. The only action sends the user to the system
                            // page where this package can be allowed to modify settings.
                            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
                            // set message
                            builder.setMessage(context.getResources().getString(R.string.permission_title));
                            builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // FLAG_ACTIVITY_NEW_TASK is added to the settings intent, and
                                    // the activity is started from the adapter's context.
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }
                            });

                            AlertDialog dialog = builder.create();
                            // getWindow() is called on the dialog returned by create(), before
                            // show(), so the custom animation applies the first time it appears.
                            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

                            // display dialog box
                            dialog.show();

                        }
                    }


                }
            });


        }

        /**
         * Uses request code 69, unlike the 21 in CheckAudioPermission, so the permission results can
         * be told apart.
         */
        public void CheckPermission(Activity activity){

            String[] permission = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_SETTINGS,
            };



            // If all three permissions are already granted, nothing happens. Otherwise a dialog
            // explains the need, and its OK button makes the actual request.
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                            PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_SETTINGS) ==
                            PackageManager.PERMISSION_GRANTED

            ) {
                // all permissions already granted

            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AlertDialogCustom));
                // set message
                builder.setMessage(activity.getResources().getString(R.string.read_write_permission));
                builder.setPositiveButton(activity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        activity.requestPermissions(permission, 69);
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                dialog.show();

            }

        }

    }


    /**
     * Opens "song/" plus songName from the assets and prepares a MediaPlayer on that descriptor
     * range only to read its length, then releases it. This runs synchronously for every bind.
     */
    public String GetSongDuration(String songName) {
        AssetFileDescriptor afd = null;
        try {
            afd = context.getAssets().openFd("song/" + songName);
        } catch (IOException e) {
            Log.i("HATA",e.toString()+"\n"+songName);
            e.printStackTrace();
        }

        // The player is created even when openFd threw, and release() runs after both try blocks,
        // so the player is freed whether or not preparing succeeded.
        MediaPlayer durationPlayer = new MediaPlayer();
        try {
            durationPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            durationPlayer.prepare();
            afd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        int duration = durationPlayer.getDuration();
        durationPlayer.release();

        // Minutes are the whole minutes; seconds are what remains after those minutes. Example:
        // 185000 ms gives 3 minutes and 185 − 180 = 5 seconds, shown as "3:5" because seconds are
        // not zero-padded.
        return String.format("%d:%d",
                TimeUnit.MILLISECONDS.toMinutes(duration),
                TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))
        );

    }

    /**
     * Writes into the shared img_circle, so it shows in the right row only when called after
     * onBindViewHolder has pointed that field at the current row. An IOException only leaves the
     * previous picture in place.
     */
    public void SetBitmapImage(int position){
        try {
            InputStream ims = context.getAssets().open("image/" + DataModel.songImagePathName.get(position));
            Bitmap bitmap = BitmapFactory.decodeStream(ims);
            img_circle.setImageBitmap(bitmap);
            ims.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same asset lookup as SetBitmapImage, but the bitmap goes to MainFragment's player image and
     * not to a row.
     */
    private void SetPlayerImage(int position){
        try {
            InputStream ims = context.getAssets().open("image/" + DataModel.songImagePathName.get(position));
            // load image as Bitmap
            Bitmap bitmap = BitmapFactory.decodeStream(ims);
            MainFragment.img_circle_player.setImageBitmap(bitmap);
            ims.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * All four writes go through the shared fields, so the caller must first point them at the
     * target row's views, as onBindViewHolder does.
     */
    public void setdata(int position) {

        tvTitleSong.setText(DataModel.songName.get(position));
        tvSongArtist.setText(DataModel.songArtist.get(position));
        tvSongDuration.setText(GetSongDuration(DataModel.songPathName.get(position) + ".mp3"));
        SetBitmapImage(position);

    }


    /**
     * Item ids are just positions, so they change if the DataModel lists are reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so RecyclerView builds a separate holder per row instead
     * of sharing holders across rows. That is what keeps each holder's songPosition valid.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
