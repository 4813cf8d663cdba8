/*
 * Subclass of ApiException that adds no members, only a distinct type.
 */
package unnamed;

public class RequestError extends ApiException
{
}
