package browserapi.reader.tag

import com.iteration3.smile.Id
import com.metastay.prism.data.Tag

class DomainLogicRef

class QueryLogicRef {
  val taskQryCtx = new TaskQryCtx
}

// Holds the tasks and their tags in memory, standing in for the database.
class TaskQryCtx {
  @volatile var tasks: Map[Id, List[Tag]] = Map()

  def taskIdExists(taskId: Id): Boolean = tasks.contains(taskId)

  def tagList(taskId: Id): List[Tag] = tasks(taskId)
}
