/*
 * Reads, writes and probes files in the app's private internal storage through
 * Context.openFileInput and openFileOutput, addressed by file name alone. Failures never
 * propagate: they become false, an empty string or a log line, so callers cannot tell a missing
 * file from an unreadable one.
 */
package com.valvato.general;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileUtils {
    /**
     * Existence is judged by whether the file opens; any IOException, FileNotFoundException
     * included, leaves the result false.
     */
    public static boolean isFileExist(Context context, String fileName) {
        FileInputStream inputStream;
        boolean exist = false;
        try {
            inputStream = context.openFileInput(fileName);
            if (inputStream != null) {
                exist = true;
                inputStream.close();
            }
        } catch (IOException e) {
        }
        return exist;
    }

    private String readFromFile(Context context, String fileName) {

        // Stays empty when the file is missing or cannot be read, which callers see the same as an
        // empty file.
        String ret = "";

        try {
            InputStream inputStream = context.openFileInput(fileName);

            if ( inputStream != null ) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                while ( (receiveString = bufferedReader.readLine()) != null ) {
                    // Every line gets a leading newline, so lines "a" and "b" produce "\na\nb" and
                    // any non-empty result starts with a newline.
                    stringBuilder.append("\n").append(receiveString);
                }

                inputStream.close();
                ret = stringBuilder.toString();
            }
        }
        catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }

        return ret;
    }

    public static void writeToFile(Context context, String fileName, String content) {
        // MODE_PRIVATE replaces existing content instead of appending; try-with-resources closes
        // the writer, and the file stream under it, even when write throws.
        try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput(fileName, Context.MODE_PRIVATE))) {
            outputStreamWriter.write(content);
        }
        catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }
}
