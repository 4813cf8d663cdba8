// Stand-in for the GridPasswordView library's password transformation (not served by any
// registry), under the name and package the app imports it by: shows every character of a
// password as the mask text.
package unnamed;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

public class MaskTransformation extends PasswordTransformationMethod {
    private final String mask;

    public MaskTransformation(String mask) {
        this.mask = mask;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < source.length(); i++) {
            sb.append(mask);
        }
        return sb.toString();
    }
}
