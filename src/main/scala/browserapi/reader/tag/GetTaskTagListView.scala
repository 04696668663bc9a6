/*
 * Defines an authenticated read endpoint that takes one task id and yields a list of Tag values.
 * Request data arrives as a map, is turned into JSON and validated into Input. createPre pairs
 * that Input with the request and the logic references fetched through Smile.grab. Pre checks that
 * the task exists, and that failing check maps to status 412.
 */
package browserapi.reader.tag

import com.iteration3.Smile
import com.iteration3.smile._
import com.iteration3.smile.common.ConstraintsChecker
import com.iteration3.smile.kplay.action.{Action, ActionBuilder, ActionInput, ActionPre, ActionTypes, SecuredGetable}
import com.iteration3.smile.utils.MapUtil
import com.metastay.prism.data.Tag
import play.api.http.Status
import play.api.libs.json._
import play.api.mvc._

object GetTaskTagListView extends Action[GetTaskTagListViewTypes] {
  type DomainLogicRef = browserapi.reader.tag.DomainLogicRef
  type QueryLogicRef = browserapi.reader.tag.QueryLogicRef

  val appId = "BrowserApi"
  val fqName = "reader::BrowserApi::Tag.getTaskTagList"

  val authenticate = true
  val roleList: List[String] = Nil
  val allowed: Option[Boolean] = None
  val orConnector: Option[Boolean] = None
  val contextualList: List[String] = Nil
  val globalInterceptorList: List[Nothing] = Nil

  def builder(playActionBuilder: play.api.mvc.ActionBuilder[Request, AnyContent]): ActionBuilder[GetTaskTagListViewTypes] = new ActionBuilder(this, playActionBuilder, Map())

  //
  // use case class so that copy method is generated automatically
  //
  case class Input(
    taskId: Id
  ) extends ActionInput with SecuredGetable {
    val routerUrlFragment = """browser-api/tag/get-task-tag-list"""
    
    def toJson: JsObject = {
      import Input._
      // The cast holds because the imported jsonWrites always builds a JsObject.
      Json.toJson(this).asInstanceOf[JsObject]
    }

    override def toString(): String =
      "GetTaskTagListView.Input(" + (if (taskId == null) "taskId=null" else "taskId=" + taskId.toString) + ")"
  }

  object Input extends JsonReader[Input] {

    implicit val jsonWrites: Writes[Input] = new Writes[Input] {
      def writes(me: Input): JsObject = {
        Json.obj(
          "taskId" -> Json.toJson(me.taskId)
        )
      }
    }

    def fromJson(json: JsObject): JsResult[Input] = json.validate[Input](jsonReads)

    /**
     * Only taskId is read, so other fields in the JSON are ignored, and a missing or mistyped
     * taskId gives a JsError.
     */
    implicit val jsonReads: Reads[Input] = {
      (JsPath \ "taskId").read[Id] map Input.apply _
    }
    
  }

  /**
   * Bad input comes back as a JsError result rather than an exception.
   */
  override def createInput(data: Map[String, Any]) = Input.fromJson(MapUtil.toJson(data))

  //
  // pre condition class
  //
  case class Pre(request: RequestHeader, input: Input, domainLogicRef: DomainLogicRef, queryLogicRef: QueryLogicRef) extends ActionPre[Input] {

    import queryLogicRef._

    //
    // require block
    //
    lazy val taskIdMustExist: Boolean = taskQryCtx.taskIdExists(input.taskId)

    def messages: Map[String, String] = Map(
      "taskIdMustExist" -> """Task must exist."""
    )

    /**
     * Each check is wrapped in a thunk, so the task lookup runs only when ConstraintsChecker calls
     * it. Its key matches the one in messages and conditionStatusCodeList.
     */
    def constraints: Map[String, () => Boolean] = Map[String, () => Boolean](
      "taskIdMustExist" -> (() => taskIdMustExist)
    )

    /**
     * Being lazy, the constraints are evaluated once, on first access.
     */
    lazy val require: Map[String, String] = ConstraintsChecker.checkConstraints(constraints, messages)
  }

  override def createPre(request: RequestHeader, input: Input) = Pre(request, input, Smile.grab[DomainLogicRef], Smile.grab[QueryLogicRef])

  //
  // status code for each failing condition
  //
  val conditionStatusCodeList = List[(String, Int)](
    "taskIdMustExist" -> Status.PRECONDITION_FAILED
  )

  /**
   * Returns f unchanged and only fixes the handler type to Request[Pre].
   */
  def pre(f: Request[Pre] => List[Tag]) = f

  /**
   * rp.map(_.input) keeps the request but swaps its body for the Input, so f never sees the Pre.
   */
  def apply(f: Request[Input] => List[Tag]): Request[Pre] => List[Tag] = { rp => f(rp.map(_.input)) }
}

trait GetTaskTagListViewTypes extends ActionTypes {
  type Input = GetTaskTagListView.Input
  type Pre = GetTaskTagListView.Pre
}
