/*
 * Declares only types and holds no state. Each paired enum must change together: adding, removing
 * or reordering a constant in one without its twin makes an ordinal read back as the other type
 * mean something else. The listener is the only behaviour, and it leaves what the extras hold to
 * the caller.
 */
package com.quanorio.tougu.layout.self;

/**
 * The personal page's kinds and buttons: who is looked at (UserType, sent between screens as the
 * "usertype" extra by ordinal, read back as UserType or AccountType), which item was tapped
 * (ItemButton, also the request code of the screen it opens; ButtonType is the same list under
 * the name one list screen uses) and the tap callback.
 */
public class SelfView {

    public enum UserType {
        utNone,
        utUser,
        utInvester,
        utUserViewAdviser
    }

    /** The same kinds as UserType, in the same order, so a "usertype" ordinal reads as either. */
    public enum AccountType {
        utNone,
        utUser,
        utInvester,
        utUserViewAdviser
    }

    public enum ItemButton {
        btBrief,
        btLevel2,
        btAttention,
        btViewFans
    }

    /** The same buttons as ItemButton, in the same order, so request codes agree. */
    public enum ButtonType {
        btBrief,
        btLevel,
        btAttention,
        btViewFans
    }

    public interface ItemClickListener {
        /**
         * A call that passes no extras gets an empty array here.
         */
        void OnItemClicked(ItemButton item, String... extras);
    }
}
