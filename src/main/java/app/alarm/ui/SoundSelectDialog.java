/*
 * Dialog for choosing an alarm sound from four bundled sounds or a user-picked audio document,
 * with preview playback. The caller sets soundType, soundName, soundUri, soundIndex and
 * onOkListener before showing; onCreateDialog reads them to check the matching radio and label.
 * Tapping the user-sound radio or its name opens the document picker, and onActivityResult stores
 * the picked URI, derives its display name and test-creates a player. The play button builds a
 * player for whichever radio is checked, and one player field is shared by play, pick, OK, cancel
 * and dismiss, with release done on the next play or pick or on dismiss. The caller reads the
 * choice back with getSelectedSoundType plus soundUri and soundName.
 */
package app.alarm.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jallevio.garakuta.sleepmanager.R;
import com.jallevio.garakuta.sleepmanager.data.DataAlarm;

public class SoundSelectDialog extends DialogFragment implements View.OnClickListener {

    public View    dialogView;
    public TextView soundNameView;
    public RadioButton userSoundRadio;
    public Button  playButton;
    public Button  stopButton;

    /**
     * Read only when the dialog is built, to check the matching radio; later changes come from the
     * radios.
     */
    public DataAlarm.SOUND_TYPE soundType = DataAlarm.SOUND_TYPE.internal1;
    /**
     * Null or empty shows the "select sound file" prompt instead of a name.
     */
    public String soundName = null;
    /**
     * Holds the picked document URI as a string; showPlaybackError sets it to "", and when null or
     * empty the external option plays the saved file chosen by soundIndex.
     */
    public String soundUri = null;
    public int soundIndex = 0;

    /**
     * Called unconditionally when OK is pressed, so it must be set before the dialog is shown.
     */
    public DialogInterface.OnClickListener onOkListener;

    public MediaPlayer player = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
            // LayoutInflaterを作成
        dialogView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_select_sound_type, null);

        soundNameView = dialogView.findViewById(R.id.textView_user_sound);
        soundNameView.setOnClickListener(this);
        userSoundRadio = dialogView.findViewById(R.id.radioButton_user_sound);
        userSoundRadio.setOnClickListener(this);
        playButton = dialogView.findViewById(R.id.button_play);
        playButton.setOnClickListener(this);
        stopButton = dialogView.findViewById(R.id.button_stop);
        stopButton.setOnClickListener(this);

            // AlertDialog.Builderを作成
        AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
        ad.setView(dialogView);

            // レイアウトからビューを取得し、そのビューに対して処理を行う
        switch (soundType){
            case internal1:
            default:
                ((RadioButton) dialogView.findViewById(R.id.radioButton_sound1)).setChecked(true);
                break;
            case internal2:
                ((RadioButton) dialogView.findViewById(R.id.radioButton_sound2)).setChecked(true);
                break;
            case internal3:
                ((RadioButton) dialogView.findViewById(R.id.radioButton_sound3)).setChecked(true);
                break;
            case internal4:
                ((RadioButton) dialogView.findViewById(R.id.radioButton_sound4)).setChecked(true);
                break;
            case external:
                ((RadioButton) dialogView.findViewById(R.id.radioButton_user_sound)).setChecked(true);
                break;
        }
        if(soundName == null || soundName.equals("")){
            soundNameView.setText(getResources().getString(R.string.select_sound_file));
        }
        else {
            soundNameView.setText(soundName);
        }

            // AlertDialog.Builderにアラートダイアログの設定を行なっていく
        // ダイアログのメッセージを設定します。
        ad.setMessage(getString(R.string.label_alarm_select));

        // Playback is stopped before the caller is notified; release is left to onDismiss, which
        // runs however the dialog closes.
        ad.setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                    // 再生中の音を止めてから通知する
                if(player != null) {
                    player.stop();
                }
                onOkListener.onClick(dialog, which);
            }
        });

        ad.setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(player != null) {
                    player.stop();
                }
            }
        });

        // キャンセル可能にする
        ad.setCancelable(true);
        return ad.create();
    }

    /**
     * However the dialog closes (OK, Cancel, back key or a touch outside), the preview is
     * released.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(player != null){
            player.release();
            player = null;
        }
    }

    /**
     * Resets the label to the prompt and empties soundUri, so a later external play falls back to
     * the saved file, then shows an error alert whose OK only closes it.
     */
    public final void showPlaybackError(){
        soundNameView.setText(getResources().getString(R.string.select_sound_file));
        soundUri = "";
        AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
        ad.setTitle(getString(R.string.dialog_title_error));
        ad.setMessage(getString(R.string.dialog_msg_error_cant_play_file));
        ad.setPositiveButton("OK", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        ad.create().show();

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // The ACTION_OPEN_DOCUMENT intent was sent with the request code
        // READ_REQUEST_CODE. If the request code seen here doesn't match, it's the
        // response to some other intent, and the code below shouldn't run at all.

        if (requestCode == READ_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The URI is kept as a string and parsed again when played.
            soundUri = resultData.getDataString();
            Context context = getActivity();
            Uri uri = resultData.getData();
            // 表示名をコンテンツプロバイダから取得し、取れなければパスの末尾を使う
            String fileName = null;
            // For content URIs the provider's display name column is queried; the cursor is closed
            // in finally even if reading fails.
            if (uri.getScheme().equals("content")) {
                Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            fileName = cursor.getString(cursor.getColumnIndex("_display_name"));
                        }
                    } finally {
                        cursor.close();
                    }
                }
            }
            // Without a display name, the last path segment is used: "/music/alarm.mp3" gives
            // "alarm.mp3".
            if (fileName == null) {
                fileName = uri.getPath();
                int cut = fileName.lastIndexOf('/');
                if (cut != -1) {
                    fileName = fileName.substring(cut + 1);
                }
            }
            soundName = fileName;
            // Any earlier player is released first so only one exists at a time.
            if(player != null){
                player.stop();
                player.release();
                player = null;
            }
            try {
                // The picked file is test-opened: MediaPlayer.create returns null or throws when
                // it can't be played, which clears the URI through showPlaybackError; a valid
                // player is kept but not started.
                player = MediaPlayer.create(getActivity(), resultData.getData());
                if(player != null){
                    soundNameView.setText(soundName);
                }
                else{
                    showPlaybackError();
                }
            } catch (Exception e){
                showPlaybackError();
                player = null;
            }
        }
    }

    /**
     * Request code sent with the picker intent and matched in onActivityResult.
     */
    private static final int READ_REQUEST_CODE = 52584;

    @Override
    public void onClick(View view) {
        // Both the user-sound radio and the file name open the picker, limited to audio files
        // stored locally.
        if(view == userSoundRadio || view == soundNameView){
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.setType("audio/*");
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.select_sound_file)), READ_REQUEST_CODE);
        }
        else if(view == playButton){
            int sound = -1;
            DataAlarm.SOUND_TYPE st = getSelectedSoundType();
            // Releasing the previous player before building a new one keeps a single instance and
            // lets play restart from the beginning.
            if(player != null){
                player.release();
                player = null;
            }
            // Each bundled option maps to a raw resource; external keeps -1, which selects the
            // file or URI branch below.
            switch (st){
                case internal1:
                    sound = R.raw.alarm_01;
                    break;
                case internal2:
                    sound = R.raw.alarm_02;
                    break;
                case internal3:
                    sound = R.raw.alarm_03;
                    break;
                case internal4:
                    sound = R.raw.alarm_04;
                    break;
                case external:
                    sound = -1;
                    break;
            }
            try {
                if (sound != -1) {
                    player = MediaPlayer.create(getActivity(), sound);
                } else {
                    // With no URI, the saved copy in app storage named by
                    // DataAlarm.getAlarmfile(soundIndex) is played, prepared synchronously.
                    if (soundUri == null || soundUri.equals("")) {
                        // URIが無い場合、保存されているファイルからプレイヤーを作成
                        player = new MediaPlayer();
                        player.setDataSource(getActivity().getFilesDir() + DataAlarm.getAlarmfile(soundIndex));
                        player.prepare();
                    } else {
                        Uri uri = Uri.parse(soundUri);
                        // Taking a persistable read grant keeps access to the document after
                        // restarts; it throws when the grant is not persistable, which lands in
                        // the catch below.
                        getActivity().getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        player = MediaPlayer.create(getActivity(), uri);
                    }
                }
            } catch(Exception e){
                showPlaybackError();
                if(player != null){
                    player.release();
                }
                player = null;
            }
            if(player != null)
                player.start();
        }
        else if(view == stopButton){
            if(player != null){
                // Stop only. The player is released on the next play, file pick or when the
                // dialog closes.
                player.stop();
            }
        }
    }

    /**
     * Radios are checked in order and the first checked wins; with none checked internal1 is
     * returned.
     */
    public DataAlarm.SOUND_TYPE getSelectedSoundType(){
        if (((RadioButton) dialogView.findViewById(R.id.radioButton_sound1)).isChecked()) {
            return DataAlarm.SOUND_TYPE.internal1;
        } else if (((RadioButton) dialogView.findViewById(R.id.radioButton_sound2)).isChecked()) {
            return DataAlarm.SOUND_TYPE.internal2;
        } else if (((RadioButton) dialogView.findViewById(R.id.radioButton_sound3)).isChecked()) {
            return DataAlarm.SOUND_TYPE.internal3;
        } else if (((RadioButton) dialogView.findViewById(R.id.radioButton_sound4)).isChecked()) {
            return DataAlarm.SOUND_TYPE.internal4;
        } else if (((RadioButton) dialogView.findViewById(R.id.radioButton_user_sound)).isChecked()) {
            return DataAlarm.SOUND_TYPE.external;
        }
        return DataAlarm.SOUND_TYPE.internal1;
    }
}
