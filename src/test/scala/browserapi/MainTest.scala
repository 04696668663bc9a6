/*
 * Starts the server on port 19000 over a temporary one-task file, then checks a known task, an
 * unknown task, a missing id and the input's JSON form.
 */
package browserapi

import browserapi.reader.tag.GetTaskTagListView
import java.net.URI
import java.net.http.{HttpClient, HttpRequest, HttpResponse}
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Test

class MainTest {
  /**
   * The query is appended as given, so it must start with "?" or be empty, and every call sends an
   * Authorization header.
   */
  private def get(query: String) = HttpClient.newHttpClient.send(
    HttpRequest.newBuilder(URI.create("http://localhost:19000/browser-api/tag/get-task-tag-list" + query)).header("Authorization", "x").build,
    HttpResponse.BodyHandlers.ofString)

  @Test def servesTheTaskTags(): Unit = {
    val tasks = Files.createTempFile("tasks", ".json")
    Files.writeString(tasks, """{"t1":[{"name":"red"},{"name":"blue"}]}""")
    // main returns once Play's server is listening, so the requests below run on this thread.
    Main.main(Array(tasks.toString, "19000"))
    val found = get("?taskId=t1")
    assertEquals((200, """[{"name":"red"},{"name":"blue"}]"""), (found.statusCode, found.body))
    assertEquals(412, get("?taskId=t2").statusCode)
    assertEquals(400, get("").statusCode)
    assertEquals("""{"taskId":"t1"}""", GetTaskTagListView.Input("t1").toJson.toString)
  }
}
