// Stand-in for the framework this project extends, which no registry serves: only the members it uses.
package com.iteration3

import play.api.libs.json._
import play.api.mvc.{AnyContent, Request, RequestHeader, Results}
import scala.collection.concurrent.TrieMap
import scala.reflect.ClassTag

object Smile {
  private val instances = TrieMap[Class[_], Any]()

  def grab[T](implicit tag: ClassTag[T]): T =
    instances.getOrElseUpdate(tag.runtimeClass, tag.runtimeClass.getDeclaredConstructor().newInstance()).asInstanceOf[T]
}

package object smile {
  type Id = String
  trait JsonReader[T]
}

package smile.common {
  object ConstraintsChecker {
    def checkConstraints(constraints: Map[String, () => Boolean], messages: Map[String, String]): Map[String, String] =
      constraints.collect { case (key, holds) if !holds() => key -> messages.getOrElse(key, "") }
  }
}

package smile.utils {
  object MapUtil {
    def toJson(data: Map[String, Any]): JsObject = JsObject(data.map { case (key, value) => key -> JsString(value.toString) })
  }
}

package smile.kplay.action {
  trait ActionInput
  trait SecuredGetable
  trait ActionPre[I] { def require: Map[String, String] }
  trait ActionTypes { type Input; type Pre <: ActionPre[Input] }

  trait Action[T <: ActionTypes] {
    val authenticate: Boolean
    val conditionStatusCodeList: List[(String, Int)]
    def createInput(data: Map[String, Any]): JsResult[T#Input]
    def createPre(request: RequestHeader, input: T#Input): T#Pre
  }

  // Sign-in stand-in: any Authorization header counts as signed in.
  class ActionBuilder[T <: ActionTypes](action: Action[T], playActionBuilder: play.api.mvc.ActionBuilder[Request, AnyContent], options: Map[String, Any]) {
    def apply[R: Writes](f: Request[T#Pre] => R): play.api.mvc.Action[AnyContent] = playActionBuilder { request =>
      if (action.authenticate && request.headers.get("Authorization").isEmpty) Results.Unauthorized
      else action.createInput(request.queryString.map { case (key, values) => key -> values.head }) match {
        case JsError(errors) => Results.BadRequest(JsError.toJson(errors))
        case JsSuccess(input, _) =>
          val pre = action.createPre(request, input)
          if (pre.require.isEmpty) Results.Ok(Json.toJson(f(request.map(_ => pre))))
          else Results.Status(action.conditionStatusCodeList.collectFirst { case (key, status) if pre.require.contains(key) => status }
            .getOrElse(play.api.http.Status.PRECONDITION_FAILED))(Json.toJson(pre.require))
      }
    }
  }
}
