// A sample doc container standing in for the host server's own containers, so that the generator
// has a few entities and resources of an issue tracker to document.
package jetbrains.youtrack.sample

import javax.ws.rs.Path
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.Resource
import jetbrains.youtrack.gaprest.doc.model.GQueryParamType
import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.li
import jetbrains.youtrack.gaprest.doc.model.list

class User : Entity {
    val id: String = ""
    var login: String = ""
    var fullName: String? = null
}

open class Issue : Entity {
    val id: String = ""
    var summary: String = ""
    var description: String? = null
    var reporter: User? = null
    val comments: List<IssueComment> = emptyList()
}

class Task : Issue() {
    var estimation: Int? = null
}

class IssueComment : Entity {
    val id: String = ""
    var text: String = ""
    var author: User? = null
}

@Path("/issues")
class IssueResource : Resource<Issue>

class SampleDocContainer : GapDocContainer({
    with(it) {
        entity<User> {
            doc { "A user of the tracker." }
            property(User::id) {
                doc { "The ID of the user." }
                primary { true }
            }
            property(User::login) {
                doc { "The login of the user." }
                primary { true }
            }
            property(User::fullName) {
                doc { "The full name of the user." }
            }
        }

        entity<Issue> {
            doc { "An issue: a task, a bug or a question that somebody reported." }
            property(Issue::id) {
                doc { "The ID of the issue." }
                primary { true }
            }
            property(Issue::summary) {
                doc { "The summary of the issue." }
                primary { true }
            }
            property(Issue::description) {
                doc { "The description of the issue." }
            }
            property(Issue::reporter) {
                doc { "The user who reported the issue." }
                default_ { true }
            }
            property(Issue::comments) {
                doc { "The comments of the issue." }
                subResource {
                    doc { "Lets you read and add the comments of an issue." }
                    getAll {
                        doc { "Reads the comments of the issue." }
                    }
                    create {
                        doc { "Adds a comment to the issue." }
                        sample {
                            sampleDoc = "Adds a comment that says it is fixed."
                            uri = "/api/issues/2-1/comments?fields=id,text"
                            requestBody = """{"text": "Fixed."}"""
                            responseBody = """{"id": "4-7", "text": "Fixed.", "${'$'}type": "IssueComment"}"""
                        }
                    }
                    get {
                        doc { "Reads a comment of the issue." }
                    }
                    delete {
                        doc { "Deletes a comment of the issue." }
                    }
                }
            }
        }

        entity<Task> {
            doc { "An issue with an estimation." }
            property(Task::estimation) {
                doc { "The estimation in minutes." }
            }
        }

        entity<IssueComment> {
            doc { "A comment on an issue." }
            property(IssueComment::id) {
                doc { "The ID of the comment." }
                primary { true }
            }
            property(IssueComment::text) {
                doc { "The text of the comment." }
                primary { true }
            }
            property(IssueComment::author) {
                doc { "The user who wrote the comment." }
            }
        }

        resource<Issue, IssueResource> {
            doc { "Lets you read, create, update and delete issues." }
            getAll {
                doc { "Reads the issues that match a query." }
                queryParameter("query", GQueryParamType.STRING) {
                    doc { "A search query; all issues are returned when it is not given." }
                }
                queryParameter("\$top", GQueryParamType.INT) {
                    doc { "The number of issues to return at most." }
                }
                permissions { "Requires the permission to read issues." }
                sample {
                    sampleDoc = "Reads the summaries of the issues."
                    uri = "/api/issues?fields=id,summary"
                    responseBody = """[{"id": "2-1", "summary": "Crash on start"}, {"id": "2-2", "summary": "Typo"}]"""
                }
            }
            create {
                doc { "Creates an issue." }
                permissions { "Requires the permission to create issues." }
            }
            get {
                doc { "Reads an issue." }
                permissions {
                    list {
                        li { "Requires the permission to read the issue." }
                    }
                }
            }
            update {
                doc { "Updates the attributes of an issue." }
                permissions { "Requires the permission to update the issue." }
            }
            delete {
                doc { "Deletes an issue." }
                permissions { "Requires the permission to delete the issue." }
            }
        }
    }
})
