// Stand-in for the share SDK's ShareWebImageContent (not served by any registry), under the name and
// package the app imports it by: a web page with title, summary, link and picture (fields in ShareContent).
package unnamed;

import android.os.Parcel;

public class ShareWebImageContent extends ShareContent {
    public ShareWebImageContent() {
    }

    protected ShareWebImageContent(Parcel in) {
        super(in);
    }

    public static final Creator<ShareWebImageContent> CREATOR = new Creator<ShareWebImageContent>() {
        @Override
        public ShareWebImageContent createFromParcel(Parcel in) {
            return new ShareWebImageContent(in);
        }

        @Override
        public ShareWebImageContent[] newArray(int size) {
            return new ShareWebImageContent[size];
        }
    };
}
