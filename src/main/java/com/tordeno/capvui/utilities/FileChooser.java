/*
 * The chooser keeps one Dialog and one ListView for its lifetime. Each directory change replaces
 * the list's adapter and the dialog title and updates currentPath, which the click handler
 * resolves entry names against. Because the constructor already lists the storage root, showDialog
 * only displays it. When a file is picked, the listener is called before the dialog is dismissed.
 */
package com.tordeno.capvui.utilities;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Dialog that browses external storage, starting at its root. Folders are listed first (with a
 * trailing "/"), then files, each by name; ".." goes up a level. Tapping a folder opens it, tapping
 * a file hands it to the FileSelectedListener and closes the dialog.
 */
public class FileChooser {

    private static final String PARENT_DIR = "..";

    private final Activity activity;
    private final ListView list;
    private final Dialog dialog;
    /**
     * The folder now listed; names taken from the adapter are resolved against it.
     */
    private File currentPath;
    private FileSelectedListener fileListener;

    public interface FileSelectedListener {
        void fileSelected(File file);
    }

    public FileChooser(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity);
        list = new ListView(activity);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String entry = (String) list.getItemAtPosition(position);
                // Folder entries carry a trailing "/", which the File constructor drops when it
                // normalizes the path, so the name resolves to the folder itself.
                File chosen = PARENT_DIR.equals(entry) ? currentPath.getParentFile() : new File(currentPath, entry);
                if (chosen.isDirectory()) {
                    refresh(chosen);
                } else {
                    if (fileListener != null) {
                        fileListener.fileSelected(chosen);
                    }
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(list);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Listing the root here means currentPath is set before any click can arrive.
        refresh(Environment.getExternalStorageDirectory());
    }

    public FileChooser setFileListener(FileSelectedListener fileListener) {
        this.fileListener = fileListener;
        return this;
    }

    public void showDialog() {
        dialog.show();
    }

    public void dismissDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Lists the folder's readable entries; hidden ones (starting with '.') are left out.
     */
    private void refresh(File path) {
        currentPath = path;
        List<String> dirs = new ArrayList<>();
        List<String> files = new ArrayList<>();
        // listFiles returns null for a folder it cannot read, which leaves the list empty apart
        // from a possible "..".
        File[] entries = path.listFiles();
        if (entries != null) {
            for (File entry : entries) {
                if (entry.getName().startsWith(".") || !entry.canRead()) {
                    continue;
                }
                if (entry.isDirectory()) {
                    dirs.add(entry.getName() + "/");
                } else {
                    files.add(entry.getName());
                }
            }
        }
        // Sorted separately so that folders come before files. Case is ignored, so "b.txt" comes
        // before "C.txt".
        Collections.sort(dirs, String.CASE_INSENSITIVE_ORDER);
        Collections.sort(files, String.CASE_INSENSITIVE_ORDER);
        List<String> names = new ArrayList<>();
        // ".." is offered only below the storage root, so browsing cannot climb above where it
        // started. At a filesystem root, getParentFile is null.
        if (path.getParentFile() != null && !path.equals(Environment.getExternalStorageDirectory())) {
            names.add(PARENT_DIR);
        }
        names.addAll(dirs);
        names.addAll(files);
        dialog.setTitle(path.getPath());
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
    }
}
