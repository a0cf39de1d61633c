/*
 * Operation kinds with their HTTP verbs; CREATE and UPDATE share POST.
 */
package jetbrains.youtrack.gaprest.doc.model

enum class GHttpMethod(val httpMethodName: String) {
    GET_ALL("GET"),
    GET("GET"),
    CREATE("POST"),
    UPDATE("POST"),
    PUT("PUT"),
    DELETE("DELETE");
}
