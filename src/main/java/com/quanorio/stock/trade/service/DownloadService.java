/*
 * Downloads a file from the URL in the start intent to external storage, then opens it as a
 * package-archive for install, showing progress in a dialog. onStartCommand starts an
 * AsyncDownloadTask. The task reports open, progress and close as ACTION_UPDATE_DIALOG broadcasts,
 * which DialogUpdateReceiver, registered in onCreate, applies to one shared ProgressDialog.
 * Cancelling the dialog broadcasts ACTION_STOP, and CloseServiceReceiver handles it by flagging
 * and cancelling the task and stopping the service. After a normal finish the task closes the
 * dialog and stops the service, whether or not the download succeeded.
 */
package com.quanorio.stock.trade.service;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.Toast;

import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.stock.trade.utils.CommenUtils;
import com.quanorio.stock.trade.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadService extends Service {

    /**
     * Extra key for the download URL: startDownloadApp writes it and onStartCommand reads it.
     */
    public static String BUNDLE_URL = "download_url";
    public static String ACTION_STOP = "JRJ_download_service_stop";
    /**
     * Action of the broadcasts that drive the dialog. The type extra holds one of the three
     * UPDATE_DIALOG_ codes, and the progress extra holds a whole percent.
     */
    public static final String ACTION_UPDATE_DIALOG = "JRJ_update_dialog_download";
    public static final String UPDATE_DIALOG_TYPE = "update_dialog_type";
    public static final String UPDATE_DIALOG_PROGRESS = "update_dialog_progress";

    /**
     * The codes are positive because DialogUpdateReceiver ignores any type not above zero,
     * including the -1 default for a missing extra.
     */
    public static final int UPDATE_DIALOG_OPEN = 1;// 开启
    public static final int UPDATE_DIALOG_UPDATE_PROGRESS = 2;
    public static final int UPDATE_DIALOG_CLOSE = 3;

    private CloseServiceReceiver receiver;
    private DialogUpdateReceiver mDialogUpdateReceiver;

    /**
     * Handler on the main looper, so doInBackground can show a Toast from the worker thread.
     */
    private Handler handler;

    /**
     * One dialog shared across broadcasts. OPEN replaces the reference, and UPDATE and CLOSE act
     * on whichever dialog is current.
     */
    private ProgressDialog dialog;


    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; there is no binding interface.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler(Looper.getMainLooper());
        // 接收外部停止的广播
        receiver = new CloseServiceReceiver();
        // Both receivers are registered here and unregistered in onDestroy, so they live as long
        // as the service.
        registerReceiver(receiver, new IntentFilter(ACTION_STOP));

        mDialogUpdateReceiver = new DialogUpdateReceiver();
        registerReceiver(mDialogUpdateReceiver,new IntentFilter(ACTION_UPDATE_DIALOG));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null)
            unregisterReceiver(receiver);
        if (mDialogUpdateReceiver != null){
            unregisterReceiver(mDialogUpdateReceiver);
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a blank URL starts no task, and nothing here stops the service in that
        // case.
        if (intent == null)
            return super.onStartCommand(intent, flags, startId);

        String url = intent.getStringExtra(BUNDLE_URL);
        if (StringUtils.isBlank(url))
            return super.onStartCommand(intent, flags, startId);

        // Each start with a URL creates a new task and overwrites the task field, so ACTION_STOP
        // reaches only the latest task.
        task = new AsyncDownloadTask();
        task.execute(url);
        return super.onStartCommand(intent, flags, startId);
    }

    class CloseServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // stop() sets the flag that the read loop checks, and cancel(true) interrupts the
            // worker and makes AsyncTask skip onPostExecute. stopSelf then ends the service either
            // way.
            if (task != null) {
                task.stop();
                task.cancel(true);
            }
            stopSelf();
        }

    }

    private AsyncDownloadTask task;

    class AsyncDownloadTask extends AsyncTask<String, Integer, String> {

        /**
         * Set by stop(). Once it is true the loop ends after the current read, and the partial
         * file is deleted.
         */
        private boolean isCancel = false;

        public void stop() {
            isCancel = true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the download and tells the receiver to create and
            // show the dialog.
            Intent intent = new Intent(ACTION_UPDATE_DIALOG);
            intent.putExtra(UPDATE_DIALOG_TYPE,UPDATE_DIALOG_OPEN);
            sendBroadcast(intent);

        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            if (StringUtils.isBlank(url))
                return null;

            URL downloadUrl = null;

            // The target path joins the external storage root, a fixed folder and a name that
            // StringUtils.urlToFileName derives from the URL, so a repeat download of the same URL
            // lands on the same path.
            String filePath = Environment.getExternalStorageDirectory() +
                    "/new_jrj/jrj/files/" +
                    StringUtils.urlToFileName(url);
            File file;
            InputStream inputStream = null;
            OutputStream outputStream = null;
            boolean isSuccess = false;
            try {
                downloadUrl = new URL(url);
                HttpURLConnection c = (HttpURLConnection) downloadUrl.openConnection();

                file = new File(filePath);

                // HttpURLConnection returns -1 when the length is unknown. That case is only
                // logged and the download continues; a known length larger than the free card
                // space aborts with a toast and a null result.
                final int contentLength = c.getContentLength();

                if (contentLength <= 0) {
                    // 长度未知时仍继续下载
                    Logger.error("downloadService","ContentLength <= 0");
                } else if (contentLength > CommenUtils.getSdcardAvilableSize()) {
                    // A Toast has to be shown on the main thread, so it is posted to handler.
                    handler.post(new Runnable(){
                        @Override
                        public void run() {
                            Toast.makeText(DownloadService.this,"sd卡剩余空间不足", Toast.LENGTH_LONG).show();
                        }});
                    return null;
                }

                inputStream = c.getInputStream();
                // An existing file at the path is deleted first. Otherwise the parent directories,
                // taken as the text before the last slash, are created.
                if (file.exists()) {
                    file.delete();
                } else {
                    int index = filePath.lastIndexOf("/");
                    if (index > 0) {
                        String f = filePath.substring(0, index);
                        File fileF = new File(f);
                        fileF.mkdirs();
                    }
                }
                file.createNewFile();

                outputStream = new FileOutputStream(file);

                byte[] buffer = new byte[4096];
                int downLoadSize = 0;
                int readLength = -1;
                // The flag is checked after each read, so a chunk already read when stop() arrives
                // is dropped rather than written.
                while ((readLength = inputStream.read(buffer)) != -1 && !isCancel) {
                    outputStream.write(buffer, 0, readLength);
                    downLoadSize += readLength;
                    // Progress is a whole percent of the announced length. For example, 2048000 of
                    // 4096000 bytes publishes 50.
                    publishProgress(downLoadSize * 100 / contentLength);
                }
                // A cancelled download deletes the partial file and leaves isSuccess false, so
                // nothing is installed.
                if (isCancel) {
                    if (file.exists()) {
                        file.delete();
                    }
                } else {
                    isSuccess = true;
                    outputStream.flush();
                }

            } catch (MalformedURLException e) {
                // URL and I/O errors are only printed and leave isSuccess false, so the task
                // returns null and the dialog simply closes.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Returns the path only when the loop ran to the end without a cancel.
            return isSuccess ? filePath : null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            Intent intent = new Intent(ACTION_UPDATE_DIALOG);
            intent.putExtra(UPDATE_DIALOG_TYPE,UPDATE_DIALOG_UPDATE_PROGRESS);
            // values[0] is the percent from publishProgress; the receiver sets it on the dialog.
            intent.putExtra(UPDATE_DIALOG_PROGRESS,values[0]);
            sendBroadcast(intent);
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            // Install is tried only for a non-null path. CLOSE is broadcast and the service stops
            // in both cases.
            if (path != null)
                installAPK(path);
            Intent intent = new Intent(ACTION_UPDATE_DIALOG);
            intent.putExtra(UPDATE_DIALOG_TYPE,UPDATE_DIALOG_CLOSE);
            sendBroadcast(intent);
            stopSelf(); // 停止服务
        }

    }

    /**
     * 启动安装APK
     */
    private void installAPK(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            Intent i = new Intent();
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 在Service中启动
            i.setAction(Intent.ACTION_VIEW);
            i.setDataAndType(Uri.parse("file://" + file.toString()),
                    "application/vnd.android.package-archive");
            startActivity(i); // 执行动作
        }
    }

    /**
     * Entry point for callers. Calling it again while the service runs starts another task on the
     * same service.
     */
    public static void startDownloadApp(Context context, String url) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(BUNDLE_URL, url);
        context.startService(intent);
    }

    public class DialogUpdateReceiver extends  BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_UPDATE_DIALOG)){
                int type = intent.getIntExtra(UPDATE_DIALOG_TYPE,-1);
                // A missing type extra yields -1 and is ignored.
                if (type>0){
                    switch (type){
                        case UPDATE_DIALOG_OPEN:{
                            // The dialog is built on the application context, not an activity. A
                            // non-activity window needs a system window type, which is set below
                            // before show().
                            dialog = new ProgressDialog(getApplicationContext());
                            // 使用横向进度条
                            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            // 可撤销
                            dialog.setCancelable(true);
                            // 禁止点击外层触摸关闭
                            dialog.setCanceledOnTouchOutside(false);
                            // 隐藏小标题（十分之几样式）
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                dialog.setProgressNumberFormat(null);
                            }
                            dialog.setTitle("正在下载，请稍后");
                            // Back-key cancel sends ACTION_STOP, so the path that stops the task
                            // also stops the service.
                            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    // 停止异步任务，关闭服务
                                    sendBroadcast(new Intent(ACTION_STOP));
                                }
                            });
                            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                            dialog.show();
                            break;
                        }
                        case UPDATE_DIALOG_UPDATE_PROGRESS:{
                            if (dialog!=null){
                                // If the progress extra is missing, the dialog's current progress
                                // is kept.
                                int value = intent.getIntExtra(UPDATE_DIALOG_PROGRESS,dialog.getProgress());
                                dialog.setProgress(value);
                            }
                            break;
                        }
                        case UPDATE_DIALOG_CLOSE:{
                            // The reference stays set after dismiss; the next OPEN replaces it.
                            if (dialog!=null){
                                dialog.dismiss();
                            }
                            break;
                        }
                    }
                }
            }
        }
    }
}
