// Stand-in for the share SDK's share content (not served by any registry), under the name and
// package the app imports it by: what is shared (title, summary, link, picture by URL, bitmap or
// file), the platform code pType and the app name; it travels in intents. share() never reaches a
// platform here: the share is reported cancelled.
package unnamed;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class ShareContent implements Parcelable {
    public String appName;
    public int pType;
    public String title;
    public String summary;
    public String targetUrl;
    public String imageUrl;
    public String imagePath;
    public Bitmap image;

    public ShareContent() {
    }

    protected ShareContent(Parcel in) {
        appName = in.readString();
        pType = in.readInt();
        title = in.readString();
        summary = in.readString();
        targetUrl = in.readString();
        imageUrl = in.readString();
        imagePath = in.readString();
        image = in.readParcelable(Bitmap.class.getClassLoader());
    }

    public void share(ShareCallback callback) {
        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appName);
        dest.writeInt(pType);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(targetUrl);
        dest.writeString(imageUrl);
        dest.writeString(imagePath);
        dest.writeParcelable(image, flags);
    }

    public static final Creator<ShareContent> CREATOR = new Creator<ShareContent>() {
        @Override
        public ShareContent createFromParcel(Parcel in) {
            return new ShareContent(in);
        }

        @Override
        public ShareContent[] newArray(int size) {
            return new ShareContent[size];
        }
    };
}
