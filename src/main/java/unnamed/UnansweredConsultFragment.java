/*
 * Makes the unanswered-question list available under this class name, with a factory that gives
 * each instance an empty arguments Bundle.
 */
package unnamed;

import android.os.Bundle;

import com.quanorio.tougu.fragments.MyConsultUnAnswered;

/** The user's own unanswered questions ({@link MyConsultUnAnswered}), under the name the 我的咨询 tabs use. */
public class UnansweredConsultFragment extends MyConsultUnAnswered {

    public static UnansweredConsultFragment newInstance() {
        UnansweredConsultFragment fragment = new UnansweredConsultFragment();
        // Sets an empty Bundle so that getArguments() returns non-null even though no arguments
        // are passed.
        fragment.setArguments(new Bundle());
        return fragment;
    }
}
