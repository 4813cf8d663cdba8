/*
 * Lists issues of a PDF series fetched as JSON, and downloads or opens each one. loadPdfList
 * requests the list, and handleList turns each entry into a PdfItem in pdfs, which PdfListAdapter
 * renders. The row click and the action-button click both check getPdfFile for the issue. An
 * existing file opens according to the stored open mode. A missing one starts a DownloadTask that
 * writes a temp file, renames it on success and updates the item's status and progress for the
 * adapter to redraw. The downloading flag lets only one download run at a time.
 */
package com.quanorio.tougu.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.views.xlistview.XListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import unnamed.RequestHandle;
import unnamed.ResponseCallback;
import unnamed.PdfListResult;
import unnamed.HttpRequest;
import unnamed.UrlEncoder;
import unnamed.StorageUtils;
import unnamed.StringUtils;

public class PdfsListActivity extends BaseActivity {
    private static final String TAG = PdfsListActivity.class.getName();
    /**
     * Endpoint for the issue list, requested with mode 3 on create and with mode 1 on each pull to
     * refresh.
     */
    public static String LIST_URL = "http://203.0.113.10:8080/pdf/filelist.json";

    // ui component
    private XListView listView;
    private PdfListAdapter adapter;

    private DownloadTask downloadTask;
    /**
     * Backing list shared by the adapter, both click handlers and handleList; it is replaced as a
     * whole only after a successful list response.
     */
    private List<PdfItem> pdfs = new ArrayList<>();

    /**
     * Handles the per-row action button; the PdfItem is read from the tag that getView sets on
     * every bind, so a recycled row always acts on the item it currently shows.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.action_pdf:
                    PdfItem item = (PdfItem) v.getTag();
                    File pdfFile = getPdfFile(item.getUrl());
                    if (pdfFile.exists()) {
                        // The open mode comes from preferences and defaults to 0, so unless 1 or 2
                        // has been stored the in-app StockNoticeActivity page is used.
                        int openMode = getOpenMode();
                        if (1 == openMode) {
                            // The MuPDF viewer also receives the path of libmupdf.so in the
                            // private libs directory, the same location DownloadTask mode 2 writes
                            // to.
                            File libFile = getLibFile();
                            Intent intent = new Intent(PdfsListActivity.this, MuPDFActivity.class);
                            intent.putExtra("pdf_title", item.getTitle());
                            intent.putExtra("file_path", pdfFile.getAbsolutePath());
                            intent.putExtra("so_path", libFile.getAbsolutePath());
                            startActivity(intent);
                        } else if (2 == openMode) {
                            // Any exception from starting the external viewer, such as no
                            // installed app handling application/pdf, is caught below and switches
                            // the stored mode back to 0.
                            try {
                                Intent target = new Intent(Intent.ACTION_VIEW);
                                target.addCategory(Intent.CATEGORY_DEFAULT);
                                target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                target.setDataAndType(Uri.fromFile(pdfFile), "application/pdf");
                                startActivity(target);
                            } catch (Exception e) {
                                // no external viewer: reset the preference and open in-app
                                setOpenMode(0);
                                Intent intent = new Intent(PdfsListActivity.this, StockNoticeActivity.class);
                                intent.putExtra("name", item.getTitle());
                                intent.putExtra("url", item.getUrl());
                                intent.putExtra("type", 2);
                                startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(PdfsListActivity.this, StockNoticeActivity.class);
                            intent.putExtra("name", item.getTitle());
                            intent.putExtra("url", item.getUrl());
                            intent.putExtra("type", 2);
                            startActivity(intent);
                        }
                    } else {
                        //start download!
                        if (downloading) {
                            MyApplication.getInstance().showToast("正在下载，请稍后...");
                        } else {
                            downloadTask = new DownloadTask(getContext(), 1, item);
                            downloadTask.execute(item.getUrl());
                        }
                    }
                    break;
            }
        }
    };
    /**
     * True from onPreExecute until onPostExecute or onCancelled of the current DownloadTask; all
     * these callbacks run on the main thread.
     */
    private boolean downloading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_refresh_listview_layout);

        setTitleText("数字早餐");

        listView = (XListView) findViewById(R.id.listView);
        listView.setBackgroundColor(getResources().getColor(R.color.white));
        // Paging is off, so only pull to refresh triggers loadPdfList.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                loadPdfList(LIST_URL, 1);
            }

            @Override
            public void onLoadMore() {

            }
        });
        listView.setDivider(null);
        adapter = new PdfListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The id comes from getItemId, which returns the adapter position, so it indexes
                // pdfs directly; negative or out-of-range ids are ignored.
                if (id >= 0 && id < pdfs.size()) {
                    PdfItem item = pdfs.get((int) id);
                    File pdfFile = getPdfFile(item.getUrl());
                    // Same open-or-download decision as the action button handler; a change to one
                    // path needs the same change in the other to keep both clicks consistent.
                    if (pdfFile.exists()) {
                        int openMode = getOpenMode();
                        if (1 == openMode) {
                            File libFile = getLibFile();
                            Intent intent = new Intent(PdfsListActivity.this, MuPDFActivity.class);
                            intent.putExtra("pdf_title", item.getTitle());
                            intent.putExtra("file_path", pdfFile.getAbsolutePath());
                            intent.putExtra("so_path", libFile.getAbsolutePath());
                            startActivity(intent);
                        } else if (2 == openMode) {
                            try {
                                Intent target = new Intent(Intent.ACTION_VIEW);
                                target.addCategory(Intent.CATEGORY_DEFAULT);
                                target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                target.setDataAndType(Uri.fromFile(pdfFile), "application/pdf");
                                startActivity(target);
                            } catch (Exception e) {
                                // no external viewer: reset the preference and open in-app
                                setOpenMode(0);
                                Intent intent = new Intent(PdfsListActivity.this, StockNoticeActivity.class);
                                intent.putExtra("name", item.getTitle());
                                intent.putExtra("url", item.getUrl());
                                intent.putExtra("type", 2);
                                startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(PdfsListActivity.this, StockNoticeActivity.class);
                            intent.putExtra("name", item.getTitle());
                            intent.putExtra("url", item.getUrl());
                            intent.putExtra("type", 2);
                            startActivity(intent);
                        }
                    } else {
                        //start download!
                        if (downloading) {
                            MyApplication.getInstance().showToast("正在下载，请稍后...");
                        } else {
                            downloadTask = new DownloadTask(getContext(), 1, item);
                            downloadTask.execute(item.getUrl());
                        }
                    }

                }
            }
        });

        titleRight1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The first load uses mode 3 so the full loading view is shown; later refreshes use mode
        // 1.
        loadPdfList(LIST_URL, 3);
    }

    // mode 3: first load with loading view, mode 1: pull to refresh
    public void loadPdfList(final String url, final int mode) {
        // The callback is created per call and captures url and mode, so each request ends its own
        // loading state and saves its own refresh time.
        HttpRequest request = new HttpRequest(0, url, new ResponseCallback(getContext()) {
            @Override
            public void onSuccess(String tag, Object result) {
                handleList(tag, (PdfListResult) result);
            }

            @Override
            public void onStart(RequestHandle requestHandle) {
                super.onStart(requestHandle);
                // Only the first load shows the blocking loading view tied to this request handle;
                // refreshes rely on the list header instead.
                if (3 == mode) {
                    PdfsListActivity.this.showLoading(requestHandle);
                }
            }

            @Override
            public void onEnd(RequestHandle requestHandle) {
                super.onEnd(requestHandle);
                if (3 == mode) {

                    PdfsListActivity.this.hideLoading(requestHandle);
                } else if (1 == mode) {
                    // The pull-to-refresh header is stopped in onEnd so it collapses after success
                    // and failure alike.
                    listView.stopRefresh();
                }
            }

            public void handleList(String tag, PdfListResult result) {
                // retCode 0 is success; any other code keeps the current list and shows the
                // server's message.
                if (0 == result.getRetCode()) {
                    // The refresh time is keyed by url and saved before being read back, so the
                    // header shows the time of this successful load.
                    PdfsListActivity.this.saveRefreshTime(url);
                    listView.setRefreshTime(PdfsListActivity.this.getRefreshTime(url));
                    int size = result.getData().getList().size();
                    List<PdfItem> newDataSet = new ArrayList<PdfItem>();
                    for (int i = 0; i < size; i++) {

                        String id = result.getData().getList().get(i).getId();
                        String filename = result.getData().getList().get(i).getName();
                        PdfItem item = new PdfItem();
                        item.setTitle("数字早餐第" + id + "期");
                        // The download url joins the response's preurl and each file name, e.g.
                        // preurl "p/" and name "a.pdf" give "p/a.pdf"; the title embeds the entry
                        // id.
                        item.setUrl(result.getData().getPreurl() + filename);
                        newDataSet.add(item);
                    }
                    // The new list is built fully before the swap, so the adapter never sees a
                    // half-filled pdfs; old items' statuses are dropped and getView recomputes
                    // them from files on disk.
                    pdfs.clear();
                    pdfs.addAll(newDataSet);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(PdfsListActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String tag, int errorCode, String msg, Object arg) {
                super.onFailure(tag, errorCode, msg, arg);
            }
        }, PdfListResult.class);
        sendRequest(request);
    }

    private File getPdfFile(String url) {
        // The local name is the URL-encoded download url plus ".pdf", so the same url always maps
        // to the same file and exists() means it was fully downloaded before.
        String filename = UrlEncoder.encode(url, "utf8") + ".pdf";
        final File dir = getPdfDir();
        return new File(dir, filename);
    }

    private File getLibFile() {
        final File dir = getDir("libs", Context.MODE_PRIVATE);//default is /data/data/package_name/app_libs
        return new File(dir, "libmupdf.so");
    }

    /**
     * Prefers external storage when present, otherwise the app cache dir, under the same relative
     * subpath; missing directories are created on each call.
     */
    private File getPdfDir() {
        File dir;
        if (StorageUtils.hasSdcard()) {
            //优先使用外部存储
            dir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), "/examplecorp/szzc/pdfs");
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } else {
            File cachedir = getCacheDir();
            dir = new File(cachedir, "/examplecorp/szzc/pdfs");
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        return dir;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling with interrupt stops a running download when the screen goes away; AsyncTask
        // then calls onCancelled instead of onPostExecute.
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
    }

    // 1: MuPDF, 2: external viewer, other: in-app page
    private int getOpenMode() {
        // Preference file and key are the same ones setOpenMode writes.
        SharedPreferences sp = getSharedPreferences("PDF_OPEN_BY", Context.MODE_PRIVATE);
        return sp.getInt("open_by", 0);
    }

    private void setOpenMode(int openType) {
        SharedPreferences sp = getSharedPreferences("PDF_OPEN_BY", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();
        editor.putInt("open_by", openType);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the next getOpenMode already sees the new mode.
        editor.apply();
    }

    /**
     * Downloads one url on a background thread into a temp file and reports progress as (total
     * length, bytes read) pairs, which onProgressUpdate turns into a percent on the item. Mode 1
     * saves into the PDF directory and mode 2 into the libs directory; onPostExecute updates the
     * item only for mode 1.
     */
    class DownloadTask extends AsyncTask<String, Integer, TaskResult> {

        private Context context;
        // 1: pdf file, 2: mupdf library
        private int mode;
        private PdfItem item;

        /**
         * connection and input are fields so onCancelled can close them from the main thread while
         * a read is in progress.
         */
        private HttpURLConnection connection;
        /**
         * Set only by onCancelled; doInBackground checks it before opening the file and between
         * reads, and returns code 0 when it is set.
         */
        private boolean cancelled = false;
        private InputStream input;
        FileOutputStream output = null;


        public DownloadTask(Context context, int mode, PdfItem item) {
            super();
            this.context = context;
            this.mode = mode;
            this.item = item;
        }


        @Override
        protected TaskResult doInBackground(String... params) {
            String url = params[0];
            // An empty url fails at once with code -1, which onPostExecute shows as a toast.
            if (StringUtils.isEmpty(url)) {
                return new TaskResult(-1, "资源文件错误，请稍后重试！");
            }
            File saveFile = null;
            if (1 == mode) {
                String tempName = UrlEncoder.encode(url, "utf8") + ".pdf.temp_";
                final File dir = getPdfDir();
                if (dir != null) {
                    saveFile = new File(dir, tempName);
                } else {
                    return new TaskResult(-1, "磁盘已满，或不可用！");
                }
            } else if (2 == mode) {
                final File dir = context.getDir("libs", Context.MODE_PRIVATE);//default is /data/data/package_name/app_libs
                saveFile = new File(dir, "libmupdf.so.temp_");
            }
            TaskResult result = null;
            try {
                URL u = new URL(url);
                connection = (HttpURLConnection) u.openConnection();
                connection.setConnectTimeout(20000);
                connection.setReadTimeout(20000);
                connection.setRequestMethod("GET");
                connection.connect();
                int rspcode = connection.getResponseCode();
                // Any response status other than 200 is reported as a network failure.
                if (HttpURLConnection.HTTP_OK == rspcode) {
                    if (cancelled) {
                        return new TaskResult(0, "");
                    }
                    output = new FileOutputStream(saveFile);
                    // This is -1 when the server sends no length; onProgressUpdate then shows 0%.
                    int totalLength = connection.getContentLength();
                    // This first update, with 0 bytes read, switches the item to downloading
                    // before any data arrives.
                    publishProgress(totalLength, 0);
                    input = connection.getInputStream();
                    byte[] buffer = new byte[1024];
                    int size = 0;
                    int readLen = 0;
                    while ((size = input.read(buffer)) != -1) {
                        if (cancelled) {
                            return new TaskResult(0, "");
                        }
                        output.write(buffer, 0, size);
                        output.flush();

                        readLen += size;
                        publishProgress(totalLength, readLen);
                    }
                    // Closing before the rename puts all bytes on disk; the second close in the
                    // finally block has no effect on a stream that is already closed.
                    output.close();

                    // Removing ".temp_" yields exactly the getPdfFile name, so a partial download
                    // never passes the exists() check that decides between opening and
                    // downloading.
                    saveFile.renameTo(new File(saveFile.getAbsolutePath().replace(".temp_", "")));

                    result = new TaskResult(1, "下载完成");
                } else {
                    result = new TaskResult(-1, "下载失败，请检查网络");
                }
            } catch (IOException e) {
                result = new TaskResult(-1, "下载失败，请检查网络");
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {

                    }
                }
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {

                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the flag is set before a second
            // click can start another task.
            downloading = true;
            if (!cancelled) {
                item.setStatus(PdfItem.STATUS_DOWNLOAD_WAITTING);
                item.setProgress(0);
                adapter.notifyDataSetChanged();
            }
        }


        @Override
        protected void onPostExecute(TaskResult result) {
            downloading = false;
            // Code 0 (cancelled) matches neither branch and leaves the item unchanged.
            if (!cancelled) {
                if (1 == result.code) {
                    if (1 == mode) {
                        // dismiss progress
                        item.setStatus(PdfItem.STATUS_DOWNLOADED);
                        item.setProgress(100);
                        adapter.notifyDataSetChanged();
                    } else if (2 == mode) {

                    }
                } else if (-1 == result.code) {
                    // A failure resets the row to the download label so the user can retry, and
                    // shows the task's message.
                    item.setStatus(PdfItem.STATUS_UNDOWNLOAD);
                    item.setProgress(0);
                    adapter.notifyDataSetChanged();
                    MyApplication.getInstance().showToast(result.message);
                }
            }
        }


        @Override
        protected void onProgressUpdate(Integer... progress) {
            if (!cancelled) {
                int totalLen = progress[0];
                int readLen = progress[1];
                // content length is -1 when the server does not report it
                int percent = totalLen > 0 ? (int) (readLen * 100L / totalLen) : 0;
                item.setStatus(PdfItem.STATUS_DOWNLOADING);
                item.setProgress(percent);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void onCancelled() {
            // Runs on the main thread after cancel; closing input and disconnecting end a read
            // that is blocked in doInBackground.
            downloading = false;
            cancelled = true;
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }


    class TaskResult {
        public TaskResult(int code, String msg) {
            this.code = code;
            this.message = msg;
        }

        public int code;//1 success,0 cancelled,-1 fail
        public String message;
    }

    /**
     * Row model: title and url come from the list response; status is one of the STATUS_ constants
     * and progress is a percent from 0 to 100, both set by DownloadTask and read by getView.
     */
    public static class PdfItem {
        public static final int STATUS_UNDOWNLOAD = 0;
        public static final int STATUS_DOWNLOADED = 1;
        public static final int STATUS_DOWNLOADING = 2;
        public static final int STATUS_DOWNLOAD_WAITTING = 3;
        private String title;
        private String url;
        private int status;
        private int progress;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }
    }

    /**
     * Renders pdfs with one row per item; item ids equal positions, which the item click handler
     * relies on.
     */
    class PdfListAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public PdfListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return pdfs.size();
        }

        @Override
        public Object getItem(int position) {
            return pdfs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.pdf_list_item, parent, false);
                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.pdf_name);
                holder.actionView = (TextView) convertView.findViewById(R.id.action_pdf);
                holder.actionView.setOnClickListener(actionClickListener);
                holder.progressLayout = (LinearLayout) convertView.findViewById(R.id.progress_layout);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
                holder.progressMsg = (TextView) convertView.findViewById(R.id.progress_msg);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PdfItem item = (PdfItem) getItem(position);
            // Status 0 is raised to 1 when the file already exists, so issues downloaded in an
            // earlier session show the open label without downloading again.
            if (item.getStatus() == 0) {
                if (getPdfFile(item.getUrl()).exists()) {
                    item.setStatus(1);
                }
            }
            holder.titleView.setText(item.getTitle());
            holder.actionView.setTag(item);
            // Downloading hides the action text and shows the bar with the percent; the
            // undownloaded and downloaded states hide the bar and show the matching action text.
            switch (item.getStatus()) {
                case PdfItem.STATUS_UNDOWNLOAD:
                    holder.progressLayout.setVisibility(View.GONE);
                    holder.actionView.setVisibility(View.VISIBLE);
                    holder.actionView.setText("点击下载");
                    break;
                case PdfItem.STATUS_DOWNLOADED:
                    holder.progressLayout.setVisibility(View.GONE);
                    holder.actionView.setVisibility(View.VISIBLE);
                    holder.actionView.setText("点击打开");
                    break;
                case PdfItem.STATUS_DOWNLOADING:
                    holder.progressLayout.setVisibility(View.VISIBLE);
                    holder.actionView.setVisibility(View.GONE);
                    holder.progressMsg.setText(item.getProgress() + "%");
                    holder.progressBar.setProgress(item.getProgress());
                    break;
            }
            return convertView;
        }

        class ViewHolder {
            TextView titleView;
            TextView actionView;
            LinearLayout progressLayout;
            ProgressBar progressBar;
            TextView progressMsg;
        }
    }
}
