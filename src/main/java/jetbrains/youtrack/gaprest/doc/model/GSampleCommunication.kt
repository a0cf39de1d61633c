/*
 * One documented request and response example, with optional bodies and note.
 */
package jetbrains.youtrack.gaprest.doc.model

open class GSampleCommunication(val requestCurl: String,
                                val requestBody: String?,
                                val responseBody: String?,
                                val sampleDoc: String?)
