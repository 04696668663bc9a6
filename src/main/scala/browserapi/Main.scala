/*
 * Loads a JSON file mapping task ids to tag lists into the task query context, then serves those
 * lists on one GET route at the port given as the second argument.
 */
package browserapi

import browserapi.reader.tag.{GetTaskTagListView, QueryLogicRef}
import com.iteration3.Smile
import com.metastay.prism.data.Tag
import java.nio.file.{Files, Paths}
import play.api.libs.json.Json
import play.api.routing.sird._
import play.core.server.{AkkaHttpServer, ServerConfig}

object Main {
  def main(args: Array[String]): Unit = {
    val taskQryCtx = Smile.grab[QueryLogicRef].taskQryCtx
    // args(0) must name a JSON object such as {"t1":[{"name":"red"}]}, and malformed JSON or
    // another shape throws here, before the server starts.
    taskQryCtx.tasks = Json.parse(Files.readAllBytes(Paths.get(args(0)))).as[Map[String, List[Tag]]]
    AkkaHttpServer.fromRouterWithComponents(ServerConfig(port = Some(args(1).toInt))) { components => {
      case GET(p"/browser-api/tag/get-task-tag-list") =>
        GetTaskTagListView.builder(components.defaultActionBuilder)(GetTaskTagListView { request => taskQryCtx.tagList(request.body.taskId) })
    }}
  }
}
