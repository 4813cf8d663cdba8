/*
 * Persists a JSON object as UTF-8 text in an app-private file named from a fixed prefix, the given
 * name and the package name; getPrefs uses the same naming for a shared-preferences file. loadJson
 * returns null instead of throwing when the file is missing, unreadable, empty or not valid JSON,
 * and in the last case it deletes the file.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonFileStore {
    public static SharedPreferences getPrefs(Context context, String name) {
        return context.getSharedPreferences("hianalytics_" + name + "_" + context.getPackageName(), 0);
    }

    public static void saveJson(Context context, JSONObject content, String name) {
        FileOutputStream fis = null;
        String filename = getFileName(context, name);
        try {
            // Mode 0 is private and replaces any earlier content of the file.
            fis = context.openFileOutput(filename, 0);
            fis.write(content.toString().getBytes("UTF-8"));
            fis.flush();
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException ex) {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException ex) {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable th) {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            throw th;
        }
    }

    public static JSONObject loadJson(Context context, String name) {
        FileInputStream fis = null;
        BufferedReader bufferedReader = null;
        JSONObject json = null;
        try {
            String filename = getFileName(context, name);
            fis = context.openFileInput(filename);
            bufferedReader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
            // Lines are appended without their line breaks.
            StringBuffer sb = new StringBuffer("");
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
            }
            // An empty file leaves json null.
            if (sb.length() != 0) {
                json = new JSONObject(sb.toString());
            }
        } catch (FileNotFoundException e) {
            // nothing stored yet
        } catch (IOException e) {
            // unreadable file yields no data
        } catch (JSONException e) {
            // corrupt content is discarded
            e.printStackTrace();
            // Deleting the corrupt file means the next load finds nothing and returns null without
            // an error.
            deleteJson(context, name);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the reader also closes fis, so the later close of fis has no further effect.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return json;
    }

    public static void deleteJson(Context context, String name) {
        context.deleteFile(getFileName(context, name));
    }

    private static String getFileName(Context context, String name) {
        return "hianalytics_" + name + "_" + context.getPackageName();
    }
}
