package com.tordeno.capvui.utilities;

import android.content.Context;
import android.os.AsyncTask;

import com.tordeno.capv.wrapper.CapV;

import java.io.File;

/**
 * Uploads a chat file in the background through CapV.sendFile. The outcome comes back as the
 * "com.capv.mainfragment.reciever" broadcast with the given time stamp and a "Sent" or "Retry"
 * FileStatus.
 */
public class FileTransferTask extends AsyncTask<Void, Void, Void> {

    private final File file;
    private final String personName;
    private final boolean group;
    private final String timeStamp;
    private final String url;

    /**
     * @param personName the receiver's name, or the group's name when group is true
     * @param context    the screen that starts the upload
     * @param timeStamp  the chat entry's time stamp, echoed in the status broadcast
     * @param url        room number for try-it uploads, null otherwise
     */
    public FileTransferTask(File file, String personName, boolean group, Context context, String timeStamp, String url) {
        this.file = file;
        this.personName = personName;
        this.group = group;
        this.timeStamp = timeStamp;
        this.url = url;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        CapV.getInstance().sendFile(file, personName, group, timeStamp, url);
        return null;
    }
}
