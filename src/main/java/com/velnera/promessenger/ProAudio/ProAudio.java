/*
 * Records voice audio into an AMR narrowband file in a Sent folder under the app's base path.
 * recordAudio builds a new recorder, names the file and starts it, and stopRecording stops and
 * frees that recorder. getFilePath returns the path chosen when the last recording began, even
 * when preparing it failed.
 */
package com.velnera.promessenger.ProAudio;

import android.content.Context;
import android.media.MediaRecorder;

import com.velnera.promessenger.StaticData;

import java.io.File;
import java.io.IOException;

public class ProAudio {
    private Context context;

    private MediaRecorder mediaRecorder;
    private String filePath=null;
    private boolean isRecording=false;

    public ProAudio(Context context){
        this.context=context;
    }
    public ProAudio(Context context,MediaRecorder recorder){
        this.context=context;
        this.mediaRecorder=recorder;
    }
    public void recordAudio(String filename){
        // Any recorder already held is replaced without being stopped, so stopRecording should run
        // between two recordings.
        mediaRecorder=new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
        mediaRecorder.setAudioChannels(1);
        mediaRecorder.setAudioSamplingRate(8000);
        // The limit is in bytes, so the recorder stops by itself once about 2500 bytes are
        // written.
        mediaRecorder.setMaxFileSize(2500);
        mediaRecorder.setAudioEncodingBitRate(2100);
        // MediaRecorder needs the output format set before the encoder, and every setting made
        // before prepare.
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setOutputFile(getFilename(filename));
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        }catch (IOException ex){
            // On failure the recorder is freed and nulled, so a later stopRecording does nothing;
            // filePath still holds the name.
            ex.printStackTrace();
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }
    private String getFilename(String filename){
        File file=new File(StaticData.basePath,"/.Pro Messenger/Sent/");
        if (!file.exists()){
            file.mkdirs();
        }
        // Example: filename "abc" gives the Sent folder's absolute path followed by "/abc.amr".
        String fileName=file.getAbsolutePath()+"/"+filename+".amr";
        System.out.println(fileName+"FILEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEENAME");
        this.filePath=fileName;
        return fileName;
    }
    public String getFilePath(){
        return this.filePath;
    }
    /**
     * Does nothing when no recorder is held, for example after a failed prepare.
     */
    public void stopRecording(){
        try {
            if (mediaRecorder!=null) {
                mediaRecorder.stop();
                mediaRecorder.release();
                mediaRecorder = null;
            }
        }catch (RuntimeException ex){
            // stop throws when nothing was recorded yet; the recorder is released all the same.
            ex.printStackTrace();
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }
}
