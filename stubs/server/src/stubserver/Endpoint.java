package stubserver;

/**
 * One server call. Return an Answer, or any other object (a JsonObject, a List, a String, null)
 * to answer {"success":true,"results":<it>}; throw Answer.Fail to answer success=false.
 */
public interface Endpoint {
    Object handle(Request req) throws Exception;
}
