/*
 * Three levels: NoSupport, Unsigned and Signed.
 */
package unnamed;

public enum SupportState{
    NoSupport,
    Unsigned,
    Signed;
}
