/*
 * A factory that builds the answered-questions list already pointed at the signed-in user's own
 * questions.
 */
package unnamed;

import android.os.Bundle;

import com.quanorio.tougu.fragments.MyConsultAnswered;
import com.quanorio.tougu.layout.self.SelfView;

/** The user's own answered questions ({@link MyConsultAnswered}), under the name the 我的咨询 tabs use. */
public class AnsweredConsultFragment extends MyConsultAnswered {

    public static AnsweredConsultFragment newInstance() {
        AnsweredConsultFragment fragment = new AnsweredConsultFragment();
        // The arguments tell MyConsultAnswered to show the list for a plain user (ordinal of
        // utUser) whose id is the current user's id. The id is read once here, so a later change
        // of user does not update a fragment that already exists.
        Bundle args = new Bundle();
        args.putInt("usertype", SelfView.UserType.utUser.ordinal());
        args.putString("viewid", UserManager.getInstance().getUserId());
        fragment.setArguments(args);
        return fragment;
    }
}
