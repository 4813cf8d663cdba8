package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One splash advert kept on the device: its version, the dates (yyyyMMdd) it shows between, the
 * page a tap opens, the picture's url and the file it was saved to. Stored as a .info file beside
 * the .pic file (see ADDownloadAsyncTask); locaPath is set when read back.
 */
public class ADData {

    private String version;
    private String startdata;
    private String enddata;
    private String clickUrl;
    private String imgUrl;
    private String imageFileName;
    private String locaPath;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getStartdata() {
        return startdata;
    }

    public void setStartdata(String startdata) {
        this.startdata = startdata;
    }

    public String getEnddata() {
        return enddata;
    }

    public void setEnddata(String enddata) {
        this.enddata = enddata;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public String getLocaPath() {
        return locaPath;
    }

    public void setLocaPath(String locaPath) {
        this.locaPath = locaPath;
    }

    /** Reads what writeObject wrote. */
    public void readObject(DataInputStream in) throws IOException {
        version = readString(in);
        startdata = readString(in);
        enddata = readString(in);
        clickUrl = readString(in);
        imgUrl = readString(in);
        imageFileName = readString(in);
    }

    /** Writes the entry; the local path is not kept (it is resolved again when read). */
    public void writeObject(DataOutputStream out) throws IOException {
        writeString(out, version);
        writeString(out, startdata);
        writeString(out, enddata);
        writeString(out, clickUrl);
        writeString(out, imgUrl);
        writeString(out, imageFileName);
    }

    private static String readString(DataInputStream in) throws IOException {
        return in.readBoolean() ? in.readUTF() : null;
    }

    private static void writeString(DataOutputStream out, String s) throws IOException {
        out.writeBoolean(s != null);
        if (s != null) {
            out.writeUTF(s);
        }
    }
}
