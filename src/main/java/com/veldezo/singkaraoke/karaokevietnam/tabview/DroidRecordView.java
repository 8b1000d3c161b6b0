/*
 * Tab that lists saved recordings, newest first, and lets the user play, rename, delete or share
 * each file. Tapping a row plays it. The row's action button stores the row position in
 * selectedPosition and opens a menu, and the menu's dialogs later use that position to update
 * RecordFileAdapter. Deleting the last file switches to the no-data message.
 */
package com.veldezo.singkaraoke.karaokevietnam.tabview;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.veldezo.singkaraoke.karaokevietnam.R;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import unnamed.KeyboardUtils;
import unnamed.RecordFileAdapter;
import unnamed.StorageUtils;

public class DroidRecordView extends AbstractTabView<File> {
    private RecordFileAdapter fileAdapter;
    /**
     * Menu labels whose order decides the action: index 0 plays, 1 renames, 2 deletes and any
     * later index shares.
     */
    private String[] actions;
    /**
     * Position of the row whose action button was pressed last; the rename and delete callbacks
     * update the adapter at this position.
     */
    private int selectedPosition;

    public DroidRecordView(Activity activity) {
        super(activity);
        actions = activity.getResources().getStringArray(R.array.record_actions);
        getData();
    }

    @Override
    protected ArrayList<File> loadItems() {
        // An exception thrown while listing is caught by LoadTask and ends in the no-data view.
        ArrayList<File> fileList = listRecordings(StorageUtils.getStorageDir(activity, "SingKaraokeByVeldezo/record"));
        try {
            Collections.sort(fileList, new Comparator<File>() {
                public int compare(File f1, File f2) {
                    // f2 is compared to f1 for descending order: files modified at 100 and 200
                    // sort as 200, then 100.
                    return Long.valueOf(f2.lastModified()).compareTo(f1.lastModified());
                }
            });
        } catch (Throwable e) {
            // ignore this
        }
        return fileList;
    }

    /**
     * Widened to public so code outside the class can trigger a rescan; the behaviour is the base
     * reload.
     */
    @Override
    public void getData() {
        super.getData();
    }

    @Override
    protected void showErrorView() {
        removeAllViews();
        TextView textView = new TextView(activity);
        textView.setText(R.string.label_no_data);
        setGravity(Gravity.CENTER);
        addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void showData(ArrayList<File> list) {
        super.showData(list);

        View listLayout = activity.getLayoutInflater().inflate(R.layout.layout_listview, this, false);
        ListView listView = listLayout.findViewById(R.id.listview);
        fileAdapter = new RecordFileAdapter(activity, R.layout.recorder_item, list);
        listView.setDrawSelectorOnTop(true);
        listView.setAdapter(fileAdapter);
        // A row tap plays the file directly, without the menu.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                File file = fileAdapter.getFile(pos);
                playFile(file);
            }
        });
        fileAdapter.setOnActionClickListener(new RecordFileAdapter.OnActionClickListener() {
            @Override
            public void onActionClick(File file, int pos) {
                if (file != null) {
                    try {
                        selectedPosition = pos;
                        showFileMenu(file);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        setGravity(Gravity.TOP);
        addView(listLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private ArrayList<File> listRecordings(File recordDir) {
        File[] files = recordDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Matching is case-sensitive on the end of the name, so "a.MP3" is left out.
                return name.endsWith(".3gp") || name.endsWith(".wav") || name.endsWith(".aac") || name.endsWith(".mp3") || name.endsWith(".midi");
            }
        });
        return new ArrayList<>(Arrays.asList(files));
    }

    private void showFileMenu(final File file) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(file.getName());
        builder.setItems(actions, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == 0) {
                    playFile(file);
                } else if (which == 1) {
                    // The rename dialog is titled with the menu label that was chosen.
                    showRenameDialog(actions[which], file);
                } else if (which == 2) {
                    confirmDelete(file);
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("audio/*");
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                        // The shared text appends the app name and its store page after the
                        // attached audio file.
                        intent.putExtra(Intent.EXTRA_TEXT, "\n\n-------------\n" + activity.getString(R.string.app_name) + "\nLink: market://details?id=" + activity.getPackageName());
                        // Any exception while building or starting the share is swallowed.
                        activity.startActivity(Intent.createChooser(intent, "Share Sound File"));
                    } catch (Exception e) {
                        // do nothing
                    }
                }
            }
        });
        builder.create().show();
    }

    private void showRenameDialog(String title, final File file) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.layout_edittext, this, false);
        final EditText editText = dialogView.findViewById(R.id.edit_text);
        editText.setText(file.getName());

        // Posted with a 100 ms delay, so it runs after builder.show() at the end of this method
        // has put the dialog on screen.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(activity, editText);
            }
        }, 100);

        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                KeyboardUtils.hideKeyboard(activity, editText);
                // The trimmed text becomes the whole new name in the same folder, with no
                // extension added. A name without a listed extension drops out of the list on the
                // next load.
                String fileName = editText.getText().toString().trim();
                if (!TextUtils.isEmpty(fileName)) {
                    File renamedFile = new File(file.getParent(), fileName);
                    // The adapter row changes only when renameTo() succeeds; a failed rename
                    // leaves both the list and the file as they were.
                    if (file.renameTo(renamedFile)) {
                        fileAdapter.setFile(selectedPosition, renamedFile);
                    }
                }
            }
        });
        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                KeyboardUtils.hideKeyboard(activity, editText);
            }
        });
        builder.setTitle(title);
        builder.setView(dialogView);
        builder.show();
    }

    private void confirmDelete(final File file) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(file.getName());
        builder.setMessage(R.string.message_delete_file);
        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {
                    // The row is removed only if the file was deleted, but the empty check runs
                    // either way.
                    if (file.delete()) {
                        fileAdapter.removeAt(selectedPosition);
                    }
                    if (fileAdapter.getCount() == 0) {
                        showErrorView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton(R.string.dialog_cancel, null);
        builder.show();
    }


    /**
     * Opens the file with any app that views audio; if none can, the exception is printed and
     * nothing else happens.
     */
    private void playFile(File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "audio/*");
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
