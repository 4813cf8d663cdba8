// Stand-in for the share SDK's ShareImageContent (not served by any registry), under the name and
// package the app imports it by: a picture only (fields in ShareContent).
package unnamed;

import android.os.Parcel;

public class ShareImageContent extends ShareContent {
    public ShareImageContent() {
    }

    protected ShareImageContent(Parcel in) {
        super(in);
    }

    public static final Creator<ShareImageContent> CREATOR = new Creator<ShareImageContent>() {
        @Override
        public ShareImageContent createFromParcel(Parcel in) {
            return new ShareImageContent(in);
        }

        @Override
        public ShareImageContent[] newArray(int size) {
            return new ShareImageContent[size];
        }
    };
}
