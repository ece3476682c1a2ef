/*
 * Abstract source that returns its content as an HttpResponse from getContent.
 */
package unnamed;

public abstract class ContentProvider
{
    public abstract HttpResponse getContent();
}
