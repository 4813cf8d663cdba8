/*
 * Extends the common result type with a data section whose list pairs each issue id with a file
 * name. The file names are not full addresses and need preurl in front of them.
 */
package unnamed;

import com.quanorio.tougu.net.result.TouguBaseResult;

import java.util.List;

/**
 * The published PDF issues: each file's issue id and file name, and the url prefix (preurl) that
 * the file names are appended to.
 */
public class PdfListResult extends TouguBaseResult {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String preurl;
        private List<PdfFile> list;

        public String getPreurl() {
            return preurl;
        }

        public List<PdfFile> getList() {
            return list;
        }
    }

    /**
     * Both fields are strings, so the id is compared and passed on as text.
     */
    public static class PdfFile {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
